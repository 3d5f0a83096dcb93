/*
 * Carries one order record of six int identifiers and seven strings through getter and setter
 * pairs that store values unchanged. Unset ints read 0 and unset strings read null.
 */
package com.selnotec.tru_Realty.Model.OutsideEmployee;

public class POModel {
    /**
     * These fields are package-private. Alongside the supplier's ID the model keeps SupplierName
     * and SupplierContact, and nothing here keeps those in step with SupplierId.
     */
    int POrderId, ProjectId, SubProjectId, MaterialIndentId, QuotationId, SupplierId;
    String POrderNo, ProjectName, SubProjectName, POrderDate, Status, SupplierContact,
            SupplierName;


    public int getPOrderId() {
        return POrderId;
    }

    /**
     * this. is required because the parameter shadows the field. setPOrderNo and setPOrderDate
     * rely on the same qualification, and without it each field would keep its default.
     */
    public void setPOrderId(int POrderId) {
        this.POrderId = POrderId;
    }

    public String getPOrderNo() {
        return POrderNo;
    }

    public void setPOrderNo(String POrderNo) {
        this.POrderNo = POrderNo;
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

    public String getPOrderDate() {
        return POrderDate;
    }

    public void setPOrderDate(String POrderDate) {
        this.POrderDate = POrderDate;
    }

    /**
     * Status is a free string. No order of transitions between values is enforced here, so any
     * status can be set at any time.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getMaterialIndentId() {
        return MaterialIndentId;
    }

    public void setMaterialIndentId(int materialIndentId) {
        MaterialIndentId = materialIndentId;
    }

    public int getQuotationId() {
        return QuotationId;
    }

    public void setQuotationId(int quotationId) {
        QuotationId = quotationId;
    }

    public int getSupplierId() {
        return SupplierId;
    }

    public void setSupplierId(int supplierId) {
        SupplierId = supplierId;
    }

    public String getSupplierContact() {
        return SupplierContact;
    }

    public void setSupplierContact(String supplierContact) {
        SupplierContact = supplierContact;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }
}
