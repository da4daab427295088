// Stand-in for the carrier billing SDK's BillItem: the content id, order, transaction number and pay type of a payment.
package com.twm.pt.gamecashflow.model;

public class BillItem {

    private final String contentId;
    private final String orderNo;
    private final String trans_no;
    private final String payType;

    public BillItem(String contentId, String orderNo, String trans_no, String payType) {
        this.contentId = contentId;
        this.orderNo = orderNo;
        this.trans_no = trans_no;
        this.payType = payType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTrans_no() {
        return trans_no;
    }

    public String getPayType() {
        return payType;
    }

    @Override
    public String toString() {
        return "BillItem{contentId=" + contentId + ", orderNo=" + orderNo + ", trans_no=" + trans_no + ", payType=" + payType + "}";
    }
}
