/*
 * Shared by the location SDK stand-ins (Baidu, AMap, Tencent location): a position is a device,
 * so they hand on to Android's own LocationManager. The newest fix the device knows is handed on
 * first, then each new fix, until stop(). No position is made up; the address comes from
 * Android's Geocoder when it has one.
 */
package standin;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class DeviceLocation {

    public interface Callback {
        void onFix(Location location, Address address);
    }

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationListener listener;
    private boolean started;

    public DeviceLocation(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(final Callback callback) {
        stop();
        started = true;
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(callback, location);
            }
        };
        for (String provider : manager.getProviders(true)) {
            try {
                manager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // a provider that may not be used gives no fixes
            }
        }
        final Location last = lastKnown();
        if (last != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(callback, last);
                }
            });
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            manager.removeUpdates(listener);
            listener = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver(Callback callback, Location location) {
        if (started) {
            callback.onFix(location, address(location));
        }
    }

    private Location lastKnown() {
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (RuntimeException e) {
                // a provider that may not be used has no fix
            }
        }
        return newest;
    }

    private Address address(Location location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The address as one line, or null. */
    public static String line(Address address) {
        if (address == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            text.append(i > 0 ? " " : "").append(address.getAddressLine(i));
        }
        return text.length() > 0 ? text.toString() : null;
    }
}
