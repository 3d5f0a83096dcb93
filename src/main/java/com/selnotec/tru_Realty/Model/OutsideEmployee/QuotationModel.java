/*
 * Carries one quotation record, made of five int identifiers, eight package-private strings and
 * six private strings, through getter and setter pairs that store values as given. It implements
 * Serializable, and every field is an int or a String, so Java's default serialization can write
 * and restore the whole object.
 */
package com.selnotec.tru_Realty.Model.OutsideEmployee;

import java.io.Serializable;

public class QuotationModel implements Serializable {
    /**
     * These fields are package-private, so same-package code can bypass the setters for them, but
     * not for the private fields below.
     */
    int QuotationId, SupplierId, ProjectId, SubProjectId, IndentId;
    String QuotationNo, QuotationDate, ProjectName, SubProjectName, Status, DueDate,
            MaterialIndentNo, IndentDate;
    /**
     * Delivery, credit, guarantee and AMC terms are free text. A period such as 30 days is stored
     * as whatever text the caller supplies, not as a number.
     */
    private String DeliveryPeriod, SamplesComparision, CreditPeriod, Guarantees, AMC,
            QuotationRemark;

    public int getQuotationId() {
        return QuotationId;
    }

    public void setQuotationId(int quotationId) {
        QuotationId = quotationId;
    }

    public String getQuotationNo() {
        return QuotationNo;
    }

    public void setQuotationNo(String quotationNo) {
        QuotationNo = quotationNo;
    }

    public int getSupplierId() {
        return SupplierId;
    }

    public void setSupplierId(int supplierId) {
        SupplierId = supplierId;
    }

    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int projectId) {
        ProjectId = projectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public int getSubProjectId() {
        return SubProjectId;
    }

    public void setSubProjectId(int subProjectId) {
        SubProjectId = subProjectId;
    }

    public String getSubProjectName() {
        return SubProjectName;
    }

    public void setSubProjectName(String subProjectName) {
        SubProjectName = subProjectName;
    }

    public String getQuotationDate() {
        return QuotationDate;
    }

    public void setQuotationDate(String quotationDate) {
        QuotationDate = quotationDate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Returns 0 when unset. The indent link is called IndentId here, while the order and indent
     * models call it MaterialIndentId.
     */
    public int getIndentId() {
        return IndentId;
    }

    public void setIndentId(int indentId) {
        IndentId = indentId;
    }

    /**
     * DueDate and IndentDate are raw strings held on the quotation. Nothing here ties them to the
     * indent's own record or checks their format.
     */
    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getMaterialIndentNo() {
        return MaterialIndentNo;
    }

    public void setMaterialIndentNo(String materialIndentNo) {
        MaterialIndentNo = materialIndentNo;
    }

    public String getIndentDate() {
        return IndentDate;
    }

    public void setIndentDate(String indentDate) {
        IndentDate = indentDate;
    }

    public String getDeliveryPeriod() {
        return DeliveryPeriod;
    }

    public void setDeliveryPeriod(String deliveryPeriod) {
        DeliveryPeriod = deliveryPeriod;
    }

    public String getSamplesComparision() {
        return SamplesComparision;
    }

    public void setSamplesComparision(String samplesComparision) {
        SamplesComparision = samplesComparision;
    }

    public String getCreditPeriod() {
        return CreditPeriod;
    }

    public void setCreditPeriod(String creditPeriod) {
        CreditPeriod = creditPeriod;
    }

    public String getGuarantees() {
        return Guarantees;
    }

    public void setGuarantees(String guarantees) {
        Guarantees = guarantees;
    }

    public String getAMC() {
        return AMC;
    }

    /**
     * this. is needed because the parameter is named AMC like the field. Without it the field
     * would stay null.
     */
    public void setAMC(String AMC) {
        this.AMC = AMC;
    }

    public String getQuotationRemark() {
        return QuotationRemark;
    }

    public void setQuotationRemark(String quotationRemark) {
        QuotationRemark = quotationRemark;
    }
}
