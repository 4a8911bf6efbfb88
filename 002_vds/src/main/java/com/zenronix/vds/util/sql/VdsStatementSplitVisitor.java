/*
 * Visits a JSqlParser statement and collects the statements to run in its place. A plain SELECT, a
 * DELETE or an UPDATE whose WHERE ExtractAndExpressionVisitor does not report as a single
 * expression is replaced by one copy per expression that visitor returns, each copy having that
 * expression as its whole WHERE. A statement without a WHERE, or with a single-expression WHERE,
 * is added unchanged. Other statement types, and SELECTs whose body is not a PlainSelect, add
 * nothing. Results build up in one list across visits, and SplitWhere leaves its visitor in a
 * field that the visit methods read right after calling it.
 */
package com.zenronix.vds.util.sql;

import com.zenronix.vds.logic.parser.ResultUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.StatementVisitor;
import net.sf.jsqlparser.statement.Statements;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.replace.Replace;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;

public class VdsStatementSplitVisitor implements StatementVisitor {
    private List<Statement> statements = new ArrayList<Statement>();
    /**
     * Replaced on each SplitWhere call and read right afterwards, so it reflects only the most
     * recent WHERE.
     */
    private ExtractAndExpressionVisitor extractAndExpressionVisitor;

    public List<Statement> getStatements() {
        return statements;
    }

    /**
     * Replaces the list that later visits add to.
     */
    public void setStatements(List<Statement> statements) {
        this.statements = statements;
    }

    /*
     * 判断查询的where条件是否是单一表达式
     * true表示不是单一表达式
     */
    public boolean SplitWhere(Expression expression) {
        boolean changeFlag = true;
        // A fresh visitor on each call keeps expressions from an earlier WHERE out of this result.
        extractAndExpressionVisitor = new ExtractAndExpressionVisitor();
        expression.accept(extractAndExpressionVisitor);
        if (extractAndExpressionVisitor.isSingleExpression()) {
            changeFlag = false;
        }

        return changeFlag;
    }

    @Override
    public void visit(Select select) {
        if (select.getSelectBody() instanceof PlainSelect) {
            PlainSelect plainSelect = (PlainSelect) select.getSelectBody();

            // The && skips SplitWhere when there is no WHERE, so the extractor field is always set
            // for this WHERE before the iterator below reads it.
            if (plainSelect.getWhere() != null && SplitWhere(plainSelect.getWhere())) {
                // If the extractor returns expressions e1 and e2, two SELECTs are added, each a
                // copy of the original body with e1 or e2 as its whole WHERE.
                ListIterator<Expression> iter = extractAndExpressionVisitor.getAndExpressions().listIterator();
                while (iter.hasNext()) {

                    // Only the body is set on the new Select.
                    Select newSelect = new Select();

                    //生成新的PlainSelect节点,拷贝原有语句的一些信息
                    PlainSelect newPlainSelect = new PlainSelect();
                    //赋值
                    ResultUtil.simpleCopyPlaintSelect(newPlainSelect, plainSelect);

                    //添加where条件，是上一次遍历所得到的and表达式
                    newPlainSelect.setWhere(iter.next());

                    newSelect.setSelectBody(newPlainSelect);
                    statements.add(newSelect);
                }
            } else {
                // Also reached when there is no WHERE, so the original is passed through as it is.
                statements.add(select);
            }
        }
    }

    @Override
    public void visit(Delete delete) {
        if (delete.getWhere() != null && SplitWhere(delete.getWhere())) {
            ListIterator<Expression> iter = extractAndExpressionVisitor.getAndExpressions().listIterator();
            while (iter.hasNext()) {
                // Only the table is copied from the original before the WHERE is set.
                Delete newDelete = new Delete();

                //赋值
                newDelete.setTable(delete.getTable());
                newDelete.setWhere(iter.next());

                statements.add(newDelete);
            }
        } else {
            statements.add(delete);
        }
    }

    @Override
    public void visit(Update update) {
        if (update.getWhere() != null && SplitWhere(update.getWhere())) {
            ListIterator<Expression> iter = extractAndExpressionVisitor.getAndExpressions().listIterator();
            while (iter.hasNext()) {
                Update newUpdate = new Update();

                //拷贝，赋值
                ResultUtil.simpleCopyUpdate(newUpdate, update);

                newUpdate.setWhere(iter.next());
                statements.add(newUpdate);
            }
        } else {
            statements.add(update);
        }
    }

    @Override
    public void visit(Insert insert) {
        //insert不需要拆分
    }

    @Override
    public void visit(Replace replace) {

    }

    @Override
    public void visit(Drop drop) {

    }

    @Override
    public void visit(Truncate truncate) {

    }

    @Override
    public void visit(CreateTable createTable) {

    }

    @Override
    public void visit(CreateIndex createIndex) {

    }

    @Override
    public void visit(CreateView createView) {

    }

    @Override
    public void visit(Alter alter) {

    }

    /**
     * A batch is not walked, so none of the statements inside it are collected.
     */
    @Override
    public void visit(Statements multi) {

    }

    @Override
    public void visit(Execute execute) {

    }

}
