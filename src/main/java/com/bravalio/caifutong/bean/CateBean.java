/*
 * Holds the category list reply: code, msg and time, plus a DataBean whose pageList holds
 * categoryId and categoryName pairs. The classes are plain getters and setters, with no checks or
 * defaults.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/product/catelist: the goods categories.
 */
public class CateBean {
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
         * pageList is null until set; a hand-built 全部 entry has to be added to a list the caller
         * owns.
         */
        private List<PageListBean> pageList;

        public List<PageListBean> getPageList() {
            return pageList;
        }

        public void setPageList(List<PageListBean> pageList) {
            this.pageList = pageList;
        }

        /**
         * The screens also build one by hand: id -1 with the name 全部 stands for every category.
         */
        public static class PageListBean {
            /**
             * An int that defaults to 0, so a hand-made entry with no id set reads as category 0,
             * not -1.
             */
            private int categoryId;
            private String categoryName;

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }
        }
    }
}
