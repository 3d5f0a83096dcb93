/*
 * Mutable bean holding one profile as twenty-two independent text fields, each with a plain getter
 * and setter; no method validates, trims or converts a value, so the text a caller stores is
 * exactly what the matching getter later returns.
 */
package com.selnotec.tru_Realty.Model;

/**
 * A channel partner's or CRO's profile as read from the profile call. Every value is the text that
 * JSONObject.getString gave, so an empty field may hold the text "null".
 */
public class ProfileData {

    /**
     * The identifier is text rather than a number, so comparing it with a numeric id such as
     * NameId's needs an explicit parse first.
     */
    private String ID;
    private String Name;
    /**
     * Mobile numbers are text, which keeps leading zeros or a plus sign that a numeric type would
     * drop.
     */
    private String MobNo;
    private String AltMobno;
    private String EmailId;
    private String ReraNo;
    /**
     * Type, Org and Occupation are free text; nothing here limits them to a fixed set of values.
     */
    private String Type;
    private String Org;
    private String Occupation;
    /**
     * Identity document numbers are stored as given, with no format check.
     */
    private String PanNo;
    private String AadharNo;
    /**
     * Address through Pincode make up the postal address; Pincode is text like the phone numbers,
     * so leading zeros survive.
     */
    private String Address;
    private String City;
    private String Landmark;
    private String State;
    private String Country;
    private String Pincode;
    /**
     * The bank and payment fields, like every other field, accept any string, including the
     * literal text null.
     */
    private String BankName;
    private String Branch;
    private String IfscCode;
    private String UpiCode;
    private String AccountNo;

    /**
     * Getters return the stored reference directly, so a field that was never set gives Java null,
     * which differs from the text null that a parsed empty value may carry.
     */
    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobNo() {
        return MobNo;
    }

    public void setMobNo(String mobNo) {
        MobNo = mobNo;
    }

    public String getAltMobno() {
        return AltMobno;
    }

    public void setAltMobno(String altMobno) {
        AltMobno = altMobno;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getReraNo() {
        return ReraNo;
    }

    public void setReraNo(String reraNo) {
        ReraNo = reraNo;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getOrg() {
        return Org;
    }

    public void setOrg(String org) {
        Org = org;
    }

    public String getOccupation() {
        return Occupation;
    }

    public void setOccupation(String occupation) {
        Occupation = occupation;
    }

    public String getPanNo() {
        return PanNo;
    }

    public void setPanNo(String panNo) {
        PanNo = panNo;
    }

    public String getAadharNo() {
        return AadharNo;
    }

    public void setAadharNo(String aadharNo) {
        AadharNo = aadharNo;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getLandmark() {
        return Landmark;
    }

    public void setLandmark(String landmark) {
        Landmark = landmark;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getPincode() {
        return Pincode;
    }

    public void setPincode(String pincode) {
        Pincode = pincode;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBranch() {
        return Branch;
    }

    public void setBranch(String branch) {
        Branch = branch;
    }

    public String getIfscCode() {
        return IfscCode;
    }

    public void setIfscCode(String ifscCode) {
        IfscCode = ifscCode;
    }

    public String getUpiCode() {
        return UpiCode;
    }

    public void setUpiCode(String upiCode) {
        UpiCode = upiCode;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }
}
