/*
 * Robolectric shadow for Geocoder that reports a geocoder as present and turns any position into
 * one fixed address in Locale.CHINA, so location code under test always gets a street back.
 */
package com.dortalio.manage.lbs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A phone whose geocoder knows the street at every position.
 */
@Implements(Geocoder.class)
public class StreetGeocoderShadow {

    static final String STREET = "上海市黄浦区人民大道200号";

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * maxResults is ignored: the list always holds one Address, and that Address echoes the
     * coordinates it was asked about.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, STREET);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return Collections.singletonList(address);
    }
}
