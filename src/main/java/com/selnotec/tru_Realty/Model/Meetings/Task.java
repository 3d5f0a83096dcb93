/*
 * Holds one task record as eighteen String fields, each with a getter and setter that store and
 * return the value unchanged, with no checks, conversion or defaults. toString prints all eighteen
 * fields in declaration order.
 */
package com.selnotec.tru_Realty.Model.Meetings;

public class Task {
    /**
     * These fields are package-private, so other classes in this package can read or overwrite
     * them directly and bypass the setters. Any field that was never set stays null.
     */
    String ActionId, AgendaItemId, ActionItem, Status, Remark, DueDate, AssignedTo, MeetingId,
            CompletionDate, ThreadType, TaskAssignedTo, CreatorName, CreatedBy, CreatedOn,
            UpdatedBy, UpdatedOn,MeetingTitle,AgendaTitle;

    public String getActionId() {
        return ActionId;
    }

    public void setActionId(String actionId) {
        ActionId = actionId;
    }

    public String getAgendaItemId() {
        return AgendaItemId;
    }

    public void setAgendaItemId(String agendaItemId) {
        AgendaItemId = agendaItemId;
    }

    public String getActionItem() {
        return ActionItem;
    }

    public void setActionItem(String actionItem) {
        ActionItem = actionItem;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * Any string is accepted, including null. No list of allowed status values is checked here.
     */
    public void setStatus(String status) {
        Status = status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Due, completion, creation and update dates are all raw strings. No format is parsed or
     * enforced, so any comparing or sorting by date is left to callers.
     */
    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getAssignedTo() {
        return AssignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        AssignedTo = assignedTo;
    }

    public String getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(String meetingId) {
        MeetingId = meetingId;
    }

    public String getCompletionDate() {
        return CompletionDate;
    }

    public void setCompletionDate(String completionDate) {
        CompletionDate = completionDate;
    }

    public String getThreadType() {
        return ThreadType;
    }

    public void setThreadType(String threadType) {
        ThreadType = threadType;
    }

    /**
     * TaskAssignedTo and AssignedTo are separate fields, and setting one leaves the other
     * untouched.
     */
    public String getTaskAssignedTo() {
        return TaskAssignedTo;
    }

    public void setTaskAssignedTo(String taskAssignedTo) {
        TaskAssignedTo = taskAssignedTo;
    }

    /**
     * CreatorName and CreatedBy are independent, and nothing here copies one into the other.
     */
    public String getCreatorName() {
        return CreatorName;
    }

    public void setCreatorName(String creatorName) {
        CreatorName = creatorName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        UpdatedBy = updatedBy;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        UpdatedOn = updatedOn;
    }

    /**
     * MeetingTitle and AgendaTitle sit beside MeetingId and AgendaItemId, with nothing keeping a
     * title matched to its ID.
     */
    public String getMeetingTitle() {
        return MeetingTitle;
    }

    public void setMeetingTitle(String meetingTitle) {
        MeetingTitle = meetingTitle;
    }

    public String getAgendaTitle() {
        return AgendaTitle;
    }

    public void setAgendaTitle(String agendaTitle) {
        AgendaTitle = agendaTitle;
    }

    @Override
    public String toString() {
        // The text is built by string concatenation, so an unset field prints as the word null
        // inside quotes, e.g. Status='null'. A value that itself contains a quote is printed
        // without escaping.
        return "Task{" +
                "ActionId='" + ActionId + '\'' +
                ", AgendaItemId='" + AgendaItemId + '\'' +
                ", ActionItem='" + ActionItem + '\'' +
                ", Status='" + Status + '\'' +
                ", Remark='" + Remark + '\'' +
                ", DueDate='" + DueDate + '\'' +
                ", AssignedTo='" + AssignedTo + '\'' +
                ", MeetingId='" + MeetingId + '\'' +
                ", CompletionDate='" + CompletionDate + '\'' +
                ", ThreadType='" + ThreadType + '\'' +
                ", TaskAssignedTo='" + TaskAssignedTo + '\'' +
                ", CreatorName='" + CreatorName + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", CreatedOn='" + CreatedOn + '\'' +
                ", UpdatedBy='" + UpdatedBy + '\'' +
                ", UpdatedOn='" + UpdatedOn + '\'' +
                ", MeetingTitle='" + MeetingTitle + '\'' +
                ", AgendaTitle='" + AgendaTitle + '\'' +
                '}';
    }
}
