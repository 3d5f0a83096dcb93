// Stand-in for Google Play services (com.google.android.gms.location), a host program on a phone that is absent here.
package com.google.android.gms.location;

/**
 * Lacks onLocationAvailability, which Play services also calls on this class.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
