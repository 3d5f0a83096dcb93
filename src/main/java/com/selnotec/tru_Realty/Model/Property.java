/*
 * Holds a flat's link to an order and a project, along with its building type, BHK, project name,
 * map coordinates, and the employee and sales agent ids tied to it. All fields are Strings with
 * plain getters and setters.
 */
package com.selnotec.tru_Realty.Model;

public class Property {
    private String OrderId;
    /**
     * ProjectId is text here while ProjectStatus stores it as an int, so comparing the two needs a
     * parse or String.valueOf.
     */
    private String ProjectId;
    private String FlatNo;
    private String BuildingType;
    private String BHK;
    private String ProjectName;
    /**
     * Longitude and Latitude are text in two separate fields. A caller must parse them, for
     * example with Double.parseDouble, and nothing checks their ranges or whether the two were
     * swapped.
     */
    private String Longitude;
    private String Latitude;
    /**
     * EmployeeId and SalesAgentId are independent, and setting one leaves the other unchanged.
     */
    private String EmployeeId;
    private String SalesAgentId;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getFlatNo() {
        return FlatNo;
    }

    public void setFlatNo(String flatNo) {
        FlatNo = flatNo;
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

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }
    public String getSalesAgentId() {
        return SalesAgentId;
    }

    /**
     * The parameter has the field's exact name, so this. is needed; without it the field would
     * keep its old value.
     */
    public void setSalesAgentId(String SalesAgentId) {
        this.SalesAgentId = SalesAgentId;
    }

}
