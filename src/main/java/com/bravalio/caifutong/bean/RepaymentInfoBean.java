/*
 * Models repayments as a three-level tree. The envelope's data holds pageList, one PageListBean
 * per repayment, and each of those holds list, one ListBean per order it covered. Walking it takes
 * getData().getPageList(), then getList() on each entry; every list is null until set, so guard
 * each level. Both levels have their own addt, one for the repayment and one for each order, so
 * read the one that matches the level being shown.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/guanlian/hklist: a buyer's repayments with the orders each settled.
 */
public class RepaymentInfoBean {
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
             * total and payname describe the repayment itself and are text. Parse total before
             * arithmetic, e.g. "50.00" gives 50.0.
             */
            private String total;
            private String payname;
            private String addt;
            /**
             * list is null until set, so iterate it only after a null check.
             */
            private List<ListBean> list;

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getPayname() {
                return payname;
            }

            public void setPayname(String payname) {
                this.payname = payname;
            }

            public String getAddt() {
                return addt;
            }

            public void setAddt(String addt) {
                this.addt = addt;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public static class ListBean {
                /**
                 * pay is an int and reads 0 when never set; buyer, title, addt and paid are text.
                 */
                private int pay;
                private String buyer;
                private String title;
                private String addt;
                /**
                 * paid is kept per order as text, so a repayment's orders are summed by parsing
                 * each value, e.g. Arith.add(30.0, 20.0) gives 50.0.
                 */
                private String paid;

                public int getPay() {
                    return pay;
                }

                public void setPay(int pay) {
                    this.pay = pay;
                }

                public String getBuyer() {
                    return buyer;
                }

                public void setBuyer(String buyer) {
                    this.buyer = buyer;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getAddt() {
                    return addt;
                }

                public void setAddt(String addt) {
                    this.addt = addt;
                }

                public String getPaid() {
                    return paid;
                }

                public void setPaid(String paid) {
                    this.paid = paid;
                }
            }
        }
    }
}
