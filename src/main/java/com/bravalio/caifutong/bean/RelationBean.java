/*
 * Wraps a page of candidate buyers in the code, msg and time envelope; they sit at
 * getData().getPageList(), with data and pageList both null until set. Each entry is an id and
 * name pair in the same shape as GuanlianBena's entries. The types are separate, so one cannot be
 * assigned to the other without copying gid and gname.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/guanlian/lists2: buyers that can be linked.
 */
public class RelationBean {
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

        public static class PageListBean {
            /**
             * gid reads 0 and gname null when either is never set.
             */
            private int gid;
            private String gname;

            public int getGid() {
                return gid;
            }

            public void setGid(int gid) {
                this.gid = gid;
            }

            public String getGname() {
                return gname;
            }

            public void setGname(String gname) {
                this.gname = gname;
            }
        }
    }
}
