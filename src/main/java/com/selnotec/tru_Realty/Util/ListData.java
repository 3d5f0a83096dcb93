/*
 * Supplies the fixed text choices the app offers for lead source, occupation, department, task
 * status, a discussed/postponed status, employee type, requirement type, budget, city, possession
 * time, lead and enquiry status, reasons for warm, cold, unqualified or lost leads, issue status,
 * presales status and campaign. Each static method builds and returns a new ArrayList on every
 * call, so the class holds no state and a caller may add, remove or sort entries without touching
 * any other caller's copy. The position of each string is its index in the returned list, and many
 * lists reserve index 0 for a prompt, leaving real choices from index 1.
 */
package com.selnotec.tru_Realty.Util;

import java.util.ArrayList;
import java.util.List;

public class ListData {
    /**
     * Index 0 is the prompt "Select Source*", which carries the same trailing asterisk as the city
     * and reason prompts, so real sources start at index 1.
     */
    public static List<String> getSourceList() {
        List<String> list = new ArrayList<>();
        list.add("Select Source*");
        list.add("Walk-In");
        list.add("NewsPaper");
        list.add("Tv Advertise");
        list.add("Radio");
        list.add("Web");
        list.add("Digital Sites");
        list.add("Emp Referral");
        list.add("Channel Partner Referral");
        list.add("Customer Referral");
        list.add("SMS");
        list.add("Exhibition");
        list.add("Hoarding");
        list.add("Facebook");
        list.add("Website");
        list.add("Mobile App");
        list.add("Online Chat");
        list.add("Radio");
        list.add("Google");
        list.add("Magickbricks");
        list.add("99 Acres");
        list.add("Toll Free");
        list.add("Virtual Number");
        list.add("Housing.Com");
        list.add("Emailer");

        return list;
    }

    /**
     * Five occupations follow the prompt, giving a list of size 6 with real choices at indexes 1
     * to 5.
     */
    public static List<String> getOccupationList() {
        List<String> list = new ArrayList<>();
        list.add("Select Occupation");
        list.add("Service");
        list.add("Business");
        list.add("Retirement");
        list.add("Consultant");
        list.add("House-wife");
        return list;
    }

    public static List<String> getDepartmentList() {
        List<String> list = new ArrayList<>();
        list.add("Select Department");
        list.add("Sales");
        list.add("DND");
        list.add("HR");
        list.add("Accounts");
        list.add("Execution");
        list.add("Marketing");
        return list;
    }

    /**
     * Unlike most lists here this one has no prompt: index 0 is the real value "New", so code that
     * treats index 0 as nothing selected must not be used with it.
     */
    public static List<String> getTaskStatus() {
        List<String> list = new ArrayList<>();
        list.add("New");
        list.add("Inprocess");
        list.add("Completed");
        return list;
    }

    /**
     * Also has no prompt; "New" sits at index 0 and the five values are all real choices.
     */
    public static List<String> getStatus() {
        List<String> list = new ArrayList<>();
        list.add("New");
        list.add("Discussed");
        list.add("Not Discussed");
        list.add("Postponed");
        list.add("Cancel");
        return list;
    }

    /**
     * The first label offers all four types at once rather than asking for one, so index 0 here is
     * a choice in its own right, not an empty pick.
     */
    public static List<String> getEmpType() {
        List<String> list = new ArrayList<>();
        list.add("--Select All--");
        list.add("Employee");
        list.add("Retainer");
        list.add("Contractor");
        list.add("Consultant");
        return list;
    }

    public static List<String> getRequirementTypeList() {
        List<String> list = new ArrayList<>();
        list.add("Select Type of Requirement");
        list.add("Residential");
        list.add("Commercial");
        list.add("IT Park");
        return list;
    }

    /**
     * After the prompt the bands run 0 to 25, then steps of 10 up to 95, with the last band
     * open-ended. Each lower bound equals the previous upper bound, so a value of 35 fits both "25
     * to 35 ₹" and "35 to 45 ₹". The prompt gives the unit as lacs.
     */
    public static List<String> getBudgetList() {
        List<String> list = new ArrayList<>();
        list.add("Select Budget(In Lacs)");
        list.add("0 to 25 ₹");
        list.add("25 to 35 ₹");
        list.add("35 to 45 ₹");
        list.add("45 to 55 ₹");
        list.add("55 to 65 ₹");
        list.add("65 to 75 ₹");
        list.add("75 to 85 ₹");
        list.add("85 to 95 ₹");
        list.add("95 to More than 100 ₹");
        return list;
    }

    public static List<String> getCityList() {
        List<String> list = new ArrayList<>();
        list.add("Select Preferred City*");
        list.add("Pune");
        list.add("Mumbai");
        list.add("Nashik");
        return list;
    }

    /**
     * After the prompt, the entry at index i reads "(i - 1) Month" for 0 to 12 months. For
     * example, index 4 is "3 Month", so turning a picked index into a month count means
     * subtracting 1.
     */
    public static List<String> getPossessionMonthList() {
        List<String> list = new ArrayList<>();
        list.add("Select Possession in Month");
        list.add("0 Month");
        list.add("1 Month");
        list.add("2 Month");
        list.add("3 Month");
        list.add("4 Month");
        list.add("5 Month");
        list.add("6 Month");
        list.add("7 Month");
        list.add("8 Month");
        list.add("9 Month");
        list.add("10 Month");
        list.add("11 Month");
        list.add("12 Month");
        return list;
    }

    /**
     * No prompt: 13 real statuses with "New" at index 0, running from first contact through site
     * visit and negotiation to booked, cold, unqualified or lost.
     */
    public static List<String> getLeadStatusList() {
        List<String> list = new ArrayList<>();
        list.add("New");
        list.add("Warm");
        list.add("Hot");
        list.add("Contact Establish");
        list.add("Site Visit Scheduled");
        list.add("Site Visit Done");
        list.add("Negotiation");
        list.add("Booked");
        list.add("Cold");
        list.add("EOI Submitted");
        list.add("Unqualified");
        list.add("Lost");
        list.add("Assigned to Presales");
        return list;
    }

    /**
     * Index 0 "Select" is a prompt. The rest mixes day-based entries such as "Todays FollowUp"
     * with status names such as "Warm" and "Hot" that also appear in getPreSalesStatusList.
     * Unqualified and lost leads are split into run-together by-presale and by-sales entries, plus
     * one entry covering all of them; callers get these spellings exactly as written.
     */
    public static List<String> getEnquiryStatusList() {
        List<String> list = new ArrayList<>();
        list.add("Select");
        list.add("My Todays Calls");
        list.add("Todays FollowUp");
        list.add("No Action Planned");
        list.add("Re-engaged Leads");
        list.add("NRI Leads");
        list.add("Incoming");
        list.add("Prospect");
        list.add("Warm");
        list.add("Hot");
        list.add("Cold");
        list.add("UnqualifiedLostByPresale");
        list.add("UnqualifiedLostBySales");
        list.add("All - (Unqualified/Lost)");
        return list;
    }

    /**
     * "Not Interested" also appears in getLostReasonList and "Possession mismatch" in
     * getColdReasonList, so the same text can come from more than one reason list.
     */
    public static List<String> getUnqualifiedReasonList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Reason*");
        list.add("No Followup");
        list.add("Not Interested");
        list.add("Duplicate Customer");
        list.add("Looking for Commercial");
        list.add("Dropped the plan");
        list.add("Not answering / Responding");
        list.add("Is a Channel Partner");
        list.add("Customer already booked property in past with us");
        list.add("Possession mismatch");
        return list;
    }

    public static List<String> getLostReasonList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Reason*");
        list.add("Booked with competitor");
        list.add("Invalid Customer Contact Number");
        list.add("False Enquiry");
        list.add("Not Interested");
        list.add("Low Budget");
        return list;
    }

    /**
     * No prompt; "New" at index 0 is a real status, followed by four more.
     */
    public static List<String> getIssueStatusList() {
        List<String> list = new ArrayList<>();
        list.add("New");
        list.add("Duplicate");
        list.add("Assigned");
        list.add("Resolved");
        list.add("Closed");
        return list;
    }

    /**
     * Prompt at index 0, then seven statuses. Unqualified and lost appear here as single values,
     * not split by presale and sales as in getEnquiryStatusList.
     */
    public static List<String> getPreSalesStatusList() {
        List<String> list = new ArrayList<>();
        list.add("Select Status");
        list.add("Incoming");
        list.add("Prospect");
        list.add("Warm");
        list.add("Hot");
        list.add("Cold");
        list.add("Unqualified");
        list.add("Lost");
        return list;
    }

    /**
     * Seven reasons follow the "Select Reason*" prompt, so the list has size 8.
     */
    public static List<String> getWarmReasonList() {
        List<String> list = new ArrayList<>();
        list.add("Select Reason*");
        list.add("Had long discussion on call");
        list.add("Intrested in Sitevisit");
        list.add("Second Sitevisit");
        list.add("Spend long time during Sitevisit");
        list.add("Matches customer requirements");
        list.add("Matches customer Preferred location");
        list.add("Multiple incoming calls");

        return list;
    }

    /**
     * Eleven reasons follow the "Select Reason*" prompt, so the list has size 12.
     */
    public static List<String> getColdReasonList() {
        List<String> list = new ArrayList<>();
        list.add("Select Reason*");
        list.add("Loan Issues");
        list.add("Budget issues");
        list.add("Customer Postponed property buying");
        list.add("Requirement for lower floors");
        list.add("Location issue");
        list.add("Apartment size issue");
        list.add("Possession mismatch");
        list.add("Will visit as per Convenience");
        list.add("Looking for smaller apartment");
        list.add("Looking for Plot");
        list.add("Looking for larger apartment");

        return list;
    }

    /**
     * "Select Campaign" at index 0 is followed by 34 campaign names. Several share a base name
     * with different suffixes, such as "Hoarding" and "Hoardings - NH4", and each is kept as a
     * separate choice.
     */
    public static List<String> getCampaignList() {
        List<String> campaignList = new ArrayList<>();
        campaignList.add("Select Campaign");
        campaignList.add("Hoarding");
        campaignList.add("Puneville Luxury Campaign");
        campaignList.add("Puneville Festive Campaign");
        campaignList.add("Channel_partner");
        campaignList.add("Telemarketing");
        campaignList.add("Akshay Tritiya Campaign");
        campaignList.add("Digital Mailer CP");
        campaignList.add("Digitaltimes Campaign");
        campaignList.add("Mumbai Digital Campaign");
        campaignList.add("Laxis Digital Campaign");
        campaignList.add("Hoardings - Pimple Saudagar");
        campaignList.add("Hoardings - NH4");
        campaignList.add("Hoardings - Hinjewadi");
        campaignList.add("Organic");
        campaignList.add("Customer Happiness");
        campaignList.add("Team-default-outbound");
        campaignList.add("WCT Digital Campaign Revealer");
        campaignList.add("Northgate Homes Offline Campaign");
        campaignList.add("Northgate Homes Digital Campaign");
        campaignList.add("TOI pune HP ad");
        campaignList.add("Property Portals");
        campaignList.add("Wish Comes True Offline Campaign");
        campaignList.add("Wish Comes True Digital Campaign");
        campaignList.add("4BHKDigitalnewcampaign");
        campaignList.add("Woodsville Digital Campaign");
        campaignList.add("Hoarding - Woodsville");
        campaignList.add("Woodsville WCT Digital Campaign");
        campaignList.add("Hoardings - L-Axis");
        campaignList.add("L-axis");
        campaignList.add("Puneville WCT Digital Campaign");
        campaignList.add("Walkin");
        campaignList.add("Puneville");
        campaignList.add("Mumbai TOI Print Ads");
        campaignList.add("Bajaj Employee Mailer");

        return campaignList;
    }




}
