/*
 * Holds per-person call and conversion figures: name, role and project, total talk time as text,
 * and integer totals for calls, scheduled site visits, bookings and leads.
 */
package com.selnotec.tru_Realty.Model;

public class SalesPreSales {
    /**
     * Several fields share one declaration. The four Strings start null and the four ints start at
     * 0, so an unset total reads as zero rather than missing.
     */
    private String Name,Role,Project,Total_Talktime;
    private int Total_Calls,SiteVisit_Scheduled,Bookings,Total_Leads;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public String getProject() {
        return Project;
    }

    public void setProject(String project) {
        Project = project;
    }

    /**
     * Talk time is text while the other totals are ints, so it cannot be summed without parsing.
     */
    public String getTotal_Talktime() {
        return Total_Talktime;
    }

    public void setTotal_Talktime(String total_Talktime) {
        Total_Talktime = total_Talktime;
    }

    public int getTotal_Calls() {
        return Total_Calls;
    }

    public void setTotal_Calls(int total_Calls) {
        Total_Calls = total_Calls;
    }

    public int getSiteVisit_Scheduled() {
        return SiteVisit_Scheduled;
    }

    public void setSiteVisit_Scheduled(int siteVisit_Scheduled) {
        SiteVisit_Scheduled = siteVisit_Scheduled;
    }

    public int getBookings() {
        return Bookings;
    }

    public void setBookings(int bookings) {
        Bookings = bookings;
    }

    public int getTotal_Leads() {
        return Total_Leads;
    }

    public void setTotal_Leads(int total_Leads) {
        Total_Leads = total_Leads;
    }
}
