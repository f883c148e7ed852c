/*
 * Stand-in for the Tencent location SDK's manager: hands the device's fixes from Android's
 * LocationManager to each listener, with the Geocoder's address (see standin.DeviceLocation).
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DeviceLocation;

public class TencentLocationManager {

    private static TencentLocationManager instance;
    private final Context context;
    private final Map<TencentLocationListener, DeviceLocation> running = new HashMap<TencentLocationListener, DeviceLocation>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /**
     * The request is ignored here. Fixes come about once a second from each enabled provider, and
     * the call always returns 0, whereas the Tencent SDK follows the request's interval and
     * returns a nonzero code when registering fails.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        DeviceLocation device = new DeviceLocation(context);
        running.put(listener, device);
        device.start(new DeviceLocation.Callback() {
            @Override
            public void onFix(Location location, Address address) {
                listener.onLocationChanged(new Fix(location, address), TencentLocation.ERROR_OK, "");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        DeviceLocation device = running.remove(listener);
        if (device != null) {
            device.stop();
        }
    }

    private static class Fix implements TencentLocation {
        private final Location location;
        private final Address address;

        Fix(Location location, Address address) {
            this.location = location;
            this.address = address;
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        public float getAccuracy() {
            return location.getAccuracy();
        }

        public String getProvider() {
            return location.getProvider();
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

        public String getStreetNo() {
            return address == null ? null : address.getSubThoroughfare();
        }

        public List<TencentPoi> getPoiList() {
            List<TencentPoi> pois = new ArrayList<TencentPoi>();
            if (address != null && address.getFeatureName() != null) {
                final String name = address.getFeatureName();
                pois.add(new TencentPoi() {
                    public String getName() {
                        return name;
                    }
                });
            }
            return pois;
        }
    }
}
