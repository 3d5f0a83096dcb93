/*
 * Plain bean for one call, filled through setters and read through getters; no method checks a
 * value or links one field to another.
 */
package com.selnotec.tru_Realty.Model;

/**
 * One phone call to a lead: the number, the call type, when it started and how long it lasted.
 */
public class CallDetails {

    private String phoneNo;
    private String callType;
    /**
     * The start time is plain text, so parsing or ordering calls by time is left to whoever reads
     * it.
     */
    private String callDayTime;
    /**
     * Duration is stored twice, as a seconds count and as separate text, and each setter changes
     * only its own field; the caller keeps them in step, for example 125 beside 00:02:05.
     */
    private int callDurationInSec;
    private String callDurationInHhMmSs;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallDayTime() {
        return callDayTime;
    }

    public void setCallDayTime(String callDayTime) {
        this.callDayTime = callDayTime;
    }

    public int getCallDurationInSec() {
        return callDurationInSec;
    }

    public void setCallDurationInSec(int callDurationInSec) {
        this.callDurationInSec = callDurationInSec;
    }

    public String getCallDurationInHhMmSs() {
        return callDurationInHhMmSs;
    }

    public void setCallDurationInHhMmSs(String callDurationInHhMmSs) {
        this.callDurationInHhMmSs = callDurationInHhMmSs;
    }
}
