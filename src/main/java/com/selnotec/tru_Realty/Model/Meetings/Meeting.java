/*
 * Holds one meeting as a mutable bean: its scheduling details, status, attendance and audit
 * fields, plus the list of Agenda objects under it. It is the top of a three-level tree, since
 * each Agenda in agendaList can in turn carry a list of Task objects. toString walks that whole
 * tree by printing the nested lists. Every scalar field is a String, so dates, times, duration and
 * the email flag are kept as text with no parsing or validation here.
 */
package com.selnotec.tru_Realty.Model.Meetings;

import java.util.List;

public class Meeting {
    /**
     * Held as a String, matching Agenda's MeetingId, while Action stores its meeting id as an int.
     */
    private String MeetingId;
    private String Title;
    /**
     * Date and time of the meeting are two separate String fields; nothing here combines or checks
     * them.
     */
    private String AgendaDate;
    private String AgendaTime;
    private String Location;
    private String MeetingStatus;
    private String Remark;
    private String SiteId;
    private String MeetingCode;
    private String Module;
    /**
     * Attendies and Absenties are single Strings rather than lists, so any grouping of several
     * people inside them is up to the code that writes and reads them.
     */
    private String Attendies;
    private String Absenties;
    private String CreatedBy;
    private String CreatedByName;
    private String CreatedOn;
    private String UpdatedBy;
    private String UpdatedOn;
    private String MeetingType;
    /**
     * Null until setAgendaList runs. The getter and setter pass the same list reference back and
     * forth without copying, so callers that edit it change this Meeting's contents.
     */
    private List<Agenda> agendaList;
    private String MeetingDuration;
    private String AssignedTo;
    /**
     * Kept as a String, not a boolean, so the values that mark it are chosen by callers. No
     * default is assigned, so it starts null.
     */
    private String EmailSent;

    public List<Agenda> getAgendaList() {
        return agendaList;
    }

    public void setAgendaList(List<Agenda> agendaList) {
        this.agendaList = agendaList;
    }

    /**
     * The accessor names fix the JavaBeans property names whatever the capitalized field is
     * called; for example, getCreatedByName gives createdByName.
     */
    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public String getMeetingId() {
        return MeetingId;
    }

    public void setMeetingId(String meetingId) {
        MeetingId = meetingId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAgendaDate() {
        return AgendaDate;
    }

    public void setAgendaDate(String agendaDate) {
        AgendaDate = agendaDate;
    }

    public String getAgendaTime() {
        return AgendaTime;
    }

    public void setAgendaTime(String agendaTime) {
        AgendaTime = agendaTime;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getMeetingStatus() {
        return MeetingStatus;
    }

    public void setMeetingStatus(String meetingStatus) {
        MeetingStatus = meetingStatus;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getMeetingCode() {
        return MeetingCode;
    }

    public void setMeetingCode(String meetingCode) {
        MeetingCode = meetingCode;
    }

    public String getModule() {
        return Module;
    }

    public void setModule(String module) {
        Module = module;
    }

    public String getAttendies() {
        return Attendies;
    }

    public void setAttendies(String attendies) {
        Attendies = attendies;
    }

    public String getAbsenties() {
        return Absenties;
    }

    public void setAbsenties(String absenties) {
        Absenties = absenties;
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

    public String getMeetingType() {
        return MeetingType;
    }

    public void setMeetingType(String meetingType) {
        MeetingType = meetingType;
    }

    public String getMeetingDuration() {
        return MeetingDuration;
    }

    public void setMeetingDuration(String meetingDuration) {
        MeetingDuration = meetingDuration;
    }

    public String getAssignedTo() {
        return AssignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        AssignedTo = assignedTo;
    }

    public String getEmailSent() {
        return EmailSent;
    }

    public void setEmailSent(String emailSent) {
        EmailSent = emailSent;
    }

    @Override
    public String toString() {
        // Prints agendaList through List.toString, which recurses into each Agenda's toString and
        // from there into its tasks. The output length therefore grows with the whole tree, and a
        // null list prints as null.
        return "Meeting{" +
                "MeetingId='" + MeetingId + '\'' +
                ", Title='" + Title + '\'' +
                ", AgendaDate='" + AgendaDate + '\'' +
                ", AgendaTime='" + AgendaTime + '\'' +
                ", Location='" + Location + '\'' +
                ", MeetingStatus='" + MeetingStatus + '\'' +
                ", Remark='" + Remark + '\'' +
                ", SiteId='" + SiteId + '\'' +
                ", MeetingCode='" + MeetingCode + '\'' +
                ", Module='" + Module + '\'' +
                ", Attendies='" + Attendies + '\'' +
                ", Absenties='" + Absenties + '\'' +
                ", CreatedBy='" + CreatedBy + '\'' +
                ", CreatedByName='" + CreatedByName + '\'' +
                ", CreatedOn='" + CreatedOn + '\'' +
                ", UpdatedBy='" + UpdatedBy + '\'' +
                ", UpdatedOn='" + UpdatedOn + '\'' +
                ", MeetingType='" + MeetingType + '\'' +
                ", agendaList=" + agendaList +
                ", MeetingDuration='" + MeetingDuration + '\'' +
                ", AssignedTo='" + AssignedTo + '\'' +
                ", EmailSent='" + EmailSent + '\'' +
                '}';
    }
}
