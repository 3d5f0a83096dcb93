/*
 * Holds one instalment line of an order's payment plan: the order it belongs to, the instalment
 * number, what it is paid against, the percentage, the amounts demanded, received, outstanding and
 * taxed, a status and an expected billing date. All fields are Strings set independently, and
 * nothing here computes or checks one value from another.
 */
package com.selnotec.tru_Realty.Model;

public class PaymentSchedule {
    /**
     * Several rows can carry the same OrderId. Nothing here stops two rows from also sharing an
     * InstallmentNo.
     */
    private String OrderId;
    private String TotalDemandRaised;
    private String InstallmentNo;
    private String PayAgainst;
    /**
     * Percentage and the amount fields are text, so any arithmetic needs parsing first.
     */
    private String Percentage;
    private String AmountReceived;
    /**
     * AmountBalance is stored, not derived. Setting AmountReceived leaves it as it was, so a
     * caller changing one must update the other.
     */
    private String AmountBalance;
    private String TaxReceived;
    private String Status;
    /**
     * EstimatedBillingDate is text in whatever format the source gives; nothing parses it.
     */
    private String EstimatedBillingDate;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getTotalDemandRaised() {
        return TotalDemandRaised;
    }

    public void setTotalDemandRaised(String totalDemandRaised) {
        TotalDemandRaised = totalDemandRaised;
    }

    public String getInstallmentNo() {
        return InstallmentNo;
    }

    public void setInstallmentNo(String installmentNo) {
        InstallmentNo = installmentNo;
    }

    public String getPayAgainst() {
        return PayAgainst;
    }

    public void setPayAgainst(String payAgainst) {
        PayAgainst = payAgainst;
    }

    public String getPercentage() {
        return Percentage;
    }

    public void setPercentage(String percentage) {
        Percentage = percentage;
    }

    public String getAmountReceived() {
        return AmountReceived;
    }

    public void setAmountReceived(String amountReceived) {
        AmountReceived = amountReceived;
    }

    public String getAmountBalance() {
        return AmountBalance;
    }

    public void setAmountBalance(String amountBalance) {
        AmountBalance = amountBalance;
    }

    public String getTaxReceived() {
        return TaxReceived;
    }

    public void setTaxReceived(String taxReceived) {
        TaxReceived = taxReceived;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getEstimatedBillingDate() {
        return EstimatedBillingDate;
    }

    public void setEstimatedBillingDate(String estimatedBillingDate) {
        EstimatedBillingDate = estimatedBillingDate;
    }
}
