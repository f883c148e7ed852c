/*
 * Stand-in for the Baidu map SDK's geocoder: hands on to Android's android.location.Geocoder and
 * answers on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        try {
            // The address is looked up on the calling thread through Android's Geocoder, so this
            // call blocks, whereas the Baidu SDK searches in the background and answers only
            // through the listener.
            List<Address> found = new Geocoder(SDKInitializer.getContext())
                    .getFromLocationName(option.city + " " + option.address, 1);
            if (found != null && !found.isEmpty()) {
                result.location = new LatLng(found.get(0).getLatitude(), found.get(0).getLongitude());
                result.error = SearchResult.ERRORNO.NO_ERROR;
            }
        } catch (Exception e) {
            // not found
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
