/*
 * Holds one buyer's detail reply with plain getters and setters: code, msg and time wrap the data
 * object with the buyer's name, mobile and purchase totals. Every amount and count is kept as a
 * String, so a screen must parse it before any arithmetic.
 */
package com.bravalio.caifutong.bean;

/**
 * The reply of api/buyer/detail: one buyer with the totals of the purchases.
 */
public class BuyerInfoBean {
    private int code;
    private String msg;
    /**
     * time is kept as the raw string from the reply and is never parsed here.
     */
    private String time;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * cg_money is the purchase total, xiaqian the amount owed and cg_dan the count of orders.
     */
    public static class DataBean {
        private String nickname;
        private String mobile;
        /**
         * These totals are strings, unlike xiaqian in BuyersBean's list entries, which is a
         * double; the two classes cannot share code that expects one type.
         */
        private String cg_money;
        private String xiaqian;
        private String cg_dan;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCg_money() {
            return cg_money;
        }

        public void setCg_money(String cg_money) {
            this.cg_money = cg_money;
        }

        public String getXiaqian() {
            return xiaqian;
        }

        public void setXiaqian(String xiaqian) {
            this.xiaqian = xiaqian;
        }

        public String getCg_dan() {
            return cg_dan;
        }

        public void setCg_dan(String cg_dan) {
            this.cg_dan = cg_dan;
        }
    }
}
