/*
 * Carries one page of order rows inside the code, msg and time envelope, reached through
 * getData().getPageList(). Each row mixes server fields with one local flag, choose, so the same
 * objects also hold a selection. Money fields are text and must be parsed before any arithmetic.
 * For example, parsing total "12.5" and paid "10" to doubles and calling Arith.sub(12.5, 10.0)
 * gives 2.5.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/order/lists: one page of orders.
 */
public class OrderListBean {
    /**
     * code defaults to 0 when never set; msg and time default to null.
     */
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
         * pay: -1/0 on credit, 1 settled, 2 refunded, 3 returned, 4 voided. youhui is signed.
         * choose is not sent by the server: it marks the rows picked for a repayment.
         */
        public static class PageListBean {
            /**
             * id is the numeric key and orderid a separate text field; the two are not
             * interchangeable.
             */
            private int id;
            private String orderid;
            private String buyer;
            private String uname;
            /**
             * piaohao, pay and change are ints and read 0 when never set, so a missing pay looks
             * the same as an order marked 0.
             */
            private int piaohao;
            private String keyword;
            /**
             * addt is kept as text exactly as it was set.
             */
            private String addt;
            private int pay;
            private int change;
            /**
             * Parse total, youhui and paid with Double.parseDouble, which accepts a leading minus,
             * so "-3.5" gives -3.5. A null value throws NullPointerException and an empty one
             * throws NumberFormatException.
             */
            private String total;
            private String youhui;
            private String paid;
            /**
             * choose starts false for every new row, so nothing is picked until setChoose(true)
             * runs. It lives only as long as the row object itself.
             */
            private boolean choose;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getBuyer() {
                return buyer;
            }

            public void setBuyer(String buyer) {
                this.buyer = buyer;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public int getPiaohao() {
                return piaohao;
            }

            public void setPiaohao(int piaohao) {
                this.piaohao = piaohao;
            }

            public String getKeyword() {
                return keyword;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public String getAddt() {
                return addt;
            }

            public void setAddt(String addt) {
                this.addt = addt;
            }

            public int getPay() {
                return pay;
            }

            public void setPay(int pay) {
                this.pay = pay;
            }

            public int getChange() {
                return change;
            }

            public void setChange(int change) {
                this.change = change;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getYouhui() {
                return youhui;
            }

            public void setYouhui(String youhui) {
                this.youhui = youhui;
            }

            public String getPaid() {
                return paid;
            }

            public void setPaid(String paid) {
                this.paid = paid;
            }

            public boolean isChoose() {
                return choose;
            }

            public void setChoose(boolean choose) {
                this.choose = choose;
            }
        }
    }
}
