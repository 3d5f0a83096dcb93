/*
 * Holds one order's booking details (customer, flat, value, incentive and agreement state) on top
 * of the payment fields it inherits from PaymentStatus, so a single object carries both. Every
 * field is a String with a plain getter and setter. The order identifier is kept in this class's
 * own field rather than the inherited one.
 */
package com.selnotec.tru_Realty.Model;

/**
 * Because it extends PaymentStatus, an OrderStatus can be passed wherever a PaymentStatus is
 * expected. Calls to getOrderId or setOrderId on it then reach the overrides below.
 */
public class OrderStatus extends PaymentStatus {
    /**
     * The parent keeps its own private OrderId, so this is separate storage and not the same
     * field.
     */
    private String OrderId ;
    /**
     * This field shares the class's name. Inside this class, a bare OrderStatus used in an
     * expression resolves to the field, not the type.
     */
    private String OrderStatus;
    private String CustomerId;
    private String CustomerName;
    private String BookingDate;
    private String ProjectName;
    private String FlatNo;
    /**
     * TotalValue, IncentiveProposed and IncentiveValue are text with no link between them;
     * changing TotalValue does not recompute IncentiveValue.
     */
    private String TotalValue;
    private String IncentiveProposed;
    private String IncentiveValue;
    private String BuildingType;
    private String BHK;
    private String SalesAgentAssinged;
    private String BrokerAssinged;
    private String AgreementStatus;

    /**
     * Neither override calls super, so the OrderId field inside PaymentStatus is never set for an
     * OrderStatus instance and stays null. Both accessors work only on this class's field.
     */
    @Override
    public String getOrderId() {
        return OrderId;
    }

    @Override
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(String customerId) {
        CustomerId = customerId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(String bookingDate) {
        BookingDate = bookingDate;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getFlatNo() {
        return FlatNo;
    }

    public void setFlatNo(String flatNo) {
        FlatNo = flatNo;
    }

    public String getTotalValue() {
        return TotalValue;
    }

    public void setTotalValue(String totalValue) {
        TotalValue = totalValue;
    }

    public String getIncentiveProposed() {
        return IncentiveProposed;
    }

    public void setIncentiveProposed(String incentiveProposed) {
        IncentiveProposed = incentiveProposed;
    }

    public String getIncentiveValue() {
        return IncentiveValue;
    }

    public void setIncentiveValue(String incentiveValue) {
        IncentiveValue = incentiveValue;
    }

    public String getBuildingType() {
        return BuildingType;
    }

    public void setBuildingType(String buildingType) {
        BuildingType = buildingType;
    }

    public String getBHK() {
        return BHK;
    }

    public void setBHK(String BHK) {
        this.BHK = BHK;
    }

    public String getSalesAgentAssinged() {
        return SalesAgentAssinged;
    }

    public void setSalesAgentAssinged(String salesAgentAssinged) {
        SalesAgentAssinged = salesAgentAssinged;
    }

    public String getBrokerAssinged() {
        return BrokerAssinged;
    }

    public void setBrokerAssinged(String brokerAssinged) {
        BrokerAssinged = brokerAssinged;
    }

    public String getAgreementStatus() {
        return AgreementStatus;
    }

    public void setAgreementStatus(String agreementStatus) {
        AgreementStatus = agreementStatus;
    }


}
