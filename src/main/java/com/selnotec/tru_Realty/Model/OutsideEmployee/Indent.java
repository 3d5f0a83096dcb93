/*
 * Carries one indent record of four int identifiers and twenty String fields, all private and
 * reached only through getter and setter pairs that store values as given. No method derives one
 * field from another, so an ID and its name, or a status and its dates, agree only if callers set
 * them together. Unset ints read as 0 and unset strings as null.
 */
package com.selnotec.tru_Realty.Model.OutsideEmployee;

public class Indent {

    /**
     * Because these fields are private, other code in the package cannot touch them directly,
     * unlike the package-private fields of the other models in this package.
     */
    private int MaterialIndentId, ProjectId, SubProjectId, QuotationId;
    /**
     * The field Indent shares the class's name. Java keeps field and type names apart, so
     * getIndent and setIndent work on this String field, not on an Indent object.
     */
    private String MaterialIndentNo, ProjectName, SubProjectName, IndentDate, IndentDescription,
            ApprovedDate, IndentStatus, QuotationStatus, ShowIndent, IsDebitable, Remark,
            CertifyCompany, CertifyCompanyGSTIN, DeliveryAddress, StoreName,Contact,
            DueDate, IndentName,Indent,Indentcategory;

    public int getMaterialIndentId() {
        return MaterialIndentId;
    }

    public void setMaterialIndentId(int materialIndentId) {
        MaterialIndentId = materialIndentId;
    }

    public String getMaterialIndentNo() {
        return MaterialIndentNo;
    }

    public void setMaterialIndentNo(String materialIndentNo) {
        MaterialIndentNo = materialIndentNo;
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

    public String getIndentName() {
        return IndentName;
    }

    public void setIndentName(String indentName) {
        IndentName = indentName;
    }

    public String getIndent() {
        return Indent;
    }

    public void setIndent(String indent) {
        Indent = indent;
    }

    public String getIndentcategory() {
        return Indentcategory;
    }

    public void setIndentcategory(String indentcategory) {
        Indentcategory = indentcategory;
    }

    /**
     * Indent, approval and due dates are raw strings with no parsing, so a malformed date is
     * accepted here and only fails wherever a caller converts it.
     */
    public String getIndentDate() {
        return IndentDate;
    }

    public void setIndentDate(String indentDate) {
        IndentDate = indentDate;
    }

    public String getIndentDescription() {
        return IndentDescription;
    }

    public void setIndentDescription(String indentDescription) {
        IndentDescription = indentDescription;
    }

    public String getApprovedDate() {
        return ApprovedDate;
    }

    public void setApprovedDate(String approvedDate) {
        ApprovedDate = approvedDate;
    }

    public String getIndentStatus() {
        return IndentStatus;
    }

    public void setIndentStatus(String indentStatus) {
        IndentStatus = indentStatus;
    }

    public String getQuotationStatus() {
        return QuotationStatus;
    }

    public void setQuotationStatus(String quotationStatus) {
        QuotationStatus = quotationStatus;
    }

    /**
     * Returns 0 when no quotation ID was set, which a caller cannot tell apart from a stored 0.
     */
    public int getQuotationId() {
        return QuotationId;
    }

    public void setQuotationId(int quotationId) {
        QuotationId = quotationId;
    }

    /**
     * This is a String, not a boolean, like IsDebitable. Any value, such as an empty string or
     * null, is stored as is, and interpreting it falls to callers.
     */
    public String getShowIndent() {
        return ShowIndent;
    }

    public void setShowIndent(String showIndent) {
        ShowIndent = showIndent;
    }

    public String getIsDebitable() {
        return IsDebitable;
    }

    public void setIsDebitable(String isDebitable) {
        IsDebitable = isDebitable;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCertifyCompany() {
        return CertifyCompany;
    }

    public void setCertifyCompany(String certifyCompany) {
        CertifyCompany = certifyCompany;
    }

    /**
     * The GSTIN is kept as a plain string. Neither its length nor its format is checked here.
     */
    public String getCertifyCompanyGSTIN() {
        return CertifyCompanyGSTIN;
    }

    public void setCertifyCompanyGSTIN(String certifyCompanyGSTIN) {
        CertifyCompanyGSTIN = certifyCompanyGSTIN;
    }

    public String getDeliveryAddress() {
        return DeliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        DeliveryAddress = deliveryAddress;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String contact) {
        Contact = contact;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }
}
