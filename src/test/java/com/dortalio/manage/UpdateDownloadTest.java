/*
 * Checks the app-update flow against the test server. The test raises the version the server
 * reports, then confirms the offer dialog in CheckNewActivity. It expects the APK to be fetched
 * through a bound DownloadService and handed on as an ACTION_VIEW intent. The service is created
 * by hand and its binder registered on the application shadow before the activity is built, so the
 * activity's bind is answered by that instance. Afterwards the downloaded file's size, the
 * progress text and the application's download flag are checked.
 */
package com.dortalio.manage;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.dortalio.ServerTestCase;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.rest.CheckNewActivity;
import com.dortalio.manage.service.DownloadService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateDownloadTest extends ServerTestCase {

    @Test
    public void offeredUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        JsonObject version = server.data.getAsJsonObject("version");
        // Sets the reported version to "1.1"; the test relies on CheckNewActivity treating this as
        // an update to offer.
        version.addProperty("Version", "1.1");
        String apkUrl = server.host() + version.get("Uri").getAsString();
        // The APK URL travels as the intent action, and the same intent is used to create the
        // service and to bind it.
        Intent download = new Intent(context, DownloadService.class).setAction(apkUrl);
        IBinder binder = Robolectric.buildService(DownloadService.class, download).create().get().onBind(download);
        // Must run before the activity is built at the next step, or the activity's bindService
        // would get no binder.
        shadowOf(OPCApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(context, DownloadService.class), binder);

        final CheckNewActivity check = Robolectric.buildActivity(CheckNewActivity.class).setup().get();
        // The version check is asynchronous, so the test polls until the offer dialog is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.dialog_checkupdate_ok).performClick();

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can take it
        // below.
        await(() -> shadowOf(OPCApplication.getInstance()).peekNextStartedActivity() != null);
        Intent install = shadowOf(OPCApplication.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        // A length equal to the server's "Size" shows the whole file was written.
        assertEquals(version.get("Size").getAsLong(), apk.length());
        // Runs the progress updates queued on the main looper before the percentage text is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((android.widget.TextView) check.findViewById(R.id.download_precent)).getText().toString().contains("100%"));
        assertFalse(OPCApplication.getInstance().isDownload());
    }
}
