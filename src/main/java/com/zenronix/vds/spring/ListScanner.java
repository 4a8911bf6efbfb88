/*
 * Gathers every Database, Table and PredefinedProcedure bean in the context into lists by
 * autowiring, and exposes them through getters and toString.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.model.Table;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

public class ListScanner implements InitializingBean {
    /**
     * With required=false the context starts even when no bean of a type exists; Spring then
     * leaves that field null rather than setting an empty list.
     */
    @Autowired(required = false)
    private List<Database> backends;
    @Autowired(required = false)
    private List<Table> tableList;
    @Autowired(required = false)
    private List<PredefinedProcedure> procedures;

    public List<Database> getBackends() {
        return backends;
    }


    public List<Table> getTableList() {
        return tableList;
    }


    public List<PredefinedProcedure> getProcedures() {
        return procedures;
    }


    @Override
    public void afterPropertiesSet() throws Exception {
    }


    @Override
    public String toString() {
        String builder = "ListScanner [backends="
                + backends + ", tableList=" + tableList + ", procedures="
                + procedures + "]";
        return builder;
    }


}
