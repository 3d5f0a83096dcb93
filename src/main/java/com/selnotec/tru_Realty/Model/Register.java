/*
 * Carries the fields of a registration form as a mutable bean: personal and contact details,
 * preferences, identity and tax numbers, and the chosen registration type. Every field is a
 * String, and none is validated, trimmed or converted here, so mobile numbers, dates of birth and
 * budgets stay exactly as set. The class declares no toString, so printing an instance gives
 * Object's class name and hash code rather than field values.
 */
package com.selnotec.tru_Realty.Model;

public class Register {
    private String FirstName;
    private String LastName;
    private String City;
    private String Email;
    /**
     * Password and ConfirmPswd are stored separately, and nothing in this class compares them.
     */
    private String Password;
    private String ConfirmPswd;
    private String Address;
    private String Mobile;
    /**
     * DOB is free text; no date format is enforced.
     */
    private String DOB;
    private String PreCity;
    private String PreLoc;
    /**
     * Identity and tax numbers are kept as Strings, which keeps any leading zeros that a numeric
     * type would drop.
     */
    private String ReraNo;
    private String PanNo;
    private String AdharNo;
    private String Organisation;
    /**
     * RegisterAs and SelectType are plain Strings, so the accepted choices are not listed or
     * checked here.
     */
    private String RegisterAs;
    private String Budget;
    private String SelectType;
    private String FlatWithTru;
    private String GstinNo;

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

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getConfirmPswd() {
        return ConfirmPswd;
    }

    public void setConfirmPswd(String confirmPswd) {
        ConfirmPswd = confirmPswd;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * JavaBeans naming keeps DOB upper-case as the property name because the part after get starts
     * with two capitals, whereas getFirstName yields firstName.
     */
    public String getDOB() {
        return DOB;
    }

    public void setDOB(String dob) {
        DOB = dob;
    }

    public String getPreCity() {
        return PreCity;
    }

    public void setPreCity(String preCity) {
        PreCity = preCity;
    }

    public String getPreLoc() {
        return PreLoc;
    }

    public void setPreLoc(String preLoc) {
        PreLoc = preLoc;
    }

    public String getReraNo() {
        return ReraNo;
    }

    public void setReraNo(String reraNo) {
        ReraNo = reraNo;
    }

    public String getPanNo() {
        return PanNo;
    }

    public void setPanNo(String panNo) {
        PanNo = panNo;
    }

    public String getAdharNo() {
        return AdharNo;
    }

    public void setAdharNo(String adharNo) {
        AdharNo = adharNo;
    }

    public String getOrganisation() {
        return Organisation;
    }

    public void setOrganisation(String organisation) {
        Organisation = organisation;
    }

    public String getRegisterAs() {
        return RegisterAs;
    }

    public void setRegisterAs(String registerAs) {
        RegisterAs = registerAs;
    }

    public String getBudget() {
        return Budget;
    }

    public void setBudget(String budget) {
        Budget = budget;
    }

    public String getSelectType() {
        return SelectType;
    }

    public void setSelectType(String selectType) {
        SelectType = selectType;
    }

    public String getFlatWithTru() {
        return FlatWithTru;
    }

    public void setFlatWithTru(String flatWithTru) {
        FlatWithTru = flatWithTru;
    }

    public String getGstinNo() {
        return GstinNo;
    }

    public void setGstinNo(String gstinNo) {
        GstinNo = gstinNo;
    }
}
