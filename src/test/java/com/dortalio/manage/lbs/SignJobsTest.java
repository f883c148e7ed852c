/*
 * Tests signing in and out, the sign screen's photo and stale-position checks, and the
 * sign-reminder settings with their alarms and notifications. The Config swaps in
 * NoMockLocationShadow, which refuses addTestProvider, and StreetGeocoderShadow, whose STREET is
 * the address a stored sign is expected to carry. Before each test the server gets two sign
 * windows covering the whole day, one AM_In of type In and one PM_Out of type Out, and the user
 * logs in. The assertions expect employee id "12" for that login. Each sign goes
 * setDevicePosition, then openSignScreen, then signAndWait, and the results are read back from the
 * server lists and the local DAOs.
 */
package com.dortalio.manage.lbs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortalio.ServerTestCase;
import com.dortalio.dao.DataBaseHelper;
import com.dortalio.dao.SignInfoDao;
import com.dortalio.dao.SignSetDao;
import com.dortalio.manage.R;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.service.RequestCurrentLocation;
import com.dortalio.manage.service.SignAlertService;
import com.dortalio.uss.UssContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = {NoMockLocationShadow.class, StreetGeocoderShadow.class})
public class SignJobsTest extends ServerTestCase {

    @Before
    public void loginWithAllDayWindows() throws Exception {
        // The windows run from 00:00 to 23:59, so signing is accepted whatever the time of day the
        // test runs.
        server.data.add("signLimits", JsonParser.parseString("[{\"BeginTime\":\"00:00\",\"EndTime\":\"23:59\",\"Code\":\"AM_In\",\"Type\":\"In\"},"
                + "{\"BeginTime\":\"00:00\",\"EndTime\":\"23:59\",\"Code\":\"PM_Out\",\"Type\":\"Out\"}]"));
        login("lina", "123456");
    }

    /** Sets the phone's position. */
    private void setDevicePosition() {
        // Enables GPS and gives it a last known fix stamped with the current time, so the position
        // counts as fresh.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Opens the sign screen and lets the location service it starts find the position. */
    private SignActivity openSignScreen() throws Exception {
        setDevicePosition();
        // SignType "0" opens the screen for signing in.
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class, new Intent().putExtra("SignType", "0")).setup().get();
        // Robolectric only records startService calls, so the location service is built and
        // started by hand with startId 1.
        ServiceController<RequestCurrentLocation> locating = Robolectric.buildService(RequestCurrentLocation.class).create().startCommand(0, 1);
        // Delivers the location work queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the service stops it before the next openSignScreen starts a new one.
        locating.destroy();
        // The address field fills only once the position has been geocoded, so a non-empty address
        // marks the screen as ready.
        await(() -> ((TextView) sign.findViewById(R.id.sign_address)).getText().length() > 0);
        return sign;
    }

    private void signAndWait(final SignActivity sign, int button) throws Exception {
        click(sign, button);
        // A successful sign finishes the activity, so finishing serves as the sign of success.
        await(sign::isFinishing);
    }

    @Test
    public void signingInAndOutIsStoredAndMarksTodaysWindows() throws Exception {
        SignActivity in = openSignScreen();
        type(in, R.id.sign_info, "到工地");
        signAndWait(in, R.id.btn_sign_in);
        // Sign-out uses a second screen with a freshly set position.
        signAndWait(openSignScreen(), R.id.btn_sign_out);

        JsonArray signs = server.list("signs");
        // The two records arrive in order: Type "0" for sign-in, then "1" for sign-out.
        assertEquals(2, signs.size());
        JsonObject first = signs.get(0).getAsJsonObject();
        assertEquals("0", first.get("Type").getAsString());
        assertEquals("12", first.get("EmployeeId").getAsString());
        assertEquals(StreetGeocoderShadow.STREET, first.get("Address").getAsString());
        assertEquals("到工地", first.get("Info").getAsString());
        assertEquals("1", signs.get(1).getAsJsonObject().get("Type").getAsString());
        SignInfoDao windows = new SignInfoDao(context);
        // After both signs, each of today's windows for employee "12" is marked signed (1).
        assertEquals(1, windows.findSignInfoDtoByCode("12", "AM_In").getIsSigned());
        assertEquals(1, windows.findSignInfoDtoByCode("12", "PM_Out").getIsSigned());
    }

    @Test
    public void missingPhotoAndStalePositionAreRefused() throws Exception {
        // "1" makes a photo required for signing in.
        UssContext.getInstance(context).setIsSignInPhoto("1");
        UssContext.getInstance(context).commit();
        SignActivity sign = openSignScreen();
        click(sign, R.id.btn_sign_in);
        assertTrue(ShadowToast.showedToast("请先拍照"));

        UssContext.getInstance(context).setIsSignInPhoto("0");
        UssContext.getInstance(context).commit();
        // A position six minutes old must be refused even though no photo is required any more.
        OPCApplication.getInstance().currentLocation.lbsTime = new Date(System.currentTimeMillis() - 6 * 60 * 1000);
        click(sign, R.id.btn_sign_in);
        assertTrue(ShadowToast.showedToast("定位时间过久，请重新定位"));
        assertFalse(sign.isFinishing());
        // Neither refused click may have sent a record to the server.
        assertEquals(0, server.list("signs").size());
    }

    @Test
    public void requiredPhotoTravelsWithTheSignOut() throws Exception {
        UssContext.getInstance(context).setIsSignOutPhoto("1");
        UssContext.getInstance(context).commit();
        SignActivity sign = openSignScreen();
        click(sign, R.id.sign_take);
        // The sign screen asks the camera, for a result, to write its photo to the file named in
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = shadowOf(sign).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a 320x240 JPEG to that file, standing in for the camera.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // RESULT_OK tells the screen the photo now exists.
        shadowOf(sign).receiveResult(camera.intent, Activity.RESULT_OK, null);
        signAndWait(sign, R.id.btn_sign_out);

        // Reads back the first image URL of the stored sign and decodes the uploaded bytes to
        // confirm the same 320-pixel-wide image arrived.
        String stored = server.list("signs").get(0).getAsJsonObject().getAsJsonArray("ImageUrls").get(0).getAsString();
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(server.files.get(stored)));
        assertEquals(320, sent.getWidth());
    }

    @Test
    public void photoIsAskedForByTheButtonPressedAndACancelledCameraGivesNone() throws Exception {
        UssContext.getInstance(context).setIsSignOutPhoto("1");
        UssContext.getInstance(context).commit();
        SignActivity sign = openSignScreen();
        // Clearing the toasts means showedToast only sees what the next click produced.
        ShadowToast.reset();
        // Only sign-out needs a photo here, so the sign-out button is the one that must ask for
        // it.
        click(sign, R.id.btn_sign_out);
        assertTrue(ShadowToast.showedToast("请先拍照"));

        click(sign, R.id.sign_take);
        ShadowActivity.IntentForResult camera = shadowOf(sign).getNextStartedActivityForResult();
        // A cancelled camera must leave the screen with no photo, so the next sign-out is refused
        // again.
        shadowOf(sign).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        ShadowToast.reset();
        click(sign, R.id.btn_sign_out);
        assertTrue(ShadowToast.showedToast("请先拍照"));
        // Drains anything the click queued before checking the screen stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sign.isFinishing());
        assertEquals(0, server.list("signs").size());
    }

    @Test
    public void reminderSettingsOfAnEmployeeWithoutAnyAreStoredUnderThem() throws Exception {
        // With the signset table empty, the settings screen must start from its defaults, where
        // day 1 is expected checked.
        DataBaseHelper.getInstance(context).getWritableDatabase().execSQL("delete from signset");
        final SignAlertActivity settings = Robolectric.buildActivity(SignAlertActivity.class).setup().get();
        await(() -> ((CheckBox) settings.findViewById(R.id.sign_alert_1)).isChecked());
        click(settings, R.id.sign_alert_7);
        click(settings, R.id.top_one_button_ok);
        // Saving is asynchronous; the test waits until day 7 is stored for employee "12".
        await(() -> new SignSetDao(context).getSignSet("12").getDay7() == 1);
        // The default day 1 is stored along with the toggled day.
        assertEquals(1, new SignSetDao(context).getSignSet("12").getDay1());
    }

    @Test
    public void reminderSettingsAreSavedAndTheirAlarmOpensSignActivity() throws Exception {
        final SignAlertActivity settings = Robolectric.buildActivity(SignAlertActivity.class).setup().get();
        // The checked "isopen" box shows the settings have loaded before any day is toggled.
        await(() -> ((android.widget.CheckBox) settings.findViewById(R.id.sign_alert_isopen)).isChecked());
        for (int day : new int[]{R.id.sign_alert_6, R.id.sign_alert_7}) {
            click(settings, day);
        }
        click(settings, R.id.top_one_button_ok);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        await(() -> new SignSetDao(context).getSignSet("12").getDay7() == 1);
        // Saving with reminders on must schedule at least one alarm.
        assertFalse(alarms.getScheduledAlarms().isEmpty());

        Intent reminder = null;
        // Picks the alarm whose PendingIntent action is the window code "AM_In"; if several match,
        // the last one is kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("AM_In".equals(intent.getAction())) {
                reminder = intent;
            }
        }
        assertEquals(SignAlertService.class.getName(), reminder.getComponent().getClassName());
        // Running SignAlertService with that intent does what the firing alarm would do.
        Robolectric.buildService(SignAlertService.class, reminder).create().startCommand(0, 1);
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SignActivity.class.getName(), opens.getComponent().getClassName());
        // A reminder for an In window opens the sign screen with SignType "0".
        assertEquals("0", opens.getStringExtra("SignType"));

        // the sign-out reminder that follows opens the screen for signing out
        Robolectric.buildService(SignAlertService.class, new Intent(context, SignAlertService.class).setAction("PM_Out"))
                .create().startCommand(0, 2);
        // After the PM_Out reminder, the test waits until the first listed notification opens the
        // screen with SignType "1".
        await(() -> "1".equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getStringExtra("SignType")));
    }
}
