/*
 * Stand-in for the Baidu location SDK's listener (see standin.DeviceLocation).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String hotSpotMessage, int connectType);
}
