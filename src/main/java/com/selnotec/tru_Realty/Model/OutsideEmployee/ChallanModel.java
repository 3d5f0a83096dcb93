/*
 * Carries two int identifiers and two strings through plain getters and setters. Unset ints read
 * as 0 and unset strings as null, so an unset ID cannot be told apart from a stored 0.
 */
package com.selnotec.tru_Realty.Model.OutsideEmployee;

public class ChallanModel {
    int ChalanId;
    String ChalanNo;
    String ChalanDate;
    int SupplierId;

    public int getChalanId() {
        return ChalanId;
    }

    public void setChalanId(int chalanId) {
        ChalanId = chalanId;
    }

    public String getChalanNo() {
        return ChalanNo;
    }

    public void setChalanNo(String chalanNo) {
        ChalanNo = chalanNo;
    }

    public String getChalanDate() {
        return ChalanDate;
    }

    public void setChalanDate(String chalanDate) {
        ChalanDate = chalanDate;
    }

    public int getSupplierId() {
        return SupplierId;
    }

    public void setSupplierId(int supplierId) {
        SupplierId = supplierId;
    }
}
