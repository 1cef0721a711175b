/*
 * Carries staff members under getData().getPageList(), each with a numeric id, nickname, mobile
 * and status, wrapped in the code, msg and time envelope. data and pageList are null until set.
 * Nothing here filters or sorts the members, so they keep the order of the list they were given.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/user/lists: the shop's staff.
 */
public class StaffBean {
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
        private List<PageListBean> pageList;

        public List<PageListBean> getPageList() {
            return pageList;
        }

        public void setPageList(List<PageListBean> pageList) {
            this.pageList = pageList;
        }

        /**
         * status is "normal" for an active member, anything else for a frozen one.
         */
        public static class PageListBean {
            /**
             * id is an int and reads 0 when never set; nickname and mobile are text.
             */
            private int id;
            private String nickname;
            private String mobile;
            /**
             * Test it with "normal".equals(status) rather than status.equals("normal"). The first
             * form treats a null status as frozen instead of throwing a NullPointerException.
             */
            private String status;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
