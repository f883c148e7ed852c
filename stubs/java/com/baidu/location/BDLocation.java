/*
 * Stand-in for the Baidu location SDK's fix: the device's position as Android's LocationManager
 * gives it, with the address that Android's Geocoder finds (see standin.DeviceLocation).
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import standin.DeviceLocation;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final Location location;
    private final Address address;

    public BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getRadius() {
        return location.getAccuracy();
    }

    /**
     * Only 61 or 161 here; Baidu also gives 66 for offline fixes and error codes on failure.
     */
    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    public String getAddrStr() {
        return DeviceLocation.line(address);
    }

    public String getLocationDescribe() {
        return address == null ? null : address.getFeatureName();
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
