/*
 * Holds one follow-up entry for a lead: lead and broker names, a mobile number, and a follow-up
 * date and time, all as Strings with plain getters and setters.
 */
package com.selnotec.tru_Realty.Model;

public class SalesDetail {
    private String LeadName;
    private String BrokerName;
    private String MobileNo;
    /**
     * Date and time are separate Strings, so ordering entries by when the follow-up falls needs
     * both parsed together.
     */
    private String FollowUpTime;
    private String FollowUpDate;

    public String getLeadName() {
        return LeadName;
    }

    public void setLeadName(String leadName) {
        LeadName = leadName;
    }

    public String getBrokerName() {
        return BrokerName;
    }

    public void setBrokerName(String brokerName) {
        BrokerName = brokerName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getFollowUpTime() {
        return FollowUpTime;
    }

    public void setFollowUpTime(String followUpTime) {
        FollowUpTime = followUpTime;
    }

    public String getFollowUpDate() {
        return FollowUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        FollowUpDate = followUpDate;
    }
}
