/*
 * Holds one action record from a meeting as a mutable bean. Fields are set one by one through
 * setters and read back through getters, and toString renders every field. It links to its parent
 * records only by number, through AgendaItemId and MeetingId, and keeps no reference to an Agenda
 * or Meeting object. Dates and user fields are plain Strings, so no format is checked or parsed
 * here.
 */
package com.selnotec.tru_Realty.Model.Meetings;

/**
 * No constructor is declared, so the implicit no-argument one leaves the two int ids at 0 and
 * every String field null until a setter runs.
 */
public class Action
{
    private int ActionId;
    private int AgendaItemId;
    private String ActionItem;
    private String Status;
    private String Remark;
    private String DueDate;
    private String AssignedTo;
    /**
     * MeetingId is an int here, while Agenda and Meeting keep their meeting id as a String, so
     * matching an Action to either needs a conversion between the two forms.
     */
    private int MeetingId;
    private String CompletionDate;
    private String ThreadType;
    private String TaskAssignedTo;
    private String CreatorName;
    private String CreatedBy;
    private String CreatedOn;
    private String UpdatedBy;
    private String UpdatedOn;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not, and a null field prints as
        // 'null'. A fresh instance therefore starts Action{ActionId=0, AgendaItemId=0,
        // ActionItem='null'.
        return "Action{" +
                "ActionId=" + ActionId +
                ", AgendaItemId=" + AgendaItemId +
                ", ActionItem='" + ActionItem + '\'' +
                ", Status='" + Status + '\'' +
                ", Remark='" + Remark + '\'' +
                ", DueDate='" + DueDate + '\'' +
                ", AssignedTo='" + AssignedTo + '\'' +
                ", MeetingId=" + MeetingId +
                ", CompletionDate='" + CompletionDate + '\'' +
                ", ThreadType='" + ThreadType + '\'' +
                ", TaskAssignedTo='" + TaskAssignedTo + '\'' +
                ", CreatorName='" + CreatorName + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", CreatedOn='" + CreatedOn + '\'' +
                ", UpdatedBy='" + UpdatedBy + '\'' +
                ", UpdatedOn='" + UpdatedOn + '\'' +
                '}';
    }

    /**
     * Property names come from these accessor names under JavaBeans rules, so getActionId names
     * the property actionId, not the capitalized field ActionId.
     */
    public int getActionId() {
        return ActionId;
    }

    public void setActionId(int actionId) {
        ActionId = actionId;
    }

    public int getAgendaItemId() {
        return AgendaItemId;
    }

    public void setAgendaItemId(int agendaItemId) {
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

    public void setStatus(String status) {
        Status = status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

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

    public int getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(int meetingId) {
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

    public String getTaskAssignedTo() {
        return TaskAssignedTo;
    }

    public void setTaskAssignedTo(String taskAssignedTo) {
        TaskAssignedTo = taskAssignedTo;
    }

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
}
