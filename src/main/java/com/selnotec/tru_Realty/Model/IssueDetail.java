/*
 * Holds one reported issue as thirteen String fields with plain getters and setters: where it is,
 * what it is, its status and date, an image reference and who entered it. There is no toString,
 * equals or hashCode, so instances compare by identity and print as the default class-and-hash
 * text. Nothing validates or cross-checks the fields.
 */
package com.selnotec.tru_Realty.Model;

public class IssueDetail {

    private String IssueId;
    /**
     * Shares a name with the EntityId in Data, but nothing here ties the two together.
     */
    private String EntityId;
    /**
     * ProjectName, Building and Flat are set independently and never checked against one another.
     */
    private String ProjectName;
    private String Building;
    private String Flat;
    /**
     * Free text; nothing here limits it to known values or records when it changed.
     */
    private String IssueStatus;
    private String IssueSubject;
    private String IssueType;
    private String Details;
    /**
     * Stored as given with no parsing, so its format is whatever the caller used.
     */
    private String IssueDate;
    private String IsActive;
    /**
     * Only a string; nothing here fetches or checks the image it refers to.
     */
    private String ImageUrl;
    /**
     * Any text is accepted and returned unchanged.
     */
    private String EnteredByType;

    public String getIssueId() {
        return IssueId;
    }

    public void setIssueId(String issueId) {
        IssueId = issueId;
    }

    public String getEntityId() {
        return EntityId;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getBuilding() {
        return Building;
    }

    public void setBuilding(String building) {
        Building = building;
    }

    public String getFlat() {
        return Flat;
    }

    public void setFlat(String flat) {
        Flat = flat;
    }

    public String getIssueStatus() {
        return IssueStatus;
    }

    public void setIssueStatus(String issueStatus) {
        IssueStatus = issueStatus;
    }

    public String getIssueSubject() {
        return IssueSubject;
    }

    public void setIssueSubject(String issueSubject) {
        IssueSubject = issueSubject;
    }

    public String getIssueType() {
        return IssueType;
    }

    public void setIssueType(String issueType) {
        IssueType = issueType;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getIssueDate() {
        return IssueDate;
    }

    public void setIssueDate(String issueDate) {
        IssueDate = issueDate;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getEnteredByType() {
        return EnteredByType;
    }

    public void setEnteredByType(String enteredByType) {
        EnteredByType = enteredByType;
    }
}
