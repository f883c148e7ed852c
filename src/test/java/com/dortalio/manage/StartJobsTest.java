/*
 * Drives the start, login, host, gesture lock, password reset, demo and registration screens under
 * Robolectric against the back-end replacement. Each test can edit that server's data JSON
 * beforehand or read it afterwards. Screens are built one at a time: a test takes the Intent a
 * screen started, via startedBy, and builds the next activity from it, so each step between
 * screens is checked. Work that completes later is waited for with await, which idles the main
 * looper. Codes sent by SMS are read back from the server's checkCodes object.
 */
package com.dortalio.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.dortalio.ServerTestCase;
import com.dortalio.manage.common.OPCApplication;
import com.dortalio.manage.init.ExperienceActivity;
import com.dortalio.manage.init.FindPassWordActivity;
import com.dortalio.manage.init.HostActivity;
import com.dortalio.manage.init.RegisterActivity;
import com.dortalio.manage.rest.CreateGesturePasswordActivity;
import com.dortalio.manage.rest.GuideGesturePasswordActivity;
import com.dortalio.manage.rest.UnlockGesturePasswordActivity;
import com.dortalio.manage.service.SMSService;
import com.dortalio.request.LoginRequest;
import com.dortalio.response.LoginResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartJobsTest extends ServerTestCase {

    /**
     * Returns null for a null Intent, so an assertion that nothing was started compares null
     * instead of throwing.
     */
    private static String className(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String checkCode(String mobile) {
        // Reads the code the server stored for this number; it fails if no code was requested for
        // that number.
        return server.data.getAsJsonObject("checkCodes").get(mobile).getAsString();
    }

    private int loginStatus(String user, String password) {
        // Logs in through the service directly, without the screens, to see which password the
        // server now accepts.
        LoginRequest request = new LoginRequest(context, user).setPassword4SourceCode(password);
        return RestService.with(context).getResponse(request, LoginResponse.class).getStatus();
    }

    @Test
    public void startWithoutLoginLandsOnLogin() throws Exception {
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start screen finishes only after its decision is made, so the test waits before
        // reading the Intent it started.
        await(start::isFinishing);
        assertEquals(LoginActivity.class.getName(), className(startedBy(start)));
    }

    @Test
    public void forcedUpdateOffersOnlyToQuit() throws Exception {
        JsonObject version = server.data.getAsJsonObject("version");
        // Editing the server's version data before the screen starts makes it report version 2.0
        // as a forced update.
        version.addProperty("Version", "2.0");
        version.addProperty("Force", true);
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button cancel = (Button) dialog.findViewById(R.id.dialog_checkupdate_cannel);
        // In the forced case the cancel button offers only quitting; clicking it must finish the
        // screen without opening another.
        assertEquals("退出应用", cancel.getText().toString());
        cancel.performClick();
        assertTrue(start.isFinishing());
        assertNull(startedBy(start));
    }

    @Test
    public void rightPasswordOpensMainAndWrongShowsServerMessage() throws Exception {
        // login waits until the screen finishes or the wrong-password toast appears, so a refusal
        // comes back with the screen still open.
        LoginActivity refused = login("lina", "wrong");
        assertFalse(refused.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A fresh LoginActivity is built for the second try; the right password must store the
        // login and employee id in UssContext.
        LoginActivity login = login("lina", "123456");
        assertEquals(MainActivity.class.getName(), className(startedBy(login)));
        assertTrue(UssContext.getInstance(context).isLogOn());
        assertEquals("12", UssContext.getInstance(context).getEmployeeId());
    }

    @Test
    public void withoutANetworkLoginAsksToCheckIt() throws Exception {
        // With no active network, the toast must be there straight after the click, with no await,
        // and nothing is started.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_username, "lina");
        type(login, R.id.activity_login_password, "123456");
        click(login, R.id.activity_login_login);
        assertEquals(context.getString(R.string.check_net), ShadowToast.getTextOfLatestToast());
        assertFalse(UssContext.getInstance(context).isLogOn());
        assertNull(startedBy(login));
    }

    @Test
    public void missingAddressOpensHostAndTheAddressSetThereIsUsed() throws Exception {
        // An empty host makes the login button open HostActivity instead of calling the server, so
        // no password is typed here.
        UssContext.getInstance(context).setHost("");
        UssContext.getInstance(context).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_username, "lina");
        click(login, R.id.activity_login_login);
        Intent host = startedBy(login);
        assertEquals(HostActivity.class.getName(), className(host));

        HostActivity hostScreen = Robolectric.buildActivity(HostActivity.class, host).setup().get();
        // The trailing slash is typed on purpose: the stored host must come back without it.
        type(hostScreen, R.id.host_address, server.host() + "/");
        click(hostScreen, R.id.host_save);
        assertTrue(hostScreen.isFinishing());
        assertEquals(server.host(), UssContext.getInstance(context).getHost());
        // The host saved on that screen is the one the next login uses.
        assertEquals(MainActivity.class.getName(), className(startedBy(login("lina", "123456"))));
    }

    @Test
    public void gestureSetInTheMeTabUnlocksAtTheNextStart() throws Exception {
        login("lina", "123456");
        GuideGesturePasswordActivity guide = Robolectric.buildActivity(GuideGesturePasswordActivity.class).setup().get();
        // The guide screen starts the create screen as soon as it is set up, and that Intent is
        // passed on.
        Intent createIntent = startedBy(guide);
        CreateGesturePasswordActivity create = Robolectric.buildActivity(CreateGesturePasswordActivity.class, createIntent).setup().get();
        View pad = create.findViewById(R.id.gesturepwd_create_lockview);
        // Laid out at 300x300, so each cell of the 3x3 grid is 100 pixels, which drag depends on.
        pad.layout(0, 0, 300, 300);
        int[][] pattern = {{0, 0}, {0, 1}, {0, 2}, {1, 2}};
        // The same pattern is drawn twice; the create screen must be finished after the second.
        drag(pad, pattern);
        drag(pad, pattern);
        assertTrue(create.isFinishing());
        // Logging out while the gesture stays stored must send the next start to the unlock
        // screen.
        UssContext.getInstance(context).setLogOn(false);
        UssContext.getInstance(context).commit();

        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        await(start::isFinishing);
        Intent unlockIntent = startedBy(start);
        assertEquals(UnlockGesturePasswordActivity.class.getName(), className(unlockIntent));
        final UnlockGesturePasswordActivity unlock = Robolectric.buildActivity(UnlockGesturePasswordActivity.class, unlockIntent).setup().get();
        View lock = unlock.findViewById(R.id.gesturepwd_unlock_lockview);
        lock.layout(0, 0, 300, 300);
        // The pattern created above must unlock the screen and lead to MainActivity.
        drag(lock, pattern);
        await(unlock::isFinishing);
        assertEquals(MainActivity.class.getName(), className(startedBy(unlock)));
    }

    @Test
    public void lockoutAfterFiveWrongPatternsEndsWithTheScreen() throws Exception {
        login("lina", "123456");
        // The controller is kept so that the screen can be paused, stopped and destroyed after the
        // drags.
        ActivityController<UnlockGesturePasswordActivity> screen = Robolectric.buildActivity(UnlockGesturePasswordActivity.class).setup();
        View lock = screen.get().findViewById(R.id.gesturepwd_unlock_lockview);
        lock.layout(0, 0, 300, 300);
        for (int i = 0; i < 5; i++) {
            // Five drags of one pattern: down the left column, then to the bottom middle cell.
            drag(lock, new int[][]{{0, 0}, {1, 0}, {2, 0}, {2, 1}});
        }
        // Destroying the screen and then running three seconds of the main looper must leave the
        // pad enabled.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(lock.isEnabled());
    }

    /** Draws a pattern through the cells (row, column) of a 300×300 lock view. */
    private static void drag(View lock, int[][] cells) {
        for (int i = 0; i < cells.length; i++) {
            // A cell's centre is at 50 + 100 times its index, so (1,2) is at x 250, y 150. The
            // first point is a down and the rest are moves, with event times 0, 1, 2 and so on.
            lock.dispatchTouchEvent(MotionEvent.obtain(0, i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    50 + 100 * cells[i][1], 50 + 100 * cells[i][0], 0));
        }
        // The up is always sent at the centre of cell (1,2), whatever the pattern was, and it ends
        // the gesture.
        lock.dispatchTouchEvent(MotionEvent.obtain(0, cells.length, MotionEvent.ACTION_UP, 250, 150, 0));
    }

    @Test
    public void passwordResetWithTheCodeWorksAndAWrongCodeIsRefused() throws Exception {
        final FindPassWordActivity reset = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        type(reset, R.id.activity_find_tel, "13800000012");
        click(reset, R.id.find_requestCode);
        // The checkCodes object appears once a code has been requested, so it marks the request as
        // handled.
        await(() -> server.data.has("checkCodes"));
        type(reset, R.id.find_password1, "abcdef");
        type(reset, R.id.find_password2, "abcdef");
        // Picks a code sure to differ from the real one: 111111 when the real code is 000000, else
        // 000000.
        type(reset, R.id.activity_find_code, "000000".equals(checkCode("13800000012")) ? "111111" : "000000");
        click(reset, R.id.activity_find_findpassword);
        // The wrong code must come back as a toast, with the screen left open.
        await(() -> ShadowToast.getLatestToast() != null && "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        type(reset, R.id.activity_find_code, checkCode("13800000012"));
        click(reset, R.id.activity_find_findpassword);
        await(reset::isFinishing);
        // After the reset the new password logs in and the old one is refused.
        assertEquals(1, loginStatus("lina", "abcdef"));
        assertTrue(loginStatus("lina", "123456") < 0);
    }

    @Test
    public void codeCountdownEndsWithItsService() throws Exception {
        // The service is created and destroyed at once, before the counter is set to 60.
        Robolectric.buildService(SMSService.class).create().destroy();
        OPCApplication.getInstance().timeLength = 60;
        // Waiting 1.5 seconds gives a countdown still running time to lower the value; staying at
        // 60 shows it stopped with the service.
        Thread.sleep(1500);
        assertEquals(60, OPCApplication.getInstance().timeLength);
    }

    @Test
    public void demoAccountLogsInAndIsMarkedDemo() throws Exception {
        final ExperienceActivity demo = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        // The demo flow uses a phone number and an SMS code only, with no password.
        type(demo, R.id.activity_find_tel, "13900000001");
        click(demo, R.id.find_requestCode);
        await(() -> server.data.has("checkCodes"));
        type(demo, R.id.activity_find_code, checkCode("13900000001"));
        click(demo, R.id.activity_find_findpassword);
        await(demo::isFinishing);
        assertEquals(MainActivity.class.getName(), className(startedBy(demo)));
        assertTrue(UssContext.getInstance(context).isDemo());
        // The demo user's name is the phone number with "demo" in front.
        assertEquals("demo13900000001", UssContext.getInstance(context).getUserName());
    }

    @Test
    public void registrationCreatesACompanyWhoseUserCanLogIn() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_corp, "新建公司");
        type(register, R.id.register_leader, "赵六");
        type(register, R.id.register_mobile, "13900000002");
        click(register, R.id.register_request_code);
        await(() -> server.data.has("checkCodes"));
        type(register, R.id.register_code, checkCode("13900000002"));
        type(register, R.id.register_password, "secret1");
        click(register, R.id.register_submit);
        await(register::isFinishing);
        // The mobile number given at registration is the login name of the new company's user.
        assertEquals(1, loginStatus("13900000002", "secret1"));
    }
}
