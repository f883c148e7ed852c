/*
 * Exercises the Me tab of MainActivity and the screens it leads to: menu navigation and logout,
 * profile editing, avatar upload, password change, offline maps and feedback. Each test builds an
 * activity under Robolectric and drives it with clicks, typed text, menu items and activity
 * results fed back through the shadow. It then checks toasts, started intents or records on the
 * test server inherited from ServerTestCase. Server-backed work is awaited by polling conditions,
 * while the offline map test advances the main looper clock by fixed durations. The class Config
 * selects the zh qualifier and a 360dp by 1400dp screen for every test.
 */
package com.dortalio.manage.rest;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.dortalio.ServerTestCase;
import com.dortalio.manage.LoginActivity;
import com.dortalio.manage.MainActivity;
import com.dortalio.manage.R;
import com.dortalio.uss.db.IconDao;
import com.hyphenate.chat.EMClient;
import com.dortalio.uss.UssContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "zh-w360dp-h1400dp")
public class MeTabTest extends ServerTestCase {

    @Test
    public void meTabItemsOpenTheirScreensAndExitEndsTheSession() throws Exception {
        login("lina", "123456");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<View> rows = new ArrayList<View>();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        await(() -> {
            rows.clear();
            for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof RestMain && tab.getView() != null) {
                    rows.addAll(views(tab.getView(), R.id.menu_LinearLayout));
                }
            }
            return rows.size() == 8;
        });
        // Row tags here are String codes. Seven map to activities; the Exit row is held back and
        // clicked after the loop, because it ends the session and finishes MainActivity.
        Map<String, Class<?>> screens = new LinkedHashMap<String, Class<?>>();
        screens.put("UserInfo", OfficeUserInfo.class);
        screens.put("ChangePassword", OfficeUserPassword.class);
        screens.put("SetHand", GuideGesturePasswordActivity.class);
        screens.put("DownMap", OfflineMap.class);
        screens.put("Idea", TellUsActivity.class);
        screens.put("NewVer", CheckNewActivity.class);
        screens.put("About", AboutActivity.class);
        View exit = null;
        for (View row : rows) {
            if ("Exit".equals(row.getTag())) {
                exit = row;
                continue;
            }
            row.performClick();
            // remove consumes every expected code, so the isEmpty check below proves all seven
            // were tapped.
            assertEquals((String) row.getTag(), screens.remove(row.getTag()).getName(), startedBy(main).getComponent().getClassName());
        }
        assertTrue(screens.isEmpty());

        // Exit must finish MainActivity, start LoginActivity and clear the logged-on state in
        // UssContext.
        exit.performClick();
        await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), startedBy(main).getComponent().getClassName());
        assertFalse(UssContext.getInstance(context).isLogOn());
    }

    @Test
    public void savedProfileComesBackFromTheServer() throws Exception {
        loggedIn("12");
        final OfficeUserInfo profile = Robolectric.buildActivity(OfficeUserInfo.class).setup().get();
        final EditText name = (EditText) profile.findViewById(R.id.office_userinfo_username);
        // Waits until the profile has loaded from the server before typing the description.
        await(() -> "李娜".equals(name.getText().toString()));
        type(profile, R.id.office_userinfo_Description, "负责三号楼");
        // Resetting toasts ensures only a toast raised after the submit can end the wait.
        ShadowToast.reset();
        shadowOf(profile).clickMenuItem(R.id.action_submit);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh activity rereads the profile, so seeing the typed description proves the server
        // stored it.
        final OfficeUserInfo again = Robolectric.buildActivity(OfficeUserInfo.class).setup().get();
        await(() -> "负责三号楼".equals(((EditText) again.findViewById(R.id.office_userinfo_Description)).getText().toString()));
    }

    @Test
    public void croppedAvatarReachesTheServerUnderTheScreensOwnTitle() throws Exception {
        loggedIn("12");
        OfficeUserInfo profile = Robolectric.buildActivity(OfficeUserInfo.class).setup().get();
        assertEquals("个人资料", profile.toolbar.getTitle().toString());
        await(() -> ((EditText) profile.findViewById(R.id.office_userinfo_username)).length() > 0);
        // Tapping the icon opens a dialog: tv_content2 starts a gallery pick for result, while the
        // next test uses tv_content1 for the camera.
        click(profile, R.id.office_userinfo_icon_layout);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_content2).performClick();
        IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        // Returning a content URI from the gallery makes the screen start a crop request, whose
        // EXTRA_OUTPUT names the file the crop result is read from.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // The test writes this byte array into the crop's output file and later expects the server
        // to hold exactly these bytes.
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), picture);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        shadowOf(profile).clickMenuItem(R.id.action_submit);
        // Polls until the employee record gains an Icon URL; the URL's path is the key into
        // server.files, where the uploaded bytes are kept.
        await(() -> server.find("employees", "Id", "12").has("Icon"));
        String icon = server.find("employees", "Id", "12").get("Icon").getAsString();
        assertArrayEquals(picture, server.files.get(Uri.parse(icon).getPath()));

        // After the chat client logs in as 10012, opening the profile again must cache the same
        // icon URL in IconDao for that user.
        EMClient.getInstance().login("10012", null);
        Robolectric.buildActivity(OfficeUserInfo.class).setup();
        await(() -> new IconDao(context).get("10012") != null && icon.equals(new IconDao(context).get("10012").getUrl()));
    }

    @Test
    public void cancelledCropSendsNoAvatar() throws Exception {
        loggedIn("12");
        OfficeUserInfo profile = Robolectric.buildActivity(OfficeUserInfo.class).setup().get();
        await(() -> ((EditText) profile.findViewById(R.id.office_userinfo_username)).length() > 0);
        click(profile, R.id.office_userinfo_icon_layout);
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_content1).performClick();
        IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                new byte[]{(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        // The camera result carries no data intent; the photo is the file named in the camera
        // request.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // Cancelling the crop must drop the photo: saving still succeeds, but the employee record
        // gets no Icon.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        ShadowToast.reset();
        shadowOf(profile).clickMenuItem(R.id.action_submit);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.find("employees", "Id", "12").has("Icon"));
    }

    /**
     * Fills the old, new and repeat fields, submits, and waits for any toast, leaving the caller
     * to check its text.
     */
    private void changePassword(String old, String password) throws Exception {
        OfficeUserPassword screen = Robolectric.buildActivity(OfficeUserPassword.class).setup().get();
        type(screen, R.id.office_usermotifypassword_old, old);
        type(screen, R.id.office_usermotifypassword_new, password);
        type(screen, R.id.office_usermotifypassword_again, password);
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.action_submit);
        await(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void passwordChangesOnlyWithTheRightOldOne() throws Exception {
        loggedIn("12");
        changePassword("000000", "abcdef");
        assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
        changePassword("123456", "abcdef");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // isFinishing on the screen returned by login serves as the success signal: the old
        // password must now fail and the new one succeed.
        assertFalse(login("lina", "123456").isFinishing());
        assertTrue(login("lina", "abcdef").isFinishing());
    }

    /**
     * Returns the direct parent of the map_name TextView whose text equals the name, and fails
     * with the name as message when none matches.
     */
    private static View row(View root, String city) {
        for (View name : views(root, R.id.map_name)) {
            if (city.equals(((android.widget.TextView) name).getText().toString())) {
                return (View) name.getParent();
            }
        }
        throw new AssertionError(city);
    }

    @Test
    public void offlineMapDownloadsPausesAndRemovesACityOfAProvince() throws Exception {
        final OfflineMap maps = Robolectric.buildActivity(OfflineMap.class).setup().get();
        final View root = maps.getWindow().getDecorView();
        // The province's download button is tapped and the looper idled before the city row is
        // looked up.
        row(root, "广东省").findViewById(R.id.map_down).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row(root, "广州市").findViewById(R.id.map_down).performClick();
        // After 1.5 seconds the city shows 25%. A second tap pauses it, so 5 more seconds leave
        // 25%; a third tap resumes it, and 5 seconds later it reads 已下载. Deleting then empties the
        // state text.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        assertEquals("25%", ((android.widget.TextView) row(root, "广州市").findViewById(R.id.map_state)).getText().toString());
        row(root, "广州市").findViewById(R.id.map_down).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("25%", ((android.widget.TextView) row(root, "广州市").findViewById(R.id.map_state)).getText().toString());
        row(root, "广州市").findViewById(R.id.map_down).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals("已下载", ((android.widget.TextView) row(root, "广州市").findViewById(R.id.map_state)).getText().toString());
        row(root, "广州市").findViewById(R.id.map_delete).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((android.widget.TextView) row(root, "广州市").findViewById(R.id.map_state)).getText().toString());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        loggedIn("12");
        final TellUsActivity tellUs = Robolectric.buildActivity(TellUsActivity.class).setup().get();
        type(tellUs, R.id.tellus_edit, "希望能导出考勤表");
        // The screen finishes once the feedback is sent, and the first entry in the server's ideas
        // list must carry the typed text as Message.
        shadowOf(tellUs).clickMenuItem(R.id.action_submit);
        await(tellUs::isFinishing);
        assertEquals("希望能导出考勤表", server.list("ideas").get(0).getAsJsonObject().get("Message").getAsString());
    }
}
