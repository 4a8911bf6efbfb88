/*
 * Implements the XA Xid interface with the global and branch ids held as strings and converted to
 * and from bytes in ISO-8859-1. Because that charset maps each byte to one char, bytes from
 * another Xid survive the copy unchanged. The no-argument constructor uses random UUID strings and
 * format id 1, and randomBranch gives a new branch while keeping the global id.
 */
package com.zenronix.vds.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import javax.transaction.xa.Xid;

public class VdsXid implements Xid, Serializable {
    private static final long serialVersionUID = 4565147163570217169L;
    private static final String encoding = "ISO-8859-1";
    private int formatId = 1;

    private String global, branch;

    public VdsXid() {
        global = UUID.randomUUID().toString();
        branch = UUID.randomUUID().toString();
    }

    public VdsXid(Xid xid) {
        formatId = xid.getFormatId();

        try {
            global = new String(xid.getGlobalTransactionId(), encoding);
            branch = new String(xid.getBranchQualifier(), encoding);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support ISO-8859-1, so this branch does not run in
            // practice; if it did, the ids would stay null.
            e.printStackTrace();
        }
    }

    @Override

    public byte[] getBranchQualifier() {

        try {
            return branch.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public int getFormatId() {
        return formatId;
    }

    @Override
    public byte[] getGlobalTransactionId() {
        try {
            return global.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Gives the format id, the global id and the branch id joined by commas, for example
        // "1,<global uuid>,<branch uuid>".
        return new StringBuilder(String.valueOf(formatId)).append(",").append(global).append(",").append(branch).toString();
    }

    public void randomBranch() {
        branch = UUID.randomUUID().toString();
    }

}
