/*
 * Carries the trend points directly as a List in data, unlike the other replies here that nest a
 * pageList inside a DataBean, so getData() is iterated as is.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/index/hometrend: the points of the sales trend.
 */
public class QuShiBean {
    private int code;
    private String msg;
    private String time;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * time is in epoch seconds.
     */
    public static class DataBean {
        /**
         * Multiply time by 1000 before passing it to APIs that take milliseconds, e.g. 86400
         * becomes 86400000. amount is a float, which holds about seven significant digits.
         */
        private long time;
        private float amount;

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public float getAmount() {
            return amount;
        }

        public void setAmount(float amount) {
            this.amount = amount;
        }
    }
}
