/*
 * Holds one receipt record as fourteen String fields with plain accessors: receipt and order
 * references, the document paid against, cheque and bank details, tax, branch and status. There is
 * no toString, equals or hashCode, so printing an instance shows only the default class-and-hash
 * text and two instances with identical values are not equal. Nothing validates input, so amounts,
 * dates and numbers are stored exactly as given and returned unchanged.
 */
package com.selnotec.tru_Realty.Model;

public class FinanceStatusModel {

    private String OrderId;
    private String ReceiptNo;
    /**
     * Text in whatever format the caller supplies; nothing here parses it or compares it with
     * ChequeDate.
     */
    private String ReceiptDate;
    private String DocumentNo;
    private String DocumentType;
    private String PaidAgainstDue;
    /**
     * ChequeDate, ChequeNumber and BankName are set independently of PayBy; nothing here requires
     * them or clears them based on its value.
     */
    private String ChequeDate;
    private String ChequeNumber;
    private String BankName;
    private String PayBy;
    /**
     * Text, so no arithmetic happens here; adding "100" and "18" as strings gives "10018", so
     * callers must parse before summing.
     */
    private String ServiceTax;
    private String PayAgainst;
    private String Branch;
    /**
     * A free-text status with no fixed set of allowed values enforced here.
     */
    private String Status;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getReceiptNo() {
        return ReceiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        ReceiptNo = receiptNo;
    }

    public String getReceiptDate() {
        return ReceiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        ReceiptDate = receiptDate;
    }

    public String getDocumentNo() {
        return DocumentNo;
    }

    public void setDocumentNo(String documentNo) {
        DocumentNo = documentNo;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String documentType) {
        DocumentType = documentType;
    }

    public String getPaidAgainstDue() {
        return PaidAgainstDue;
    }

    public void setPaidAgainstDue(String paidAgainstDue) {
        PaidAgainstDue = paidAgainstDue;
    }

    public String getChequeDate() {
        return ChequeDate;
    }

    public void setChequeDate(String chequeDate) {
        ChequeDate = chequeDate;
    }

    public String getChequeNumber() {
        return ChequeNumber;
    }

    public void setChequeNumber(String chequeNumber) {
        ChequeNumber = chequeNumber;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getPayBy() {
        return PayBy;
    }

    public void setPayBy(String payBy) {
        PayBy = payBy;
    }

    public String getServiceTax() {
        return ServiceTax;
    }

    public void setServiceTax(String serviceTax) {
        ServiceTax = serviceTax;
    }

    public String getPayAgainst() {
        return PayAgainst;
    }

    public void setPayAgainst(String payAgainst) {
        PayAgainst = payAgainst;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
