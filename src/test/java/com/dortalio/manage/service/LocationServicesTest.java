/*
 * Tests the background location services. RequestCurrentLocation puts a device position into the
 * application, and TimerService queues it in LocationDao and starts UpOffLinePositionService.
 * NetListenerService starts the uploads and schedules TimerService, and UpOffLinePositionService
 * sends queued positions to the test server. Services are built with Robolectric's
 * ServiceController, and time is advanced on the main looper. Started services are read from the
 * application shadow's queue, which empties as it is read. setDevicePosition must run before a
 * locating service starts, because it plants the GPS provider's last known fix.
 */
package com.dortalio.manage.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dortalio.ServerTestCase;
import com.dortalio.bean.lbs.CurrentLocation;
import com.dortalio.bean.lbs.SignData;
import com.dortalio.dao.LocationDao;
import com.dortalio.manage.common.OPCApplication;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationServicesTest extends ServerTestCase {

    /**
     * Enables the GPS provider and sets its last known location with 12 m accuracy, stamped with
     * the current time.
     */
    private void setDevicePosition(double latitude, double longitude) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void devicePositionReachesTheApplication() {
        setDevicePosition(31.2304, 121.4737);
        // startCommand passes flags 0 and start id 1; after idling, the service must have stopped
        // itself, having delivered a result.
        ServiceController<RequestCurrentLocation> service = Robolectric.buildService(RequestCurrentLocation.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        CurrentLocation location = OPCApplication.getInstance().currentLocation;
        assertTrue(location.isOver);
        assertTrue(location.isBdIsSuccess());
        // The raw GPS values come back unchanged, within 1e-9, as both the Bd latitude and the Gd
        // longitude, and the type reads GPS.
        assertEquals(31.2304, location.getBdLat(), 1e-9);
        assertEquals(121.4737, location.getGdLon(), 1e-9);
        assertEquals("GPS", location.getLocationType());
    }

    @Test
    public void timerQueuesThePositionAndUploadsIt() throws Exception {
        loggedIn("12");
        setDevicePosition(31.2304, 121.4737);
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        // Robolectric only records a started service, so the test builds and runs
        // RequestCurrentLocation itself after checking that TimerService asked for it.
        Intent started = shadowOf(OPCApplication.getInstance()).getNextStartedService();
        assertEquals(RequestCurrentLocation.class.getName(), started.getComponent().getClassName());
        ServiceController<RequestCurrentLocation> locating = Robolectric.buildService(RequestCurrentLocation.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        locating.destroy();
        // Two more seconds let the position be queued and the upload start; the first queued row
        // holds the latitude as text and the position sign type.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        SignData queued = new LocationDao(context).getFirst(0);
        assertEquals("31.2304", queued.getLatitude());
        assertEquals(TimerService.TYPE_POSITION, queued.getSignType());
        assertEquals(UpOffLinePositionService.class.getName(),
                shadowOf(OPCApplication.getInstance()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void netListenerStartsTheUploads() {
        // The ReSet action with Timer 10 makes the listener start UpOffLineDataService and then
        // UpOffLinePositionService, in that order.
        Intent reset = new Intent(context, NetListenerService.class).setAction("ReSet").putExtra("Timer", 10);
        Robolectric.buildService(NetListenerService.class, reset).create().startCommand(0, 1);
        assertEquals(UpOffLineDataService.class.getName(),
                shadowOf(OPCApplication.getInstance()).getNextStartedService().getComponent().getClassName());
        assertEquals(UpOffLinePositionService.class.getName(),
                shadowOf(OPCApplication.getInstance()).getNextStartedService().getComponent().getClassName());
    }

    /** Whether TimerService is started within the next three minutes, and not before. */
    private void reportsAfterThreeMinutes() {
        // Clearing earlier starts means only starts in this window count. Nothing at 179 s and a
        // start one second later pins the report to 180 s.
        shadowOf(OPCApplication.getInstance()).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(179));
        assertFalse(startedServices().contains(TimerService.class.getName()));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(startedServices().contains(TimerService.class.getName()));
    }

    /**
     * Drains the started-service queue into class names, so each call sees only starts since the
     * previous read.
     */
    private static java.util.List<String> startedServices() {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (Intent started; (started = shadowOf(OPCApplication.getInstance()).getNextStartedService()) != null; ) {
            names.add(started.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void positionIsReportedAtTheCompanysIntervalAlsoAfterARestart() throws Exception {
        // A SignTimer of 3 on the server corresponds to the 180-second interval that
        // reportsAfterThreeMinutes checks.
        server.data.getAsJsonObject("signSettings").addProperty("SignTimer", "3");
        login("wangqiang", "123456");
        // Login starts several services; the loop keeps the last NetListenerService intent, so the
        // listener runs with what login sent.
        Intent reset = null;
        for (Intent started; (started = shadowOf(OPCApplication.getInstance()).getNextStartedService()) != null; ) {
            if (NetListenerService.class.getName().equals(started.getComponent().getClassName())) {
                reset = started;
            }
        }
        ServiceController<NetListenerService> service = Robolectric.buildService(NetListenerService.class, reset).create().startCommand(0, 1);
        reportsAfterThreeMinutes();
        service.destroy();

        // A null intent to onStartCommand is what the system passes when it restarts a sticky
        // service; the interval must still come out as three minutes.
        Robolectric.buildService(NetListenerService.class).create().get().onStartCommand(null, 0, 1);
        reportsAfterThreeMinutes();
    }

    @Test
    public void queuedPositionsAreSentAndRemovedUnlessRefused() throws Exception {
        loggedIn("12");
        LocationDao dao = new LocationDao(context);
        // Queues two positions: "a" with coordinates and "b" with no latitude or longitude.
        dao.insertLocation(position("a", "2026-12-17 08:00:00", "31.23"));
        dao.insertLocation(position("b", "2026-12-17 08:10:00", null));
        final ServiceController<UpOffLinePositionService> service = Robolectric.buildService(UpOffLinePositionService.class).create();
        // The service starts its work on create and stops itself when done.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // Only "a" reaches the server, stored for employee 12 with LAT 31.23. "b" stays as the
        // only queued row.
        assertEquals(1, server.list("signs").size());
        JsonObject stored = server.list("signs").get(0).getAsJsonObject();
        assertEquals("12", stored.get("EmployeeId").getAsString());
        assertEquals("31.23", stored.get("LAT").getAsString());
        assertEquals("b", dao.getFirst(0).getId());
        assertNull(dao.getFirst(1));
    }

    /**
     * A null latitude also nulls the longitude, so such a row carries no coordinates at all.
     */
    private static SignData position(String id, String time, String latitude) {
        SignData data = new SignData();
        data.setId(id);
        data.setTime(time);
        data.setLatitude(latitude);
        data.setLongitude(latitude == null ? null : "121.47");
        data.setSignType(TimerService.TYPE_POSITION);
        return data;
    }
}
