/*
 * Holds one lead's record as a mutable bean: referral details, contact and preference details, the
 * staff assigned to it, and its latest follow-up and site-visit data. All forty-six fields are
 * Strings. Each has a getter and setter that store and return the value unchanged, so nothing is
 * parsed, checked or defaulted here, and a field that is never set stays null. Instances can go
 * through Java serialization, and toString renders every field as one line of text.
 */
package com.selnotec.tru_Realty.Model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class's
 * shape. Adding or removing a field or a non-private method changes that value, and instances
 * serialized before the change then fail to deserialize with InvalidClassException.
 */
public class LeadStatus implements Serializable {
    /**
     * Identifiers such as LeadId and TReferralId are text, so lookups and comparisons must use
     * equals rather than ==, which compares references.
     */
    private String LeadId;
    private String TReferralId;
    private String ReferedBy;
private String LeadName;
private String CreatedDate;
private String PreferredCity;
private String PreferredLocation;
/**
 * Dob keeps whatever format the caller supplies. Sorting it as text follows date order only when
 * the year comes first; day-first text sorts by day instead.
 */
private String Dob;
private String PreferredProject;
/**
 * CountryCode is kept apart from MobileNo and nothing joins them, so a caller that needs the full
 * number must combine the two itself.
 */
private String CountryCode;
private String BHK;

/**
 * Budget, like NoOfSiteVisit and IncentiveProposed, holds a number as text, so string comparison
 * gives text order: "10" sorts before "9". Parse these values before any arithmetic or ordering.
 */
private String Budget;
private String CRMAssigned;
private String BrokerAssigned;
private String IncentiveProposed;
private String PreferredDate;
private String PreferredTime;
private String Source;
private String SubSource;
private String Campaign;
private String FtoF;
/**
 * This count is not tied to SiteVisitedOn, SiteVisitTime or ProjectVisited. Recording a visit
 * through those setters leaves it unchanged, so the caller must update it as well.
 */
private String NoOfSiteVisit;
private String Status;
private String Possession;
private String MobileNo;
private String UserType;
private String ProjectVisited;
/**
 * SalesAgentAssinged and SalesAgentAssignedId are two independent fields. Setting one does not
 * touch the other, so both must be set together to stay consistent.
 */
private String SalesAgentAssinged;
private String SalesAgentAssignedId;
/**
 * PresalesAgentAssigned and PresalesAgentName likewise have no link: changing one leaves the other
 * as it was.
 */
private String PresalesAgentAssigned;
private String PresalesAgentName;
/**
 * IsActive is text rather than a boolean, so a check must compare against the exact string stored,
 * and an unset value is null, not false.
 */
private String IsActive;
private String ReferralEmail;

    /**
     * Each follow-up field holds a single value, so setting a new follow-up overwrites the
     * previous one; the object keeps no history of earlier follow-ups.
     */
    private String FollowUpDetails;
    private String FollowUp;
    /**
     * FollowUpDate and FollowUPTime are separate strings, so building one point in time means the
     * caller must parse and join both. Nothing checks that they match.
     */
    private String FollowUpDate;
    private String FollowUpType;
    private String FollowUPTime ;
    private String FollowUpStatus;
    /**
     * SiteVisitedOn, SiteVisitTime and SiteVisitDuration are free text, with no unit or format
     * enforced here.
     */
    private String SiteVisitedOn;
    private String SiteVisitTime ;
    private String InteractionType;
    /**
     * CreatorUserType is separate from UserType, and setting one leaves the other unchanged.
     */
    private String CreatorId;
    private String CreatorUserType;
    private String Details;
    private String SiteVisitDuration;



    /**
     * Getters hand back the stored reference. Because String is immutable, a caller cannot alter
     * this object through it.
     */
    public String getLeadId() {
        return LeadId;
    }

    /**
     * Setters take any value, including null or empty text, and replace the previous one without
     * checks or notification.
     */
    public void setLeadId(String leadId) {
        LeadId = leadId;
    }

    public String getTReferralId() {
        return TReferralId;
    }

    /**
     * The parameter shares the field's name, so this. is required. Without it the parameter would
     * be assigned to itself and the field would keep its old value.
     */
    public void setTReferralId(String TReferralId) {
        this.TReferralId = TReferralId;
    }

    public String getReferedBy() {
        return ReferedBy;
    }

    public void setReferedBy(String referedBy) {
        ReferedBy = referedBy;
    }

    public String getLeadName() {
        return LeadName;
    }

    public void setLeadName(String leadName) {
        LeadName = leadName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getPreferredCity() {
        return PreferredCity;
    }

    public void setPreferredCity(String preferredCity) {
        PreferredCity = preferredCity;
    }

    public String getPreferredLocation() {
        return PreferredLocation;
    }

    public void setPreferredLocation(String preferredLocation) {
        PreferredLocation = preferredLocation;
    }

    public String getDob() {
        return Dob;
    }

    public void setDob(String dob) {
        Dob = dob;
    }

    public String getPreferredProject() {
        return PreferredProject;
    }

    public void setPreferredProject(String preferredProject) {
        PreferredProject = preferredProject;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getBHK() {
        return BHK;
    }

    /**
     * As in setTReferralId, this. is what sends the value to the field rather than back into the
     * parameter.
     */
    public void setBHK(String BHK) {
        this.BHK = BHK;
    }

    public String getBudget() {
        return Budget;
    }

    public void setBudget(String budget) {
        Budget = budget;
    }

    public String getCRMAssigned() {
        return CRMAssigned;
    }

    /**
     * Here too, this. separates the field from the like-named parameter; removing it would make
     * the setter have no effect.
     */
    public void setCRMAssigned(String CRMAssigned) {
        this.CRMAssigned = CRMAssigned;
    }

    public String getBrokerAssigned() {
        return BrokerAssigned;
    }

    public void setBrokerAssigned(String brokerAssigned) {
        BrokerAssigned = brokerAssigned;
    }

    public String getIncentiveProposed() {
        return IncentiveProposed;
    }

    public void setIncentiveProposed(String incentiveProposed) {
        IncentiveProposed = incentiveProposed;
    }

    public String getPreferredDate() {
        return PreferredDate;
    }

    public void setPreferredDate(String preferredDate) {
        PreferredDate = preferredDate;
    }

    public String getPreferredTime() {
        return PreferredTime;
    }

    public void setPreferredTime(String preferredTime) {
        PreferredTime = preferredTime;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getSubSource() {
        return SubSource;
    }

    public void setSubSource(String subSource) {
        SubSource = subSource;
    }

    public String getCampaign() {
        return Campaign;
    }

    public void setCampaign(String campaign) {
        Campaign = campaign;
    }

    public String getFtoF() {
        return FtoF;
    }

    public void setFtoF(String ftoF) {
        FtoF = ftoF;
    }

    public String getNoOfSiteVisit() {
        return NoOfSiteVisit;
    }

    public void setNoOfSiteVisit(String noOfSiteVisit) {
        NoOfSiteVisit = noOfSiteVisit;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPossession() {
        return Possession;
    }

    public void setPossession(String possession) {
        Possession = possession;
    }

    public String getProjectVisited() {
        return ProjectVisited;
    }

    public void setProjectVisited(String projectVisited) {
        ProjectVisited = projectVisited;
    }

    public String getSalesAgentAssinged() {
        return SalesAgentAssinged;
    }

    public void setSalesAgentAssinged(String salesAgentAssinged) {
        SalesAgentAssinged = salesAgentAssinged;
    }

    public String getSalesAgentAssignedId() {
        return SalesAgentAssignedId;
    }

    public void setSalesAgentAssignedId(String salesAgentAssignedId) {
        SalesAgentAssignedId = salesAgentAssignedId;
    }

    public String getPresalesAgentAssigned() {
        return PresalesAgentAssigned;
    }

    public void setPresalesAgentAssigned(String presalesAgentAssigned) {
        PresalesAgentAssigned = presalesAgentAssigned;
    }

    public String getPresalesAgentName() {
        return PresalesAgentName;
    }

    public void setPresalesAgentName(String presalesAgentName) {
        PresalesAgentName = presalesAgentName;
    }

    /**
     * Though written on one line, this works like the other accessors: the stored reference is
     * returned unchanged.
     */
    public String getMobileNo() {return MobileNo;}

    public void setMobileNo(String mobileNo) {MobileNo = mobileNo;}

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getReferralEmail() {
        return ReferralEmail;
    }

    public void setReferralEmail(String referralEmail) {
        ReferralEmail = referralEmail;
    }

    public String getFollowUpDetails() {
        return FollowUpDetails;
    }

    public void setFollowUpDetails(String followUpDetails) {
        FollowUpDetails = followUpDetails;
    }

    public String getFollowUp() {
        return FollowUp;
    }

    public void setFollowUp(String followUp) {
        FollowUp = followUp;
    }

    public String getFollowUpDate() {
        return FollowUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        FollowUpDate = followUpDate;
    }

    public String getFollowUpType() {
        return FollowUpType;
    }

    public void setFollowUpType(String followUpType) {
        FollowUpType = followUpType;
    }

    public String getFollowUPTime() {
        return FollowUPTime;
    }

    public void setFollowUPTime(String followUPTime) {
        FollowUPTime = followUPTime;
    }

    public String getFollowUpStatus() {
        return FollowUpStatus;
    }

    public void setFollowUpStatus(String followUpStatus) {
        FollowUpStatus = followUpStatus;
    }

    public String getSiteVisitedOn() {
        return SiteVisitedOn;
    }

    public void setSiteVisitedOn(String siteVisitedOn) {
        SiteVisitedOn = siteVisitedOn;
    }

    public String getSiteVisitTime() {
        return SiteVisitTime;
    }

    public void setSiteVisitTime(String siteVisitTime) {
        SiteVisitTime = siteVisitTime;
    }

    public String getInteractionType() {
        return InteractionType;
    }

    public void setInteractionType(String interactionType) {
        InteractionType = interactionType;
    }

    public String getCreatorId() {
        return CreatorId;
    }

    public void setCreatorId(String creatorId) {
        CreatorId = creatorId;
    }

    public String getCreatorUserType() {
        return CreatorUserType;
    }

    public void setCreatorUserType(String creatorUserType) {
        CreatorUserType = creatorUserType;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        Details = details;
    }

    public String getSiteVisitDuration() {
        return SiteVisitDuration;
    }

    public void setSiteVisitDuration(String siteVisitDuration) {
        SiteVisitDuration = siteVisitDuration;
    }


    /**
     * Every field is included, but not in declaration order: MobileNo comes before CountryCode,
     * and TReferralId follows UserType. A field added to the class must also be added here, or it
     * will be missing from the output.
     */
    @Override
    public String toString() {
        // Values are concatenated as they stand, without escaping. An unset field prints as
        // LeadName='null', which looks the same as the text null, and a value containing a quote
        // or comma blurs the field boundaries. The output includes MobileNo, Dob and
        // ReferralEmail, so these appear wherever the object is printed.
        return "LeadStatus{" +
                "LeadId='" + LeadId + '\'' +
                ", ReferedBy='" + ReferedBy + '\'' +
                ", LeadName='" + LeadName + '\'' +
                ", CreatedDate='" + CreatedDate + '\'' +
                ", PreferredCity='" + PreferredCity + '\'' +
                ", PreferredLocation='" + PreferredLocation + '\'' +
                ", PreferredProject='" + PreferredProject + '\'' +
                ", BHK='" + BHK + '\'' +
                ", Budget='" + Budget + '\'' +
                ", CRMAssigned='" + CRMAssigned + '\'' +
                ", BrokerAssigned='" + BrokerAssigned + '\'' +
                ", IncentiveProposed='" + IncentiveProposed + '\'' +
                ", PreferredDate='" + PreferredDate + '\'' +
                ", PreferredTime='" + PreferredTime + '\'' +
                ", Source='" + Source + '\'' +
                ", SubSource='" + SubSource + '\'' +
                ", Campaign='" + Campaign + '\'' +
                ", FtoF='" + FtoF + '\'' +
                ", NoOfSiteVisit='" + NoOfSiteVisit + '\'' +
                ", Status='" + Status + '\'' +
                ", Possession='" + Possession + '\'' +
                ", MobileNo='" + MobileNo + '\'' +
                ", CountryCode='" + CountryCode + '\'' +
                ", UserType='" + UserType + '\'' +
                ", TReferralId='" + TReferralId + '\'' +
                ", Dob='" + Dob + '\'' +
                ", ProjectVisited='" + ProjectVisited + '\'' +
                ", SalesAgentAssinged='" + SalesAgentAssinged + '\'' +
                ", SalesAgentAssignedId='" + SalesAgentAssignedId + '\'' +
                ", PresalesAgentAssigned='" + PresalesAgentAssigned + '\'' +
                ", PresalesAgentName='" + PresalesAgentName + '\'' +
                ", IsActive='" + IsActive + '\'' +
                ", ReferralEmail='" + ReferralEmail + '\'' +
                ", FollowUpDetails='" + FollowUpDetails + '\'' +
                ", FollowUp='" + FollowUp + '\'' +
                ", FollowUpDate='" + FollowUpDate + '\'' +
                ", FollowUpType='" + FollowUpType + '\'' +
                ", FollowUPTime='" + FollowUPTime + '\'' +
                ", FollowUpStatus='" + FollowUpStatus + '\'' +
                ", SiteVisitedOn='" + SiteVisitedOn + '\'' +
                ", SiteVisitTime='" + SiteVisitTime + '\'' +
                ", InteractionType='" + InteractionType + '\'' +
                ", CreatorId='" + CreatorId + '\'' +
                ", CreatorUserType='" + CreatorUserType + '\'' +
                ", Details='" + Details + '\'' +
                ", SiteVisitDuration='" + SiteVisitDuration + '\'' +
                '}';
    }
}
