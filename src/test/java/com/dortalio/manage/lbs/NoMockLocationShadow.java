package com.dortalio.manage.lbs;

import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * A phone where this app is not the chosen mock-location app: adding a test provider is refused,
 * as the platform does there.
 */
@Implements(LocationManager.class)
public class NoMockLocationShadow extends ShadowLocationManager {

    @Implementation
    protected void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
            boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
            boolean supportsBearing, int powerRequirement, int accuracy) {
        throw new SecurityException("not allowed to perform MOCK_LOCATION");
    }
}
