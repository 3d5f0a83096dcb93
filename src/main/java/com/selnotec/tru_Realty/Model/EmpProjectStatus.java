/*
 * Describes one project's current state for display as eight String fields with plain accessors.
 * It has no derived values, no toString, equals or hashCode, so printing an instance gives only
 * the default class-and-hash text, and two instances with the same values are not equal.
 */
package com.selnotec.tru_Realty.Model;

public class EmpProjectStatus {

    private String ProjectName;
    private String BuildingType;
    private String CurrentStatus;
    /**
     * Plural name but a single String; nothing splits or parses it, so whatever dates a caller
     * packs in come back as the same one string.
     */
    private String EstimationCompletionDates;
    private String PlannedActivity;
    /**
     * Text rather than a number type, so no rounding happens here and currency symbols or
     * separators pass through; comparing prices needs parsing by the caller.
     */
    private String CurrentPrice;
    /**
     * Only a string; nothing here loads or checks what it refers to.
     */
    private String ProjectImage;
    /**
     * A text flag, not a boolean; any value is accepted, so tests made on it elsewhere must match
     * the exact text that was set.
     */
    private String IsActive;

    public String getProjectImage() {
        return ProjectImage;
    }

    public void setProjectImage(String projectImage) {
        ProjectImage = projectImage;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getBuildingType() {
        return BuildingType;
    }

    public void setBuildingType(String buildingType) {
        BuildingType = buildingType;
    }

    public String getCurrentStatus() {
        return CurrentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        CurrentStatus = currentStatus;
    }

    public String getEstimationCompletionDates() {
        return EstimationCompletionDates;
    }

    public void setEstimationCompletionDates(String estimationCompletionDates) {
        EstimationCompletionDates = estimationCompletionDates;
    }

    public String getPlannedActivity() {
        return PlannedActivity;
    }

    public void setPlannedActivity(String plannedActivity) {
        PlannedActivity = plannedActivity;
    }

    public String getCurrentPrice() {
        return CurrentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        CurrentPrice = currentPrice;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }
}
