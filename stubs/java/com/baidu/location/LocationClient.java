/*
 * Stand-in for the Baidu location SDK's client: hands the device's fixes from Android's
 * LocationManager to the registered listeners (see standin.DeviceLocation).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import standin.DeviceLocation;

public class LocationClient {

    private final DeviceLocation device;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
        device = new DeviceLocation(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        // Fixes come straight from Android's providers in raw device coordinates, where Baidu
        // converts them to the coordinate type set on the option.
        device.start(new DeviceLocation.Callback() {
            @Override
            public void onFix(Location location, Address address) {
                if (option.scanSpan < 1000) {
                    device.stop();
                }
                BDLocation fix = new BDLocation(location, address);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        device.stop();
    }

    public boolean isStarted() {
        return device.isStarted();
    }
}
