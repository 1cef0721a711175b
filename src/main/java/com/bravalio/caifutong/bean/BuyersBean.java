/*
 * Holds one page of the buyers list: the code, msg and time fields wrap a DataBean whose pageList
 * holds the buyers. Each entry carries the ids, nickname, mobile and the amount owed as a double.
 * Only the entries are Serializable; the outer reply and DataBean are not.
 */
package com.bravalio.caifutong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of api/buyer/lists: one page of the shop's buyers.
 */
public class BuyersBean {
    private int code;
    private String msg;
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

    public static class DataBean {
        /**
         * pageList stays null until it is set, so a reader must check it before looping over it.
         */
        private List<PageListBean> pageList;

        public List<PageListBean> getPageList() {
            return pageList;
        }

        public void setPageList(List<PageListBean> pageList) {
            this.pageList = pageList;
        }

        /**
         * Serializable, because the screens hand the list on as an intent extra. xiaqian is the amount owed.
         */
        public static class PageListBean implements Serializable {
            /**
             * A fixed serialVersionUID keeps serialized entries readable after the class changes,
             * as long as the fields still match.
             */
            private static final long serialVersionUID = 1L;

            /**
             * id and uid are separate ints; no rule linking the two is shown.
             */
            private int id;
            private int uid;
            private String nickname;
            private String mobile;
            /**
             * This is a double, so it can be summed straight away but may show binary rounding in
             * a printed total.
             */
            private double xiaqian;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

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

            public double getXiaqian() {
                return xiaqian;
            }

            public void setXiaqian(double xiaqian) {
                this.xiaqian = xiaqian;
            }
        }
    }
}
