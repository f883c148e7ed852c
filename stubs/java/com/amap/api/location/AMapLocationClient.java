/*
 * Stand-in for the AMap location SDK's client: hands the device's fixes from Android's
 * LocationManager to its listener (see standin.DeviceLocation).
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;

import standin.DeviceLocation;

public class AMapLocationClient {

    private final DeviceLocation device;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        device = new DeviceLocation(context);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        device.start(new DeviceLocation.Callback() {
            @Override
            public void onFix(Location location, Address address) {
                // Only the once flag is read; AMap also honours mode and interval, returns GCJ-02
                // coordinates instead of raw device ones, and reports failed fixes.
                if (option.onceLocation) {
                    device.stop();
                }
                AMapLocation fix = new AMapLocation(location, address);
                Bundle extras = new Bundle();
                extras.putString("desc", DeviceLocation.line(address));
                fix.setExtras(extras);
                if (listener != null) {
                    listener.onLocationChanged(fix);
                }
            }
        });
    }

    public void stopLocation() {
        device.stop();
    }

    public boolean isStarted() {
        return device.isStarted();
    }

    public void onDestroy() {
        device.stop();
        listener = null;
    }
}
