/*
 * Holds a reply made of an integer code, a msg text, a time text and one nested DataBean of
 * figures named for sales, credit, repayment and profit. Every member only stores and returns a
 * value. Nothing is parsed, checked or computed, so a field keeps whatever a setter put there and
 * stays null, or 0 for code, if nothing did. The outer object and DataBean share nothing beyond
 * the data reference.
 */
package com.bravalio.caifutong.bean;

import java.util.List;

public class HomeDataBean {

    /**
     * Left at 0 when never set, since an int has no null; no value is rejected or mapped to
     * another here.
     */
    private int code;
    private String msg;
    /**
     * Kept as text in whatever form it arrives; nothing here parses it.
     */
    private String time;
    /**
     * Null until setData is called, so getData returns null before that and callers reading
     * figures must check it first.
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
     * Static nested, so it can be created without an outer instance. All figures are strings, even
     * the counts and amounts, so callers must parse them before doing arithmetic and must handle
     * null or non-numeric text. A value such as "12.50" comes back exactly as stored, with no
     * rounding.
     */
    public static class DataBean {

        private String todaySaleCount;
        private String todaySaleAmount;
        private String todayReceiptAmount;
        private String totalCreditAmount;
        private String todayCreditAmount;
        private String todayCreditBuyers;
        private String historyRepayAmount;
        private String historyRepayBuyers;
        private String totalSaleNumber;
        private String totalSaleWeight;
        private String monthSaleAmount;
        private String expendAmount;
        private String soldBatchItemCount;
        private String totalProfitAmount;
        private String soldBatches;
        /**
         * The three lists are declared List<?>, so their element type is not fixed here: a caller
         * can read elements only as Object and must cast them. A null list means no value was set,
         * which is not the same as an empty list.
         */
        private List<?> handNameList;
        private List<?> onDutyNameList;
        private List<?> payTypeResults;

        /**
         * Accessors are not in field order, but each one pairs with the field of the same name.
         * The getter returns the stored reference and the setter replaces it without making a
         * copy.
         */
        public String getExpendAmount() {
            return expendAmount;
        }

        public void setExpendAmount(String expendAmount) {
            this.expendAmount = expendAmount;
        }

        public String getHistoryRepayAmount() {
            return historyRepayAmount;
        }

        public void setHistoryRepayAmount(String historyRepayAmount) {
            this.historyRepayAmount = historyRepayAmount;
        }

        public String getHistoryRepayBuyers() {
            return historyRepayBuyers;
        }

        public void setHistoryRepayBuyers(String historyRepayBuyers) {
            this.historyRepayBuyers = historyRepayBuyers;
        }

        public String getMonthSaleAmount() {
            return monthSaleAmount;
        }

        public void setMonthSaleAmount(String monthSaleAmount) {
            this.monthSaleAmount = monthSaleAmount;
        }

        public String getSoldBatchItemCount() {
            return soldBatchItemCount;
        }

        public void setSoldBatchItemCount(String soldBatchItemCount) {
            this.soldBatchItemCount = soldBatchItemCount;
        }

        public String getSoldBatches() {
            return soldBatches;
        }

        public void setSoldBatches(String soldBatches) {
            this.soldBatches = soldBatches;
        }

        public String getTodayCreditAmount() {
            return todayCreditAmount;
        }

        public void setTodayCreditAmount(String todayCreditAmount) {
            this.todayCreditAmount = todayCreditAmount;
        }

        public String getTodayCreditBuyers() {
            return todayCreditBuyers;
        }

        public void setTodayCreditBuyers(String todayCreditBuyers) {
            this.todayCreditBuyers = todayCreditBuyers;
        }

        public String getTodayReceiptAmount() {
            return todayReceiptAmount;
        }

        public void setTodayReceiptAmount(String todayReceiptAmount) {
            this.todayReceiptAmount = todayReceiptAmount;
        }

        public String getTodaySaleAmount() {
            return todaySaleAmount;
        }

        public void setTodaySaleAmount(String todaySaleAmount) {
            this.todaySaleAmount = todaySaleAmount;
        }

        public String getTodaySaleCount() {
            return todaySaleCount;
        }

        public void setTodaySaleCount(String todaySaleCount) {
            this.todaySaleCount = todaySaleCount;
        }

        public String getTotalCreditAmount() {
            return totalCreditAmount;
        }

        public void setTotalCreditAmount(String totalCreditAmount) {
            this.totalCreditAmount = totalCreditAmount;
        }

        public String getTotalProfitAmount() {
            return totalProfitAmount;
        }

        public void setTotalProfitAmount(String totalProfitAmount) {
            this.totalProfitAmount = totalProfitAmount;
        }

        public String getTotalSaleNumber() {
            return totalSaleNumber;
        }

        public void setTotalSaleNumber(String totalSaleNumber) {
            this.totalSaleNumber = totalSaleNumber;
        }

        public String getTotalSaleWeight() {
            return totalSaleWeight;
        }

        public void setTotalSaleWeight(String totalSaleWeight) {
            this.totalSaleWeight = totalSaleWeight;
        }

        /**
         * Returns the same list object that was set, so changes a caller makes through it show up
         * in later reads.
         */
        public List<?> getHandNameList() {
            return handNameList;
        }

        public void setHandNameList(List<?> handNameList) {
            this.handNameList = handNameList;
        }

        public List<?> getOnDutyNameList() {
            return onDutyNameList;
        }

        public void setOnDutyNameList(List<?> onDutyNameList) {
            this.onDutyNameList = onDutyNameList;
        }

        public List<?> getPayTypeResults() {
            return payTypeResults;
        }

        public void setPayTypeResults(List<?> payTypeResults) {
            this.payTypeResults = payTypeResults;
        }
    }
}
