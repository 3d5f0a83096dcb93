/*
 * Holds one material line that combines indent, quotation and order figures: eight int
 * identifiers, ten strings and seventeen doubles for quantities, rates, amounts and tax, each with
 * a getter and setter that store the value as given. The class computes nothing. Totals, landed
 * costs, balances and tax amounts are kept apart from the rates and quantities they relate to, so
 * changing one never updates another.
 */
package com.selnotec.tru_Realty.Model.OutsideEmployee;

public class MaterialModel {
    /**
     * These fields are package-private, so code in this package can set them directly. Unset ints
     * read 0, so a missing QuotationId or SupplierId looks the same as a stored 0.
     */
    int MaterialId, MaterialSubTypeId, MaterialTypeId, MIndentDetailId, IndentId,
            QuotationId, SupplierId, QMaterialId;
    String MaterialSpecification, Material, MaterialType, IndentUOM,
            MaterialSubType, IndentBrand, QuotationBrand, DueDate,Brandname;
    /**
     * Quantities and money figures default to 0.0, so a line with no BalanceQty set reports a zero
     * balance rather than an absent one.
     */
    double Quantity, BalanceQty, POQty, IndentQty, RemainingQty, LandedCost, QuotationRate,
            QuotationTotalAmount, QuotationLandedCost, TotalAmount, BaseRate,
            CGSTAmount, CGSTPercent, IGSTAmount, IGSTPercent, SGSTAmount, SGSTPercent;
    /**
     * Remark is declared apart from the other strings but behaves the same way: it is null until
     * set.
     */
    String Remark;


    /**
     * Brandname is separate from IndentBrand and QuotationBrand, and setting it changes neither.
     */
    public String getBrandname() {
        return Brandname;
    }

    public void setBrandname(String brandname) {
        Brandname = brandname;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public int getIndentId() {
        return IndentId;
    }

    public void setIndentId(int indentId) {
        IndentId = indentId;
    }

    public double getIndentQty() {
        return IndentQty;
    }

    public void setIndentQty(double indentQty) {
        IndentQty = indentQty;
    }

    /**
     * The unit is a free string. The quantity fields carry no unit of their own, so they are
     * meaningful only together with this value.
     */
    public String getIndentUOM() {
        return IndentUOM;
    }

    public void setIndentUOM(String indentUOM) {
        IndentUOM = indentUOM;
    }

    public int getMIndentDetailId() {
        return MIndentDetailId;
    }

    /**
     * The parameter has the same name as the field, so this. is needed. Without it the assignment
     * would write the parameter to itself and leave the field unchanged.
     */
    public void setMIndentDetailId(int MIndentDetailId) {
        this.MIndentDetailId = MIndentDetailId;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public int getMaterialId() {
        return MaterialId;
    }

    public void setMaterialId(int materialId) {
        MaterialId = materialId;
    }



    public String getMaterialSubType() {
        return MaterialSubType;
    }

    public void setMaterialSubType(String materialSubType) {
        MaterialSubType = materialSubType;
    }

    public String getMaterialType() {
        return MaterialType;
    }

    public void setMaterialType(String materialType) {
        MaterialType = materialType;
    }

    public double getBaseRate() {
        return BaseRate;
    }

    public void setBaseRate(double baseRate) {
        BaseRate = baseRate;
    }



    public int getQMaterialId() {
        return QMaterialId;
    }

    /**
     * This uses the same this. qualification. Dropping it would silently leave QMaterialId at 0.
     */
    public void setQMaterialId(int QMaterialId) {
        this.QMaterialId = QMaterialId;
    }

    public String getMaterialSpecification() {
        return MaterialSpecification;
    }

    public void setMaterialSpecification(String materialSpecification) {
        MaterialSpecification = materialSpecification;
    }

    public int getSupplierId() {
        return SupplierId;
    }

    public void setSupplierId(int supplierId) {
        SupplierId = supplierId;
    }

    public int getQuotationId() {
        return QuotationId;
    }

    public void setQuotationId(int quotationId) {
        QuotationId = quotationId;
    }

    public int getMaterialSubTypeId() {
        return MaterialSubTypeId;
    }

    public void setMaterialSubTypeId(int materialSubTypeId) {
        MaterialSubTypeId = materialSubTypeId;
    }

    public int getMaterialTypeId() {
        return MaterialTypeId;
    }

    public void setMaterialTypeId(int materialTypeId) {
        MaterialTypeId = materialTypeId;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    /**
     * Percent and amount are independent fields. Setting CGSTPercent to 9 on a BaseRate of 100
     * does not set CGSTAmount to 9, so the caller must store both.
     */
    public double getCGSTPercent() {
        return CGSTPercent;
    }

    public void setCGSTPercent(double CGSTPercent) {
        this.CGSTPercent = CGSTPercent;
    }

    public double getSGSTPercent() {
        return SGSTPercent;
    }

    public void setSGSTPercent(double SGSTPercent) {
        this.SGSTPercent = SGSTPercent;
    }

    /**
     * IGST fields are stored alongside CGST and SGST, and nothing here makes them exclusive. A
     * line can carry all three as nonzero if a caller sets them.
     */
    public double getIGSTPercent() {
        return IGSTPercent;
    }

    public void setIGSTPercent(double IGSTPercent) {
        this.IGSTPercent = IGSTPercent;
    }

    public double getCGSTAmount() {
        return CGSTAmount;
    }

    public void setCGSTAmount(double CGSTAmount) {
        this.CGSTAmount = CGSTAmount;
    }

    public double getSGSTAmount() {
        return SGSTAmount;
    }

    public void setSGSTAmount(double SGSTAmount) {
        this.SGSTAmount = SGSTAmount;
    }

    public double getIGSTAmount() {
        return IGSTAmount;
    }

    public void setIGSTAmount(double IGSTAmount) {
        this.IGSTAmount = IGSTAmount;
    }

    public String getIndentBrand() {
        return IndentBrand;
    }

    public void setIndentBrand(String indentBrand) {
        IndentBrand = indentBrand;
    }

    public String getQuotationBrand() {
        return QuotationBrand;
    }

    public void setQuotationBrand(String quotationBrand) {
        QuotationBrand = quotationBrand;
    }

    /**
     * LandedCost and QuotationLandedCost are separate values, as are TotalAmount and
     * QuotationTotalAmount, so the indent-side and quotation-side figures can differ for the same
     * line.
     */
    public double getLandedCost() {
        return LandedCost;
    }

    public void setLandedCost(double landedCost) {
        LandedCost = landedCost;
    }

    public double getQuotationRate() {
        return QuotationRate;
    }

    public void setQuotationRate(double quotationRate) {
        QuotationRate = quotationRate;
    }

    public double getQuotationTotalAmount() {
        return QuotationTotalAmount;
    }

    public void setQuotationTotalAmount(double quotationTotalAmount) {
        QuotationTotalAmount = quotationTotalAmount;
    }

    public double getQuotationLandedCost() {
        return QuotationLandedCost;
    }

    public void setQuotationLandedCost(double quotationLandedCost) {
        QuotationLandedCost = quotationLandedCost;
    }

    /**
     * BalanceQty and RemainingQty are not derived from Quantity, IndentQty or POQty. For example,
     * with IndentQty 10 and POQty 4, the balance stays 0.0 until a caller sets 6.
     */
    public double getBalanceQty() {
        return BalanceQty;
    }

    public void setBalanceQty(double balanceQty) {
        BalanceQty = balanceQty;
    }

    public double getPOQty() {
        return POQty;
    }

    public void setPOQty(double POQty) {
        this.POQty = POQty;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getRemainingQty() {
        return RemainingQty;
    }

    public void setRemainingQty(double remainingQty) {
        RemainingQty = remainingQty;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
