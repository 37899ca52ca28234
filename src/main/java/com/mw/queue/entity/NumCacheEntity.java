/*
 * Pairs a serial id with an ssl value: equality and hashing use serialId only, so entries with the
 * same id are equal whatever their ssl, while ordering compares ssl.
 */
package com.mw.queue.entity;

import java.io.Serializable;

public class NumCacheEntity implements Serializable,Comparable{

	private static final long serialVersionUID = 1L;
	public long serialId;
	public long ssl;
	public NumCacheEntity(long serialId, long ssl){
		this.serialId = serialId;
		this.ssl = ssl;
	}
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof NumCacheEntity)){
			return false;
		}
		return (((NumCacheEntity) obj).serialId == this.serialId);
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + (int) (serialId ^ (serialId >>> 32));
		return result;
	}
	@Override
	public int compareTo(Object another) {
		// Ascending by ssl; an argument of any other type throws ClassCastException.
		NumCacheEntity entity = (NumCacheEntity)another;
		if(this.ssl > entity.ssl){
			return 1;
		}else if(this.ssl < entity.ssl){
			return -1;
		}else {
			return 0;
		}
	}
}
