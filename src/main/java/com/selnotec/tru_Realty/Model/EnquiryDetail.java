/*
 * Holds one enquiry record as String fields covering contact details, stated preferences, agent
 * assignments, follow-up state and source tracking, each with a plain getter and setter. Nothing
 * converts, validates or cross-checks the fields, so paired values such as PreferredProject and
 * PreferredProjectId, or SalesAgentAssigned and SalesAgentAssignedId, stay consistent only if the
 * caller sets both. Every field starts null and stays null until its setter runs. Counts, amounts,
 * dates and times are all text here, so any arithmetic, ordering or date handling has to parse
 * them first. The toString joins every field except TEnquiryId into one line, in declaration
 * order.
 */
package com.selnotec.tru_Realty.Model;

public class EnquiryDetail {

    /**
     * A text flag, not a boolean; any string is stored and returned as given, so checks on it
     * elsewhere depend on matching exact text.
     */
    private String IsActive;
    private String EnquiryId;
    /**
     * Stored separately from EnquiryId and set independently; nothing here keeps the two in step,
     * and it is the one field toString leaves out.
     */
    private String TEnquiryId;
    private String FirstName;
    private String LastName;
    private String Address;
    private String City;
    /**
     * Kept apart from MobileNo and AlternateNo and never joined to them here, so a full dialable
     * number has to be built by the caller.
     */
    private String CountryCode;
    /**
     * Text, so leading zeros survive; there is no length or digit check.
     */
    private String MobileNo;
    private String Email;
    private String RequirementType;
    /**
     * Text, not a number: "50-60" and "5000000" are equally accepted, and compared as strings "9"
     * sorts after "10" unless parsed first.
     */
    private String Budget;
    /**
     * Text value with no range or format check.
     */
    private String Bhk;
    private String PreferredCity;
    private String VisitSite;
    private String AlternateNo;
    private String PreferredLocation;
    private String PrimaryPurpose;
    private String Source;

    private String PreferredState;
    private String Occupation;
    private String Relationship;
    /**
     * Stored in whatever format the caller supplies; nothing parses it, so an impossible date is
     * kept as is.
     */
    private String Dob;
    private String CommercialOption;
    private String ITOption;
    private String Face2Face;
    /**
     * A count held as text: raising it means parse, add, and set back, since string concatenation
     * of "3" and 1 gives "31", not "4".
     */
    private String NoOfVisit;
    private String PreferredProject;
    /**
     * Not derived from PreferredProject; setting either one leaves the other unchanged.
     */
    private String PreferredProjectId;
    /**
     * Paired with SalesAgentAssigned only by name; the two are set through separate setters.
     */
    private String SalesAgentAssignedId;
    private String SalesAgentAssigned;
    private String PresalesAgentAssigned;
    private String CallStatus;
    private String EnquiryStatus;
    private String FollowUp;
    /**
     * Date and time of the follow-up are separate strings; combining them into one moment is left
     * to the caller.
     */
    private String FollowUpDate;
    private String FollowUpTime;
    private String Possession;
    private String StatusChangeReason;
    /**
     * Set through its setter like every other field; nothing here stamps it when the object is
     * created.
     */
    private String CreatedOn;
    private String InteractionComments;
    private String FollowUpDetails;
    private String FollowUpStatus;
    private String FollowUpType;
    private String Remark;
    private String SubSource;
    private String Campaign;
    private String TypeOfLead;
    private String MsgDetails;
    private String ContactedBy;
    private String PropertyType;
    /**
     * Another count kept as text, with the same parse-before-arithmetic rule as NoOfVisit.
     */
    private String Counter;
    private String ProjectVisited;
    /**
     * Separate from FollowUpDate and FollowUpTime; setting one pair does not affect the other.
     */
    private String PreferredDate;
    private String PreferredTime;
    /**
     * Declared last, away from PresalesAgentAssigned, and toString prints it last as well; the two
     * are linked only by name.
     */
    private String PresalesAgentAssignedId;

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    public String getEnquiryId() {
        return EnquiryId;
    }

    public void setEnquiryId(String enquiryId) {
        EnquiryId = enquiryId;
    }

    /**
     * Because the name after get starts with two capitals, bean introspection keeps the property
     * name as TEnquiryId rather than lower-casing it.
     */
    public String getTEnquiryId() {
        return TEnquiryId;
    }

    /**
     * The parameter shares the field's name, so this. is required; without it the assignment would
     * set the parameter to itself and leave the field null.
     */
    public void setTEnquiryId(String TEnquiryId) {
        this.TEnquiryId = TEnquiryId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getRequirementType() {
        return RequirementType;
    }

    public void setRequirementType(String requirementType) {
        RequirementType = requirementType;
    }

    public String getBudget() {
        return Budget;
    }

    public void setBudget(String budget) {
        Budget = budget;
    }

    public String getBhk() {
        return Bhk;
    }

    public void setBhk(String bhk) {
        Bhk = bhk;
    }

    public String getPreferredCity() {
        return PreferredCity;
    }

    public void setPreferredCity(String preferredCity) {
        PreferredCity = preferredCity;
    }

    public String getVisitSite() {
        return VisitSite;
    }

    public void setVisitSite(String visitSite) {
        VisitSite = visitSite;
    }

    public String getAlternateNo() {
        return AlternateNo;
    }

    public void setAlternateNo(String alternateNo) {
        AlternateNo = alternateNo;
    }

    public String getPreferredLocation() {
        return PreferredLocation;
    }

    public void setPreferredLocation(String preferredLocation) {
        PreferredLocation = preferredLocation;
    }

    public String getPrimaryPurpose() {
        return PrimaryPurpose;
    }

    public void setPrimaryPurpose(String primaryPurpose) {
        PrimaryPurpose = primaryPurpose;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getPreferredState() {
        return PreferredState;
    }

    public void setPreferredState(String preferredState) {
        PreferredState = preferredState;
    }

    public String getOccupation() {
        return Occupation;
    }

    public void setOccupation(String occupation) {
        Occupation = occupation;
    }

    public String getRelationship() {
        return Relationship;
    }

    public void setRelationship(String relationship) {
        Relationship = relationship;
    }

    public String getDob() {
        return Dob;
    }

    public void setDob(String dob) {
        Dob = dob;
    }

    public String getCommercialOption() {
        return CommercialOption;
    }

    public void setCommercialOption(String commercialOption) {
        CommercialOption = commercialOption;
    }

    public String getITOption() {
        return ITOption;
    }

    /**
     * Same shadowing as in setTEnquiryId: the this. prefix is what makes the value reach the
     * field.
     */
    public void setITOption(String ITOption) {
        this.ITOption = ITOption;
    }

    public String getFace2Face() {
        return Face2Face;
    }

    public void setFace2Face(String face2Face) {
        Face2Face = face2Face;
    }

    public String getNoOfVisit() {
        return NoOfVisit;
    }

    public void setNoOfVisit(String noOfVisit) {
        NoOfVisit = noOfVisit;
    }

    public String getPreferredProject() {
        return PreferredProject;
    }

    /**
     * Does not touch PreferredProjectId; callers changing the project should set the id too.
     */
    public void setPreferredProject(String preferredProject) {
        PreferredProject = preferredProject;
    }

    public String getSalesAgentAssigned() {
        return SalesAgentAssigned;
    }

    /**
     * Leaves SalesAgentAssignedId unchanged, so reassigning an agent needs both setters.
     */
    public void setSalesAgentAssigned(String salesAgentAssigned) {
        SalesAgentAssigned = salesAgentAssigned;
    }

    public String getPresalesAgentAssigned() {
        return PresalesAgentAssigned;
    }

    /**
     * Leaves PresalesAgentAssignedId unchanged; the id has its own setter further down.
     */
    public void setPresalesAgentAssigned(String presalesAgentAssigned) {
        PresalesAgentAssigned = presalesAgentAssigned;
    }

    public String getCallStatus() {
        return CallStatus;
    }

    public void setCallStatus(String callStatus) {
        CallStatus = callStatus;
    }

    public String getEnquiryStatus() {
        return EnquiryStatus;
    }

    /**
     * Independent of StatusChangeReason; nothing here requires a reason when the status changes.
     */
    public void setEnquiryStatus(String enquiryStatus) {
        EnquiryStatus = enquiryStatus;
    }

    public String getFollowUp() {
        return FollowUp;
    }

    /**
     * Independent of FollowUpDate, FollowUpTime, FollowUpStatus and FollowUpType, each of which
     * has to be set on its own.
     */
    public void setFollowUp(String followUp) {
        FollowUp = followUp;
    }

    public String getFollowUpDate() {
        return FollowUpDate;
    }

    public void setFollowUpDate(String followUpDate) {
        FollowUpDate = followUpDate;
    }

    public String getFollowUpTime() {
        return FollowUpTime;
    }

    public void setFollowUpTime(String followUpTime) {
        FollowUpTime = followUpTime;
    }

    public String getPossession() {
        return Possession;
    }

    public void setPossession(String possession) {
        Possession = possession;
    }

    public String getStatusChangeReason() {
        return StatusChangeReason;
    }

    public void setStatusChangeReason(String statusChangeReason) {
        StatusChangeReason = statusChangeReason;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    /**
     * Accepts any text, including a value later than the follow-up dates; no ordering is enforced.
     */
    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getInteractionComments() {
        return InteractionComments;
    }

    public void setInteractionComments(String interactionComments) {
        InteractionComments = interactionComments;
    }

    public String getFollowUpDetails() {
        return FollowUpDetails;
    }

    public void setFollowUpDetails(String followUpDetails) {
        FollowUpDetails = followUpDetails;
    }

    public String getFollowUpStatus() {
        return FollowUpStatus;
    }

    public void setFollowUpStatus(String followUpStatus) {
        FollowUpStatus = followUpStatus;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getSubSource() {
        return SubSource;
    }

    public void setSubSource(String subSource) {
        SubSource = subSource;
    }

    public String getFollowUpType() {
        return FollowUpType;
    }

    public void setFollowUpType(String followUpType) {
        FollowUpType = followUpType;
    }

    public String getTypeOfLead() {
        return TypeOfLead;
    }

    public void setTypeOfLead(String typeOfLead) {
        TypeOfLead = typeOfLead;
    }

    public String getMsgDetails() {
        return MsgDetails;
    }

    public void setMsgDetails(String msgDetails) {
        MsgDetails = msgDetails;
    }

    public String getContactedBy() {
        return ContactedBy;
    }

    public void setContactedBy(String contactedBy) {
        ContactedBy = contactedBy;
    }

    public String getPropertyType() {
        return PropertyType;
    }

    public void setPropertyType(String propertyType) {
        PropertyType = propertyType;
    }

    public String getCounter() {
        return Counter;
    }

    /**
     * Stores the given text unchanged; no increment helper exists here, so counting happens in the
     * caller.
     */
    public void setCounter(String counter) {
        Counter = counter;
    }

    public String getProjectVisited() {
        return ProjectVisited;
    }

    public void setProjectVisited(String projectVisited) {
        ProjectVisited = projectVisited;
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

    public String getPreferredProjectId() {
        return PreferredProjectId;
    }

    /**
     * Setting only the id leaves PreferredProject with its old name.
     */
    public void setPreferredProjectId(String preferredProjectId) {
        PreferredProjectId = preferredProjectId;
    }

    public String getSalesAgentAssignedId() {
        return SalesAgentAssignedId;
    }

    /**
     * Setting only the id leaves SalesAgentAssigned with its old name.
     */
    public void setSalesAgentAssignedId(String salesAgentAssignedId) {
        SalesAgentAssignedId = salesAgentAssignedId;
    }

    public String getCampaign() {
        return Campaign;
    }

    public void setCampaign(String campaign) {
        Campaign = campaign;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPresalesAgentAssignedId() {
        return PresalesAgentAssignedId;
    }

    /**
     * Setting only the id leaves PresalesAgentAssigned with its old name.
     */
    public void setPresalesAgentAssignedId(String presalesAgentAssignedId) {
        PresalesAgentAssignedId = presalesAgentAssignedId;
    }

    @Override
    public String toString() {
        // Unset fields print as 'null', so a fresh object begins "EnquiryDetail{IsActive='null',
        // EnquiryId='null', FirstName='null'"; MobileNo, Email and the other contact fields are
        // printed in full.
        return "EnquiryDetail{" +
                "IsActive='" + IsActive + '\'' +
                ", EnquiryId='" + EnquiryId + '\'' +
                ", FirstName='" + FirstName + '\'' +
                ", LastName='" + LastName + '\'' +
                ", Address='" + Address + '\'' +
                ", City='" + City + '\'' +
                ", CountryCode='" + CountryCode + '\'' +
                ", MobileNo='" + MobileNo + '\'' +
                ", Email='" + Email + '\'' +
                ", RequirementType='" + RequirementType + '\'' +
                ", Budget='" + Budget + '\'' +
                ", Bhk='" + Bhk + '\'' +
                ", PreferredCity='" + PreferredCity + '\'' +
                ", VisitSite='" + VisitSite + '\'' +
                ", AlternateNo='" + AlternateNo + '\'' +
                ", PreferredLocation='" + PreferredLocation + '\'' +
                ", PrimaryPurpose='" + PrimaryPurpose + '\'' +
                ", Source='" + Source + '\'' +
                ", PreferredState='" + PreferredState + '\'' +
                ", Occupation='" + Occupation + '\'' +
                ", Relationship='" + Relationship + '\'' +
                ", Dob='" + Dob + '\'' +
                ", CommercialOption='" + CommercialOption + '\'' +
                ", ITOption='" + ITOption + '\'' +
                ", Face2Face='" + Face2Face + '\'' +
                ", NoOfVisit='" + NoOfVisit + '\'' +
                ", PreferredProject='" + PreferredProject + '\'' +
                ", PreferredProjectId='" + PreferredProjectId + '\'' +
                ", SalesAgentAssignedId='" + SalesAgentAssignedId + '\'' +
                ", SalesAgentAssigned='" + SalesAgentAssigned + '\'' +
                ", PresalesAgentAssigned='" + PresalesAgentAssigned + '\'' +
                ", CallStatus='" + CallStatus + '\'' +
                ", EnquiryStatus='" + EnquiryStatus + '\'' +
                ", FollowUp='" + FollowUp + '\'' +
                ", FollowUpDate='" + FollowUpDate + '\'' +
                ", FollowUpTime='" + FollowUpTime + '\'' +
                ", Possession='" + Possession + '\'' +
                ", StatusChangeReason='" + StatusChangeReason + '\'' +
                ", CreatedOn='" + CreatedOn + '\'' +
                ", InteractionComments='" + InteractionComments + '\'' +
                ", FollowUpDetails='" + FollowUpDetails + '\'' +
                ", FollowUpStatus='" + FollowUpStatus + '\'' +
                ", FollowUpType='" + FollowUpType + '\'' +
                ", Remark='" + Remark + '\'' +
                ", SubSource='" + SubSource + '\'' +
                ", Campaign='" + Campaign + '\'' +
                ", TypeOfLead='" + TypeOfLead + '\'' +
                ", MsgDetails='" + MsgDetails + '\'' +
                ", ContactedBy='" + ContactedBy + '\'' +
                ", PropertyType='" + PropertyType + '\'' +
                ", Counter='" + Counter + '\'' +
                ", ProjectVisited='" + ProjectVisited + '\'' +
                ", PreferredDate='" + PreferredDate + '\'' +
                ", PreferredTime='" + PreferredTime + '\'' +
                ", PresalesAgentAssignedId='" + PresalesAgentAssignedId + '\'' +
                '}';
    }
}
