/*
 * Stand-in for the Baidu map SDK's offline maps (MKOfflineMap): map data comes from a renderer's servers
 * that can't be had. The cities come from cities.json in stubs/resources, and their download state is
 * kept here, so that start, pause and remove change what is listed and the listener hears of it.
 */
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    /** Download state by city, kept while the process lives, as the SDK keeps it on the device. */
    private static final Map<Integer, MKOLUpdateElement> ELEMENTS = new LinkedHashMap<Integer, MKOLUpdateElement>();
    private static final int STEP = 25;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<MKOLSearchRecord> cities;
    private MKOfflineMapListener listener;

    public void init(MKOfflineMapListener listener) {
        this.listener = listener;
        cities = new ArrayList<MKOLSearchRecord>(Arrays.asList(new Gson().fromJson(new InputStreamReader(
                MKOfflineMap.class.getResourceAsStream("cities.json"), java.nio.charset.StandardCharsets.UTF_8),
                MKOLSearchRecord[].class)));
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return cities;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return ELEMENTS.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(ELEMENTS.values());
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return ELEMENTS.get(cityID);
    }

    /** Starts or resumes a city's download; it goes on by a quarter a second until finished. */
    public boolean start(int cityID) {
        MKOLSearchRecord city = find(cities, cityID);
        if (city == null) {
            return false;
        }
        MKOLUpdateElement element = ELEMENTS.get(cityID);
        if (element == null) {
            element = new MKOLUpdateElement();
            element.cityID = cityID;
            element.cityName = city.cityName;
            element.size = city.size;
            element.geoPt = new LatLng(city.lat, city.lon);
            ELEMENTS.put(cityID, element);
        }
        if (element.status != MKOLUpdateElement.FINISHED) {
            element.status = MKOLUpdateElement.DOWNLOADING;
            step(element);
        }
        return true;
    }

    private void step(final MKOLUpdateElement element) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (element.status != MKOLUpdateElement.DOWNLOADING || ELEMENTS.get(element.cityID) != element) {
                    return;
                }
                element.ratio = Math.min(100, element.ratio + STEP);
                if (element.ratio == 100) {
                    element.status = MKOLUpdateElement.FINISHED;
                } else {
                    step(element);
                }
                notifyUpdate(element.cityID);
            }
        }, 1000);
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement element = ELEMENTS.get(cityID);
        if (element == null || element.status != MKOLUpdateElement.DOWNLOADING) {
            return false;
        }
        element.status = MKOLUpdateElement.SUSPENDED;
        notifyUpdate(cityID);
        return true;
    }

    public boolean remove(int cityID) {
        return ELEMENTS.remove(cityID) != null;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void notifyUpdate(int cityID) {
        if (listener != null) {
            listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
        }
    }

    private static MKOLSearchRecord find(ArrayList<MKOLSearchRecord> records, int cityID) {
        for (MKOLSearchRecord record : records) {
            // The offline map screen lists a province among its own cities.
            ArrayList<MKOLSearchRecord> children = new ArrayList<MKOLSearchRecord>(record.childCities);
            children.remove(record);
            MKOLSearchRecord found = record.cityID == cityID ? record : find(children, cityID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
