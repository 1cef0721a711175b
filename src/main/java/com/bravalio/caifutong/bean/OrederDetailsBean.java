/*
 * Carries one order as a header plus its lines: data holds orderinfo, a single OrderinfoBean, and
 * orderlist, a list of OrderlistBean, both null until set. The header repeats the row fields of
 * OrderListBean (keyword, buyer, piaohao, addt, change, pay, total, paid, youhui) but adds buyerid
 * and caozuo and has no id or orderid. Code that moves from a list row to this reply therefore
 * cannot read the order id back from it. Every amount and measure is text and must be parsed
 * before arithmetic.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

/**
 * The reply of api/order/detail: the order and its lines.
 */
public class OrederDetailsBean {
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
         * orderinfo is one object while orderlist is a list; orderlist is null if never set, so
         * guard it before iterating.
         */
        private OrderinfoBean orderinfo;
        private List<OrderlistBean> orderlist;

        public OrderinfoBean getOrderinfo() {
            return orderinfo;
        }

        public void setOrderinfo(OrderinfoBean orderinfo) {
            this.orderinfo = orderinfo;
        }

        public List<OrderlistBean> getOrderlist() {
            return orderlist;
        }

        public void setOrderlist(List<OrderlistBean> orderlist) {
            this.orderlist = orderlist;
        }

        /**
         * total, paid and youhui are amounts as text; change is non-zero once the order was edited.
         */
        public static class OrderinfoBean {
            private String keyword;
            private String buyer;
            /**
             * buyerid is numeric and reads 0 when never set, while buyer is the text kept beside
             * it.
             */
            private int buyerid;
            private int piaohao;
            private String addt;
            /**
             * change, pay and piaohao default to 0 when never set, so an unset header reads as
             * unedited with pay 0.
             */
            private int change;
            private int pay;
            /**
             * Parse total, paid and youhui with Double.parseDouble before any sum. Arith.add(1.1,
             * 2.2) then gives 3.3, where plain double addition gives 3.3000000000000003.
             */
            private String total;
            private String caozuo;
            private String paid;
            private String youhui;

            public String getKeyword() {
                return keyword;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public String getBuyer() {
                return buyer;
            }

            public void setBuyer(String buyer) {
                this.buyer = buyer;
            }

            public int getBuyerid() {
                return buyerid;
            }

            public void setBuyerid(int buyerid) {
                this.buyerid = buyerid;
            }

            public int getPiaohao() {
                return piaohao;
            }

            public void setPiaohao(int piaohao) {
                this.piaohao = piaohao;
            }

            public String getAddt() {
                return addt;
            }

            public void setAddt(String addt) {
                this.addt = addt;
            }

            public int getChange() {
                return change;
            }

            public void setChange(int change) {
                this.change = change;
            }

            public int getPay() {
                return pay;
            }

            public void setPay(int pay) {
                this.pay = pay;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getCaozuo() {
                return caozuo;
            }

            public void setCaozuo(String caozuo) {
                this.caozuo = caozuo;
            }

            public String getPaid() {
                return paid;
            }

            public void setPaid(String paid) {
                this.paid = paid;
            }

            public String getYouhui() {
                return youhui;
            }

            public void setYouhui(String youhui) {
                this.youhui = youhui;
            }
        }

        /**
         * One line of the order; pid is the goods id.
         */
        public static class OrderlistBean {
            /**
             * pid is an int and reads 0 when never set; name and the measures that follow are
             * text.
             */
            private int pid;
            private String name;
            /**
             * type is an int here, whereas SpecsBean's unit entries carry type as a String, so
             * convert one side with String.valueOf or Integer.parseInt when matching them.
             */
            private int type;
            /**
             * saleprice, saleWeight, saleNumber, packWeight and the line total are decimal text,
             * and each getter returns it unchanged. To multiply two of them, parse both to double
             * and use Arith.mul, e.g. mul(2.5, 1.2) gives 3.0.
             */
            private String saleprice;
            private String saleWeight;
            private String saleNumber;
            /**
             * unitName is display text; SpecsBean pairs the same field with a unitKey, which lines
             * do not carry.
             */
            private String unitName;
            private String packWeight;
            private String total;

            public int getPid() {
                return pid;
            }

            public void setPid(int pid) {
                this.pid = pid;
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

            public String getSaleprice() {
                return saleprice;
            }

            public void setSaleprice(String saleprice) {
                this.saleprice = saleprice;
            }

            public String getSaleWeight() {
                return saleWeight;
            }

            public void setSaleWeight(String saleWeight) {
                this.saleWeight = saleWeight;
            }

            public String getSaleNumber() {
                return saleNumber;
            }

            public void setSaleNumber(String saleNumber) {
                this.saleNumber = saleNumber;
            }

            public String getUnitName() {
                return unitName;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public String getPackWeight() {
                return packWeight;
            }

            public void setPackWeight(String packWeight) {
                this.packWeight = packWeight;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }
        }
    }
}
