/*
 * Stand-in for the Tencent location SDK's fix (see standin.DeviceLocation).
 */
package com.tencent.map.geolocation;

import java.util.List;

public interface TencentLocation {

    int ERROR_OK = 0;
    int ERROR_NETWORK = 1;
    int ERROR_BAD_JSON = 2;
    int ERROR_WGS84 = 4;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getProvider();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreetNo();

    List<TencentPoi> getPoiList();
}
