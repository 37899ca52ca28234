package com.mw.queue.entity;

import java.io.Serializable;

/**
 * 会员查询/保存的应答：errno 为 0 时 data 为会员信息
 */
public class MemberInfo implements Serializable {

    private int errno;
    private String errmsg;
    private Member data;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public Member getData() {
        return data;
    }

    /**
     * 到店顾客：手机号、称呼、性别，以及排队、点单、就餐次数
     */
    public static class Member implements Serializable {
        private String mobile;
        private String name;
        private int gender;
        private int queueCounts;
        private int orderCounts;
        private int seatCounts;

        /** 新顾客 */
        public boolean bNew;
        /** 0 已同步到服务器，1 待同步 */
        public int sync;
        /** 到店次数 */
        public int total;
        /** 本次取号的人数和队列类型 */
        public int people;
        public int vip;

        public Member(String mobile, String name, int gender, boolean bNew,
                      int queueCounts, int orderCounts, int seatCounts) {
            this.mobile = mobile;
            this.name = name;
            this.gender = gender;
            this.bNew = bNew;
            this.queueCounts = queueCounts;
            this.orderCounts = orderCounts;
            this.seatCounts = seatCounts;
        }

        public Member(String name, int vip, int people, int gender, String mobile, int seatCounts) {
            this.name = name;
            this.vip = vip;
            this.people = people;
            this.gender = gender;
            this.mobile = mobile;
            this.seatCounts = seatCounts;
        }

        public Member(String name, String mobile, int total) {
            this.name = name;
            this.mobile = mobile;
            this.total = total;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /** 称呼(姓氏)，即保存的 name */
        public String getSurname() {
            return name;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getQueueCounts() {
            return queueCounts;
        }

        public int getOrderCounts() {
            return orderCounts;
        }

        public int getSeatCounts() {
            return seatCounts;
        }

        @Override
        public String toString() {
            return String.format("mobile=%s,name=%s,gender=%d,queue=%d,order=%d,seat=%d",
                    mobile, name, gender, queueCounts, orderCounts, seatCounts);
        }
    }
}
