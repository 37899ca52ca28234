/*
 * Represents one store order as Serializable public fields, with constants for the order kind and
 * the item kind and a nested AddressInfo for delivery data. Field initializers set orderType to
 * ORDER_TYPE_NORMAL, type to TYPE_SERVICE and payTime to an empty string. An object built through
 * the default constructor, including by a JSON parser that runs it, keeps these values when the
 * data lacks them. count is filled from the JSON key feeDetailNum, and toString prints every
 * instance field, with addressInfo through its own toString.
 */
package com.mw.cw.store.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description:订单对象
 */
public class StoreOrder implements Serializable {
    public static final int ORDER_TYPE_NORMAL = 1; //付费型
    public static final int ORDER_TYPE_TRY = 2;    //订购型

    public static final int TYPE_SERVICE = 1;   //服务
    public static final int TYPE_GOOD = 2;     //商品

    public int id;    //订单ID
    public int orderType = ORDER_TYPE_NORMAL;     //订单类型 1为付费型，2为订购型，默认为1
    public int type = TYPE_SERVICE;   //商品类型 1代表服务，2代表商品，其他待定
    public int serviceId;
    public String serviceName;  //商品名字
    public int feeType;        //计费方式(0免费，1按时计费，2按量计费)
    public int feeUnit;      //计费单位(eg:7,999cent)
    /**
     * Boxed Integer, so it stays null when unset, and toString then prints null.
     */
    public Integer timeType;    //是否是开通时间超过12小时，主要是看第一次，连着开通多个时，第一个可能是14:30，后面的是0时刻。
    public String unitName;     //单位，，用于黑色小字, 按时(计费单位+计费单位名称，如5个月)
    //--------如果是服务列表则有次项目  ------
    @SerializedName(value = "feeDetailNum")
    public int count;


    public int payPrice;  //支付金额(以分为单位，eg:7,99cent)
    public int payType;   //登陆方式/0为云豆支付 1为微信 2为支付宝 4为机打 -1为待支付  5ios苹果支付
    public String payTime = "";
    public int payStatus; // 若 <100 或者=0 时候,表示待支付,为300时候表示支付失败,对应负数是支付中
    public AddressInfo addressInfo;  //存在则需要跳转到收货地址信息
    public String mobile;

    /**
     * A static nested class, so an AddressInfo holds no reference to an order and can be created
     * or serialized on its own.
     */
    public  static  class AddressInfo implements Serializable{
        private String name; //收件人名字
        private String mobile; //收件电话
        private String address;//街道地址信息

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        @Override
        public String toString() {
            return "AddressInfo{" +
                    "name='" + name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "StoreOrder{" +
                "id=" + id +
                ", orderType=" + orderType +
                ", type=" + type +
                ", serviceId=" + serviceId +
                ", serviceName='" + serviceName + '\'' +
                ", feeType=" + feeType +
                ", feeUnit=" + feeUnit +
                ", timeType=" + timeType +
                ", unitName=" + unitName +
                ", count=" + count +
                ", payPrice=" + payPrice +
                ", payType=" + payType +
                ", payTime='" + payTime + '\'' +
                ", payStatus=" + payStatus +
                ", addressInfo=" + addressInfo +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
