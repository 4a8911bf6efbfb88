/*
 * An XA transaction id that keeps its global and branch parts as strings and converts them to
 * bytes on demand. A new id gets random UUID strings and format id 1. Copying another Xid takes
 * its format id and decodes its byte parts.
 */
package com.zenronix.vds.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import javax.transaction.xa.Xid;

public class VdsXid implements Xid, Serializable {
	private static final long serialVersionUID = 4565147163570217169L;
	/**
	 * ISO-8859-1 maps each byte to exactly one char and back, so any byte array survives the
	 * string round trip unchanged.
	 */
	private static final String encoding = "ISO-8859-1";
	private int formatId = 1;
	private String global;
	private String branch;
	public VdsXid() {
		this.global = UUID.randomUUID().toString();
		this.branch = UUID.randomUUID().toString();
	}

	public VdsXid(Xid xid) {
		this.formatId = xid.getFormatId();
		try {
			this.global = new String(xid.getGlobalTransactionId(), encoding);
			this.branch = new String(xid.getBranchQualifier(), encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getBranchQualifier() {
		try {
			return branch.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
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
		}
		return null;
	}

	@Override
	public String toString(){
		return this.formatId + "," + global + "," + branch;
	}

	/**
	 * Replaces only the branch, so the id keeps its global transaction id and format id and now
	 * names a new branch.
	 */
	public void randomBranch() {
		branch = UUID.randomUUID().toString();
	}
}
