/*
 * Models an invoice record and its detail entries as Serializable beans read by Gson.
 * SerializedName annotations map JSON keys to differently named fields, for example receiptId to
 * id and totalMoney to totalmoney. Each InvoiceEntity holds a list of InvoiceDetail items, and
 * both classes only store data and print themselves.
 */
package com.mw.cw.store.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With only this value and no alternates, Gson fills id from the receiptId key alone; a JSON
     * key named id is not read into it.
     */
    @SerializedName(value = "receiptId")
    public int id; //发票ID

    public int status; // 订单状态(0 待处理[未审核] / 1 待处理[审核失败] / 2 处理中[钱汇入商家]/ 3 已完成[钱已从账户扣除] / 4 处理中[补充发票] / 5 已完成[已退款] / 6 已关闭[已支付订单关闭]  )

    @SerializedName(value = "totalMoney")
    public int totalmoney; //总金额
    @SerializedName(value = "checkNote")
    public String checknote;
    @SerializedName(value = "createTime")
    public String createDate; //申请时间
    public int receiptType; // 发票类型(1个人 / 2企业)
    public int type; //0蓝色发票 1红色发票
    public ArrayList<InvoiceDetail> content; //电子发票内容

    /**
     * As a non-static inner class, each InvoiceDetail holds a hidden reference to an enclosing
     * InvoiceEntity. Java serialization of a detail therefore writes that entity too.
     */
    public class InvoiceDetail implements Serializable {

        public String id; //电子发票内容ID
        @SerializedName(value = "mobile")
        public String tele;  //收件人手机号码

        @SerializedName(value = "headLine")
        public String headline; //抬头

        @SerializedName(value = "totalAmount")
        public int money; //金额

        public String express;  //快递公司

        @SerializedName(value = "expressNo")
        public String expressno; //快递单号

        public String receiver; //收件人姓名

        public String address; //收件人地址

        public String cityid; //城市编号

        public String cityname; //城市名

        public String provinceid; //省份编号

        public String provincename; //省份名字

        public String mappingid;
        public int selectType; //月份排序类型（0/电子，1/快递），以确定快递单号相关信息有无需要填写的必要
        public int status; //电子发票处理状态（0处理中，1已完成，2已关闭,3补充中）
        public String taxPayerNumber; //税务登记证号 企业发票时必填项 个人发票此项为空
        public int receiptNum; //发票数量

        @Override
        public String toString() {
            // Prints the fields from id through status but not taxPayerNumber or receiptNum. It
            // uses Java field names such as tele and expressno rather than the JSON keys.
            return "InvoiceDetail{" +
                    "id='" + id + '\'' +
                    ", headline='" + headline + '\'' +
                    ", money=" + money +
                    ", express='" + express + '\'' +
                    ", expressno='" + expressno + '\'' +
                    ", receiver='" + receiver + '\'' +
                    ", address='" + address + '\'' +
                    ", tele='" + tele + '\'' +
                    ", cityid='" + cityid + '\'' +
                    ", cityname='" + cityname + '\'' +
                    ", provinceid='" + provinceid + '\'' +
                    ", provincename='" + provincename + '\'' +
                    ", mappingid='" + mappingid + '\'' +
                    ", selectType=" + selectType +
                    ", status=" + status +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints only id, status, totalmoney, checknote, createDate and type; receiptType and the
        // content list do not appear.
        return "InvoiceEntity{" +
                "id=" + id +
                ", status=" + status +
                ", totalmoney=" + totalmoney +
                ", checknote='" + checknote + '\'' +
                ", createDate='" + createDate + '\'' +
                ", type=" + type +
                '}';
    }
}
