/*
 * Pairs a request key with a socket request id. Equality and the hash depend on the key alone, so
 * two entries with the same key but different ids count as one in sets and maps.
 */
package com.mw.queue.entity;

import java.io.Serializable;

public class ReqCache implements Serializable {
	
	// socket
	public String reqId = "";
	
	// http
	public String key = "";

	public ReqCache(String key, String reqId) {
		this.reqId = reqId;
		this.key = key;
	}
	
	/* override so require the same key */
	
	@Override
	public int hashCode() {
		// A null key makes this throw.
		return key.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof ReqCache) {
			return ((ReqCache) o).key.equals(key);
		}
		return false;
	}
	
	@Override
	public String toString() {
		return String.format("[key=%s,reqId=%s]", key, reqId);
	}
}
