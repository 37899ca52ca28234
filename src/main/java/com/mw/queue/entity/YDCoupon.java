/*
 * Coupon record with its codes, template id, a status from the four YD_COUPON_STATUS constants,
 * and an extension with price and name.
 */
package com.mw.queue.entity;

import java.io.Serializable;

/** eCoupon @+ [couponInfos] 优惠券信息 **/
public class YDCoupon implements Serializable {

	public String couponCode;  		//eCoupon
	public static final int YD_COUPON_STATUS_INIT = 0; 	//新建
	public static final int YD_COUPON_STATUS_ACTIVATED = 1; //已发放
	public static final int YD_COUPON_STATUS_CHECKED = 2; 	//已核销
	public static final int YD_COUPON_STATUS_REFUNDED = 3; 	//已退款
	public int couponStatus;  	//优惠券状态
	
	public String couponTemplateId; //券模板id
	
	public String couponNo;  //券号
	
	
	/** couponType extension **/
	public static class CouponInfo implements Serializable {
		public String couponPrice;
		public String couponName;
	}
	
	/**
	 * Price and name are kept as strings, so any arithmetic must parse them first.
	 */
	public CouponInfo extension;
}
