/*
 * Lists sellable units as key, name and type triples under getData().getPageList(), wrapped in the
 * code, msg and time envelope. All three unit fields are String, including type, so matching
 * against OrderlistBean's int type needs a conversion. For example, Integer.parseInt("2") is
 * compared with 2, and parseInt throws on null or non-numeric text.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/product/guige: the units goods can be sold in.
 */
public class SpecsBean {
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
             * unitKey is the identifier and unitName the display label. OrderlistBean carries only
             * unitName, so an order line can be matched to a unit only by name.
             */
            private String unitKey;
            private String unitName;
            private String type;

            public String getUnitKey() {
                return unitKey;
            }

            public void setUnitKey(String unitKey) {
                this.unitKey = unitKey;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
