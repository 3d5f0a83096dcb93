/*
 * Holds one selectable person entry with name, ids, role, email and user type, all as Strings,
 * plus a toString that prints each field quoted.
 */
package com.selnotec.tru_Realty.Model.Meetings;

public class SelectorEmpVen {
    /**
     * No constructor is declared, so every field is null until its setter is called, and toString
     * then prints 'null' for it.
     */
    private String Name;
    private String EmpVenId;
    private String Role;
    private String EmailId;
    private String UserId;
    private String UserType;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmpVenId() {
        return EmpVenId;
    }

    public void setEmpVenId(String empVenId) {
        EmpVenId = empVenId;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String emailId) {
        EmailId = emailId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    /**
     * Field order in the output follows declaration order, so a fresh instance prints
     * SelectorEmpVen{Name='null', EmpVenId='null', and so on through UserType.
     */
    @Override
    public String toString() {
        return "SelectorEmpVen{" +
                "Name='" + Name + '\'' +
                ", EmpVenId='" + EmpVenId + '\'' +
                ", Role='" + Role + '\'' +
                ", EmailId='" + EmailId + '\'' +
                ", UserId='" + UserId + '\'' +
                ", UserType='" + UserType + '\'' +
                '}';
    }
}
