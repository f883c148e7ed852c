package com.dortalio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortalio.dao.DataBaseHelper;
import com.dortalio.manage.LoginActivity;
import com.dortalio.manage.R;
import com.dortalio.uss.UssConstant;
import com.dortalio.uss.UssContext;
import com.dortalio.webservice.EasemobService;
import com.dortalio.webservice.EmployeeService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Starts the back-end replacement on a free loopback port and points the app's host at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected BackendServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(new File("stubs/server/data.json"));
        server.start(0);
        UssConstant.centralHost = server.host();
        UssConstant.errorLogHost = server.host();
        context = RuntimeEnvironment.getApplication();
        // each test is a new process: no singleton of an earlier one stays
        Field helper = DataBaseHelper.class.getDeclaredField("dataBaseHelper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DataBaseHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        EmployeeService.employeeService = null;
        EasemobService.easemobService = null;
        UssContext.clear();
        UssContext.getInstance(context).setHost(server.host());
        UssContext.getInstance(context).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        UssContext.clear();
    }

    /** Stops the back-end replacement as a lost network would; returns its port for start. */
    protected int serverDown() {
        int port = Integer.parseInt(server.host().substring(server.host().lastIndexOf(':') + 1));
        server.stop();
        return port;
    }

    /** Scrolls a list to its end while the server is down, then again once it is back, until it holds this many more items. */
    protected void loadMoreAfterAFailure(final RecyclerView rows, int more) throws Exception {
        final int items = rows.getAdapter().getItemCount() + more;
        int port = serverDown();
        rows.scrollBy(0, 100000);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.start(port);
        rows.scrollBy(0, -50);
        rows.scrollBy(0, 100000);
        await(() -> rows.getAdapter().getItemCount() == items);
    }

    /** Makes the employee with this id the one logged in. */
    protected void loggedIn(String employeeId) {
        UssContext user = UssContext.getInstance(context);
        user.setEmployeeId(employeeId);
        user.setLogOn(true);
        user.commit();
    }

    /** Runs the main looper until a condition that a background thread brings about holds (ten seconds at most). */
    protected static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    /** Logs in through the login screen, as a user does; it ends on the main screen or the server's refusal. */
    protected LoginActivity login(String user, String password) throws Exception {
        ShadowToast.reset();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.activity_login_username, user);
        type(login, R.id.activity_login_password, password);
        click(login, R.id.activity_login_login);
        await(() -> login.isFinishing() || ShadowToast.showedToast("用户名或密码错误"));
        return login;
    }

    /** The activity that the screen started last, or null; it is taken off the list. */
    protected static Intent startedBy(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The views with this id under the root, in screen order. */
    protected static List<View> views(View root, int id) {
        List<View> found = new ArrayList<View>();
        if (root.getId() == id) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The texts of the views with this id under the root, in screen order. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<String>();
        for (View view : views(root, id)) {
            found.add(((TextView) view).getText().toString());
        }
        return found;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
