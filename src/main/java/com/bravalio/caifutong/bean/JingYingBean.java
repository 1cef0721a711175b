/*
 * Holds a reply with an integer code, a msg text, a time text and a nested DataBean of twelve
 * double figures. Members only store and return values, and no field is checked or derived from
 * another.
 */
package com.bravalio.caifutong.bean;

public class JingYingBean {

    private int code;
    private String msg;
    private String time;
    /**
     * Null until setData is called.
     */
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
     * Figures here are primitive doubles, not strings. An unset figure reads as 0.0, so a missing
     * value cannot be told apart from a real zero. Sums of these values carry binary
     * floating-point rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    public static class DataBean {
        private double xszl;
        private double xssl;
        private double xzsq;
        private double sq;
        private double hk;
        private double zsk;
        private double youhui;
        private double duoshou;
        private double lssq;
        private double zhk;
        private double zys;
        private double zzc;

        /**
         * Each field has a get/set pair that does no conversion or range check, so negative or NaN
         * values are stored as given.
         */
        public double getZys() {
            return zys;
        }

        public void setZys(double zys) {
            this.zys = zys;
        }

        public double getZhk() {
            return zhk;
        }

        public void setZhk(double zhk) {
            this.zhk = zhk;
        }

        public double getLssq() {
            return lssq;
        }

        public void setLssq(double lssq) {
            this.lssq = lssq;
        }

        public double getYouhui() {
            return youhui;
        }

        public void setYouhui(double youhui) {
            this.youhui = youhui;
        }

        public double getDuoshou() {
            return duoshou;
        }

        public void setDuoshou(double duoshou) {
            this.duoshou = duoshou;
        }

        public double getXssl() {
            return xssl;
        }

        public void setXssl(double xssl) {
            this.xssl = xssl;
        }

        public double getXszl() {
            return xszl;
        }

        public void setXszl(double xszl) {
            this.xszl = xszl;
        }

        public double getZzc() {
            return zzc;
        }

        public void setZzc(double zzc) {
            this.zzc = zzc;
        }

        public double getXzsq() {
            return xzsq;
        }

        public void setXzsq(double xzsq) {
            this.xzsq = xzsq;
        }

        public double getSq() {
            return sq;
        }

        public void setSq(double sq) {
            this.sq = sq;
        }

        public double getHk() {
            return hk;
        }

        public void setHk(double hk) {
            this.hk = hk;
        }

        public double getZsk() {
            return zsk;
        }

        public void setZsk(double zsk) {
            this.zsk = zsk;
        }
    }
}
