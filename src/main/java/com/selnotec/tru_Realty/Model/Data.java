/*
 * Carries one user's identity and session details as twelve String fields behind plain getters and
 * setters, with a toString that lists them all. Implementing Serializable lets an instance go
 * through Java object serialization as one object, and since every field is a String nothing extra
 * is needed for that. No setter validates, trims or normalises its input, so nulls, empty strings
 * and any format are stored exactly as given and returned unchanged by the matching getter.
 */
package com.selnotec.tru_Realty.Model;

import java.io.Serializable;

public class Data implements Serializable {

    private String UserId;
    private String UserEmail;
    private String UserType;
    private String EntityId;
    private String Firstname;
    private String LastName;
    private String Role;
    private String TenantId;
    private String Level;
    /**
     * The only field written in lower case; getToken and setToken still follow the same naming
     * pattern as the others, so bean tooling sees the property as token either way.
     */
    private String token;
    private String EmpModule;
    /**
     * Text, so leading zeros and a plus sign survive unchanged; nothing here checks digits or
     * length.
     */
    private String UserMobileNo;

    public String getEmpModule() {
        return EmpModule;
    }

    public void setEmpModule(String empModule) {
        EmpModule = empModule;
    }

    public String getUserMobileNo() {
        return UserMobileNo;
    }

    public void setUserMobileNo(String userMobileNo) {
        UserMobileNo = userMobileNo;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserEmail() {
        return UserEmail;
    }

    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getEntityId() {
        return EntityId;
    }

    public void setEntityId(String entityId) {
        EntityId = entityId;
    }

    /**
     * The property is spelt Firstname, so its accessor is getFirstname, while the surname uses
     * getLastName with a capital N.
     */
    public String getFirstname() {
        return Firstname;
    }

    public void setFirstname(String firstname) {
        Firstname = firstname;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        TenantId = tenantId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order, unset ones as 'null', and prints the token
        // value in full.
        return "Data{" +
                "UserId='" + UserId + '\'' +
                ", UserEmail='" + UserEmail + '\'' +
                ", UserType='" + UserType + '\'' +
                ", EntityId='" + EntityId + '\'' +
                ", Firstname='" + Firstname + '\'' +
                ", LastName='" + LastName + '\'' +
                ", Role='" + Role + '\'' +
                ", TenantId='" + TenantId + '\'' +
                ", Level='" + Level + '\'' +
                ", token='" + token + '\'' +
                ", EmpModule='" + EmpModule + '\'' +
                ", UserMobileNo='" + UserMobileNo + '\'' +
                '}';
    }
}
