// Stand-in for Google Play services (com.google.android.gms.location), a host program on a phone that is absent here.
// Fixes come from Android's LocationManager: high accuracy from GPS_PROVIDER, any other priority from NETWORK_PROVIDER.
package com.google.android.gms.location;

import android.location.LocationManager;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority = 102;
    private long interval = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** LocationManager has one minimum time between fixes, the interval, so there is nothing faster to allow. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    long getInterval() {
        return interval;
    }

    String getProvider() {
        // The no-power priority also polls the network here; in Play services it only receives
        // fixes other apps request.
        return priority == PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }
}
