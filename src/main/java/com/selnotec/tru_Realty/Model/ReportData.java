/*
 * Holds one row of a lead and enquiry report for a named person and team. The row counts
 * enquiries, untouched, unqualified and lost leads, unread emails, missed calls split into new and
 * existing leads, and missed follow-ups. All counts are Strings, so they are shown as given and
 * must be parsed before any arithmetic. The class has no toString and no logic beyond getters and
 * setters.
 */
package com.selnotec.tru_Realty.Model;

public class ReportData
{
    private String Name;
    private String Team;
    /**
     * Unset counts stay null, not zero, so code summing them must handle null as well as
     * non-numeric text; Integer.parseInt throws NumberFormatException on either.
     */
    private String TotalEnquiry;
    private String UntouchedLead;
    private String UnreadEmail;
    private String MissedCall;
    private String NewEnquiry;
    private String UnqualifiedLead;
    private String LostLead;

    /**
     * MissedCallNewLead and MissedCallExistingLead sit beside MissedCall, and nothing here
     * requires the two parts to add up to it.
     */
    private String MissedCallNewLead;
    private String MissedCallExistingLead;

    private String YesterdayMissedFollowup;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTeam() {
        return Team;
    }

    public void setTeam(String team) {
        Team = team;
    }

    public String getTotalEnquiry() {
        return TotalEnquiry;
    }

    public void setTotalEnquiry(String totalEnquiry) {
        TotalEnquiry = totalEnquiry;
    }

    public String getUntouchedLead() {
        return UntouchedLead;
    }

    public void setUntouchedLead(String untouchedLead) {
        UntouchedLead = untouchedLead;
    }

    public String getMissedCall() {
        return MissedCall;
    }

    public void setMissedCall(String missedCall) {
        MissedCall = missedCall;
    }

    public String getUnqualifiedLead() {
        return UnqualifiedLead;
    }

    public void setUnqualifiedLead(String unqualifiedLead) {
        UnqualifiedLead = unqualifiedLead;
    }

    public String getLostLead() {
        return LostLead;
    }

    public void setLostLead(String lostLead) {
        LostLead = lostLead;
    }

    public String getNewEnquiry() {
        return NewEnquiry;
    }

    public void setNewEnquiry(String newEnquiry) {
        NewEnquiry = newEnquiry;
    }

    public String getMissedCallNewLead() {
        return MissedCallNewLead;
    }

    public void setMissedCallNewLead(String missedCallNewLead) {
        MissedCallNewLead = missedCallNewLead;
    }

    public String getMissedCallExistingLead() {
        return MissedCallExistingLead;
    }

    public void setMissedCallExistingLead(String missedCallExistingLead) {
        MissedCallExistingLead = missedCallExistingLead;
    }

    public String getUnreadEmail() {
        return UnreadEmail;
    }

    public void setUnreadEmail(String unreadEmail) {
        UnreadEmail = unreadEmail;
    }

    public String getYesterdayMissedFollowup() {
        return YesterdayMissedFollowup;
    }

    public void setYesterdayMissedFollowup(String yesterdayMissedFollowup) {
        YesterdayMissedFollowup = yesterdayMissedFollowup;
    }
}
