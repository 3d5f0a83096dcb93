/*
 * Holds the payment side of an order: brokerage amount, invoice number and date, payment made,
 * credit and debit amounts, and the cheque or transfer reference with its date. It is the base
 * class of OrderStatus, which replaces the order identifier accessors with its own. Every field is
 * a String with a plain getter and setter.
 */
package com.selnotec.tru_Realty.Model;

public class PaymentStatus {
    /**
     * This field is reached only through getOrderId and setOrderId. Those are overridden in
     * OrderStatus, so for OrderStatus objects this field stays null.
     */
    private String OrderId;
    private String BrokarageAmount;
    private String InvoiceNo;
    private String InvoiceDate;
    private String PaymentMade;
    /**
     * AmountCredit and AmountDebit are separate text fields, and no balance is derived from them.
     * To net the two, a caller must parse both.
     */
    private String AmountCredit;
    private String AmountDebit;
    private String ChequeNoRTGSTransactionId;
    private String DateOfCheque;

    /**
     * This accessor is not final, so a subclass can override it, as OrderStatus does.
     */
    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getBrokarageAmount() {
        return BrokarageAmount;
    }

    public void setBrokarageAmount(String brokarageAmount) {
        BrokarageAmount = brokarageAmount;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getPaymentMade() {
        return PaymentMade;
    }

    public void setPaymentMade(String paymentMade) {
        PaymentMade = paymentMade;
    }

    public String getAmountCredit() {
        return AmountCredit;
    }

    public void setAmountCredit(String amountCredit) {
        AmountCredit = amountCredit;
    }

    public String getAmountDebit() {
        return AmountDebit;
    }

    public void setAmountDebit(String amountDebit) {
        AmountDebit = amountDebit;
    }

    public String getChequeNoRTGSTransactionId() {
        return ChequeNoRTGSTransactionId;
    }

    public void setChequeNoRTGSTransactionId(String chequeNoRTGSTransactionId) {
        ChequeNoRTGSTransactionId = chequeNoRTGSTransactionId;
    }

    public String getDateOfCheque() {
        return DateOfCheque;
    }

    public void setDateOfCheque(String dateOfCheque) {
        DateOfCheque = dateOfCheque;
    }
}
