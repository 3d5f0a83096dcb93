/*
 * Holds one agenda item of a meeting, together with the tasks raised under it and counters for
 * them. The counters NewItems, ResolvedItems, InProcessItems and totalActions are plain stored
 * ints. Nothing in this class derives them from actionItemList, so they agree with the list only
 * if callers set them to match. All other fields are Strings, including the ids.
 */
package com.selnotec.tru_Realty.Model.Meetings;

import java.util.List;

public class Agenda {

    /**
     * The meeting id is held as a String here, unlike the int MeetingId on Action.
     */
    private String MeetingId;
    private String Status;
    private String AgendaRemark;
    private String AgendaItem;
    private String AgendaItemId;
    private String CreatedBy;
    private String CreatedOn;
    private String UpdatedBy;
    private String UpdatedOn;
    /**
     * The explicit =0 initializers match Java's default for int fields, so an unset counter reads
     * 0.
     */
    private int NewItems=0;
    private int ResolvedItems=0;
    private int InProcessItems=0;
    /**
     * Stays null until setActionItemList is called; there is no empty-list default.
     */
    private List<Task> actionItemList;
    private int totalActions=0;

    public int getTotalActions() {
        return totalActions;
    }

    public void setTotalActions(int totalActions) {
        this.totalActions = totalActions;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by this
     * Agenda.
     */
    public List<Task> getActionItemList() {
        return actionItemList;
    }

    /**
     * Stores the caller's list reference without copying, so later edits by the caller show up
     * here and in toString.
     */
    public void setActionItemList(List<Task> actionItemList) {
        this.actionItemList = actionItemList;
    }

    public String getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(String meetingId) {
        MeetingId = meetingId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getAgendaRemark() {
        return AgendaRemark;
    }

    public void setAgendaRemark(String agendaRemark) {
        AgendaRemark = agendaRemark;
    }

    public String getAgendaItem() {
        return AgendaItem;
    }

    public void setAgendaItem(String agendaItem) {
        AgendaItem = agendaItem;
    }

    public String getAgendaItemId() {
        return AgendaItemId;
    }

    public void setAgendaItemId(String agendaItemId) {
        AgendaItemId = agendaItemId;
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

    public int getNewItems() {
        return NewItems;
    }

    public void setNewItems(int newItems) {
        NewItems = newItems;
    }

    public int getResolvedItems() {
        return ResolvedItems;
    }

    public void setResolvedItems(int resolvedItems) {
        ResolvedItems = resolvedItems;
    }

    public int getInProcessItems() {
        return InProcessItems;
    }

    public void setInProcessItems(int inProcessItems) {
        InProcessItems = inProcessItems;
    }

    @Override
    public String toString() {
        // Builds the whole text in one concatenation before appending it. actionItemList is
        // printed with the list's own toString, which calls each Task's toString, and it prints
        // null if the list was never set. totalActions is not part of the output.
        StringBuilder finalS = new StringBuilder();
        finalS.append("Agenda{" +
                "MeetingId='" + MeetingId + '\'' +
                ", Status='" + Status + '\'' +
                ", AgendaRemark='" + AgendaRemark + '\'' +
                ", AgendaItem='" + AgendaItem + '\'' +
                ", AgendaItemId='" + AgendaItemId + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", CreatedOn='" + CreatedOn + '\'' +
                ", UpdatedBy='" + UpdatedBy + '\'' +
                ", actionItemList=" + this.actionItemList +
                ", UpdatedOn='" + UpdatedOn + '\'' +
                ", NewItems=" + NewItems +
                ", ResolvedItems=" + ResolvedItems +
                ", InProcessItems=" + InProcessItems +
                '}');
        return finalS.toString();
    }
}
