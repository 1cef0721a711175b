/*
 * Holds one page of goods from the product list reply: code, msg and time wrap a DataBean whose
 * pageList holds the goods. Each item carries its id, name, sale type, category id and name,
 * price, unit name and key, and pack weight. The price and packWeight are strings that a screen
 * must parse before doing sums, while type, cid and unitKey are ints.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/product/productList: one page of goods.
 */
public class GoodsBean {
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
         * pageList stays null until it is set, so a reply that lacks the list leaves it null, not
         * empty.
         */
        private List<PageListBean> pageList;

        public List<PageListBean> getPageList() {
            return pageList;
        }

        public void setPageList(List<PageListBean> pageList) {
            this.pageList = pageList;
        }

        /**
         * type 1 is sold by weight, 2 by the piece at a weighed price, 3 in packs of packWeight 斤.
         * unitKey is an int here: EditGoodsActivity reads the extra with getIntExtra.
         */
        public static class PageListBean {
            private int id;
            private String name;
            /**
             * The value decides how quantity and price are read: 3 is the only type for which
             * packWeight gives the pack size.
             */
            private int type;
            private int cid;
            private String cname;
            /**
             * The price is kept as a String, so totals need a parse, and a blank or malformed
             * price throws there, not here.
             */
            private String price;
            private String unitName;
            /**
             * As a primitive int it reads 0 when the reply leaves it out, so 0 cannot be told
             * apart from a missing key.
             */
            private int unitKey;
            /**
             * A string count of 斤 per pack, used with type 3; for the other types nothing here
             * requires it to be set.
             */
            private String packWeight;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getCid() {
                return cid;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public int getUnitKey() {
                return unitKey;
            }

            public void setUnitKey(int unitKey) {
                this.unitKey = unitKey;
            }

            public String getPackWeight() {
                return packWeight;
            }

            public void setPackWeight(String packWeight) {
                this.packWeight = packWeight;
            }
        }
    }
}
