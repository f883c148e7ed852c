/*
 * Stand-in for the Tencent location SDK's point of interest near a fix.
 */
package com.tencent.map.geolocation;

public interface TencentPoi {

    String getName();
}
