// Stand-in for Google Play services (com.google.android.gms.location), a host program on a phone that is absent here.
// The settings check passes when Android's LocationManager has the provider that each request reads enabled
// (GPS for high accuracy), else fails with a ResolvableApiException.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest settingsRequest) {
        for (LocationRequest request : settingsRequest.requests) {
            if (!locationManager.isProviderEnabled(request.getProvider())) {
                // Every failure here is resolvable; Play services fails with a plain ApiException
                // when the user cannot fix the settings.
                return new Task<>(null, new ResolvableApiException("Location provider " + request.getProvider() + " is off"));
            }
        }
        return new Task<>(new LocationSettingsResponse(), null);
    }
}
