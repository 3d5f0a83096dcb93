// Stand-in for Google Play services (com.google.android.gms.location), a host program on a phone that is absent here.
// The answer of a settings check that passed; the app reads nothing from it.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
