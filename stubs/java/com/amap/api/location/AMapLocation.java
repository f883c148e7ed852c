/*
 * Stand-in for the AMap location SDK's fix: the device's position from Android's LocationManager,
 * with the Geocoder's address under the extra "desc" and in its parts (see standin.DeviceLocation).
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

    private final Address address;

    public AMapLocation(Location location, Address address) {
        super(location);
        this.address = address;
    }

    public String getProvince() {
        return address == null ? null : address.getAdminArea();
    }

    public String getCity() {
        return address == null ? null : address.getLocality();
    }

    public String getDistrict() {
        return address == null ? null : address.getSubLocality();
    }
}
