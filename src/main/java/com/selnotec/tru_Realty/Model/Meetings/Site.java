/*
 * Pairs a site id with a site name as Strings, with getters, setters and a toString that prints
 * both quoted.
 */
package com.selnotec.tru_Realty.Model.Meetings;

public class Site {
    private String SiteId;
    private String SiteName;

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getSiteName() {
        return SiteName;
    }

    @Override
    public String toString() {
        return "Site{" +
                "SiteId='" + SiteId + '\'' +
                ", SiteName='" + SiteName + '\'' +
                '}';
    }

    /**
     * Declared after toString, but member order has no effect in Java.
     */
    public void setSiteName(String siteName) {
        SiteName = siteName;
    }
}
