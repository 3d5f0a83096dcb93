/*
 * Holds one flat's sales and pricing details within a project: availability, who blocked it,
 * areas, parking, charges, floor, view, layout, base rate and cost, and PerSold. ProjectId is the
 * only int field. Every other field is a String with a plain getter and setter, so no price is
 * computed from rate or area here. The accessors appear in a different order from the fields,
 * which has no effect on behaviour.
 */
package com.selnotec.tru_Realty.Model;

public class ProjectStatus {
    /**
     * Available is text, not a boolean, so checks must compare exact strings, and an unset value
     * is null.
     */
    private String Available;
    /**
     * As an int, ProjectId defaults to 0 when never set, which cannot be told apart from a real id
     * of 0. Property holds the same id as a String, so moving between the two needs
     * Integer.parseInt, which throws NumberFormatException on non-numeric text.
     */
    private int ProjectId;
    private String ProjectName;
    private String FlatNo;
    private String BHK;
    private String ReraArea;
    /**
     * FlatBlockBy and FlatBlockByName are set separately, and nothing keeps the name in step with
     * the other field.
     */
    private String FlatBlockBy;
    private String FlatBlockByName;
    /**
     * CarpetArea, like ReraArea, EnclosedBalcony and AttachedTerrace, is text with no unit
     * recorded here.
     */
    private String CarpetArea;
    private String EnclosedBalcony;
    private String AttachedTerrace;
    private String ParkingSlot;
    /**
     * ParkingCharge, PLC, InfraCharge, FloorRise and MonthlyMaintenance are independent text
     * values. None of them feeds into BaseCost or any other field.
     */
    private String ParkingCharge;
    private String PLC;
    private String InfraCharge;
    private String FloorRise;
    private String MonthlyMaintenance;
    private String BaseRate;
    /**
     * BaseCost is stored, not computed. Setting BaseRate or an area leaves it as it was, so a
     * caller that changes the rate must set the cost too.
     */
    private String BaseCost;
    private String LayoutType;
    private String FlatView;
    private String FloorNo;
    /**
     * NoOfViews holds a count as text, so "10" sorts before "2" unless parsed. It is not derived
     * from FlatView.
     */
    private String NoOfViews;
    private String BuildingType;
    private String PerSold;

    public String getBuildingType() {
        return BuildingType;
    }

    public void setBuildingType(String buildingType) {
        BuildingType = buildingType;
    }

    public String getPerSold() {
        return PerSold;
    }

    public void setPerSold(String perSold) {
        PerSold = perSold;
    }

    public String getFlatNo() {
        return FlatNo;
    }

    public void setFlatNo(String flatNo) {
        FlatNo = flatNo;
    }

    public String getNoOfViews() {
        return NoOfViews;
    }

    public void setNoOfViews(String noOfViews) {
        NoOfViews = noOfViews;
    }



    public String getFloorNo() {
        return FloorNo;
    }

    public void setFloorNo(String floorNo) {
        FloorNo = floorNo;
    }

    public String getFlatView() {
        return FlatView;
    }

    public void setFlatView(String flatView) {
        FlatView = flatView;
    }


    public String getLayoutType() {
        return LayoutType;
    }

    public void setLayoutType(String layoutType) {
        LayoutType = layoutType;
    }

    public String getBaseRate() {
        return BaseRate;
    }

    public void setBaseRate(String baseRate) {
        BaseRate = baseRate;
    }

    public String getBaseCost() {
        return BaseCost;
    }

    public void setBaseCost(String baseCost) {
        BaseCost = baseCost;
    }



    public String getAvailable() {
        return Available;
    }

    public void setAvailable(String available) {
        Available = available;
    }

    public String getBHK() {
        return BHK;
    }

    public void setBHK(String BHK) {
        this.BHK = BHK;
    }

    public String getReraArea() {
        return ReraArea;
    }

    public void setReraArea(String reraArea) {
        ReraArea = reraArea;
    }

    public String getFlatBlockBy() {
        return FlatBlockBy;
    }

    public void setFlatBlockBy(String flatBlockBy) {
        FlatBlockBy = flatBlockBy;
    }

    public String getFlatBlockByName() {
        return FlatBlockByName;
    }

    public void setFlatBlockByName(String flatBlockByName) {
        FlatBlockByName = flatBlockByName;
    }

    public String getCarpetArea() {
        return CarpetArea;
    }

    public void setCarpetArea(String carpetArea) {
        CarpetArea = carpetArea;
    }

    public String getEnclosedBalcony() {
        return EnclosedBalcony;
    }

    public void setEnclosedBalcony(String enclosedBalcony) {
        EnclosedBalcony = enclosedBalcony;
    }

    public String getAttachedTerrace() {
        return AttachedTerrace;
    }

    public void setAttachedTerrace(String attachedTerrace) {
        AttachedTerrace = attachedTerrace;
    }

    public String getParkingSlot() {
        return ParkingSlot;
    }

    public void setParkingSlot(String parkingSlot) {
        ParkingSlot = parkingSlot;
    }

    public String getParkingCharge() {
        return ParkingCharge;
    }

    public void setParkingCharge(String parkingCharge) {
        ParkingCharge = parkingCharge;
    }

    public String getPLC() {
        return PLC;
    }

    /**
     * The parameter shares the field's name, so this. is what stores the value; without it the
     * assignment would change only the parameter.
     */
    public void setPLC(String PLC) {
        this.PLC = PLC;
    }

    public String getInfraCharge() {
        return InfraCharge;
    }

    public void setInfraCharge(String infraCharge) {
        InfraCharge = infraCharge;
    }

    public String getFloorRise() {
        return FloorRise;
    }

    public void setFloorRise(String floorRise) {
        FloorRise = floorRise;
    }

    public String getMonthlyMaintenance() {
        return MonthlyMaintenance;
    }

    public void setMonthlyMaintenance(String monthlyMaintenance) {
        MonthlyMaintenance = monthlyMaintenance;
    }




    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }


    /**
     * Returns 0 if setProjectId was never called, since the field is a primitive int.
     */
    public int getProjectId() {
        return ProjectId;
    }

    public void setProjectId(int projectId) {
        ProjectId = projectId;
    }




}
