/*
 * Pairs a DateEntity with an optional reservation time slot and a status value, and can produce a
 * copy of all three through clone.
 */
package com.veldatra.book.entity;

import com.veldatra.common.entity.DateEntity;

import java.io.Serializable;

public class OrderChangeEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private DateEntity dateEntity = null;
	private OrderBooksTimeEntity orderTimeEntity = null;
    /**
     * Starts at -1. The two-argument constructor leaves it there, and clone carries whatever value
     * is set.
     */
    private int status = -1;

	public OrderChangeEntity(){

	}

	public OrderChangeEntity(DateEntity dateEntity,
			OrderBooksTimeEntity orderTimeEntity) {
		super();
		this.dateEntity = dateEntity;
		this.orderTimeEntity = orderTimeEntity;
	}

	public OrderChangeEntity(DateEntity dateEntity,
						 OrderBooksTimeEntity orderTimeEntity,int status) {
		super();
		this.dateEntity = dateEntity;
		this.orderTimeEntity = orderTimeEntity;
		this.status = status;
	}

	public DateEntity getDateEntity() {
		return dateEntity;
	}

	public void setDateEntity(DateEntity dateEntity) {
		this.dateEntity = dateEntity;
	}
	public OrderBooksTimeEntity getOrderTimeEntity() {
		return orderTimeEntity;
	}
	public void setOrderTimeEntity(OrderBooksTimeEntity orderTimeEntity) {
		this.orderTimeEntity = orderTimeEntity;
	}


	@Override
	public OrderChangeEntity clone(){
		// dateEntity must be non-null, since it is cloned in both branches; a null orderTimeEntity
		// stays null in the copy and status is kept. If DateEntity.clone throws
		// CloneNotSupportedException, the stack trace is printed and null is returned instead of a
		// copy.
		try {
            if (orderTimeEntity == null){
                return new OrderChangeEntity(dateEntity.clone(),null,status);
            }
			return new OrderChangeEntity(dateEntity.clone(),orderTimeEntity.clone(),status);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
