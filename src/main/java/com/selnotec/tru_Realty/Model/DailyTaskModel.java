/*
 * Holds one task record as five String fields and one boolean flag, read and written through plain
 * accessors; nothing converts, checks or links any value.
 */
package com.selnotec.tru_Realty.Model;

public class DailyTaskModel {

    private String TaskId;
    private String TaskName;
    private String TaskDescription;
    /**
     * Kept as text with no parsing, so "1.5" and "abc" are both accepted; a caller doing
     * arithmetic on hours must parse it first.
     */
    private String TaskHour;
    private String IsEditable;
    /**
     * Primitive, so it starts false until setValid(true) is called, while the String fields start
     * null.
     */
    private boolean IsValid;

    /**
     * Named isValid rather than getIsValid, so under JavaBeans naming the exposed property is
     * valid, not IsValid.
     */
    public boolean isValid() {
        return IsValid;
    }

    @Override
    public String toString() {
        // Unset String fields print as 'null'; with only TaskId "7" set the result begins
        // "DailyTaskModel{TaskId='7', TaskName='null'" and ends "IsValid=false}".
        return "DailyTaskModel{" +
                "TaskId='" + TaskId + '\'' +
                ", TaskName='" + TaskName + '\'' +
                ", TaskDescription='" + TaskDescription + '\'' +
                ", TaskHour='" + TaskHour + '\'' +
                ", IsEditable='" + IsEditable + '\'' +
                ", IsValid=" + IsValid +
                '}';
    }

    public void setValid(boolean valid) {
        IsValid = valid;
    }

    public String getTaskHour() {
        return TaskHour;
    }

    public void setTaskHour(String taskHour) {
        TaskHour = taskHour;
    }

    public String getIsEditable() {
        return IsEditable;
    }

    public void setIsEditable(String isEditable) {
        IsEditable = isEditable;
    }

    public String getTaskId() {
        return TaskId;
    }

    public void setTaskId(String taskId) {
        TaskId = taskId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public String getTaskDescription() {
        return TaskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        TaskDescription = taskDescription;
    }
}
