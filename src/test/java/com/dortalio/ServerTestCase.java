package com.dortalio;

import android.content.Context;

import com.dortalio.dao.DataBaseHelper;
import com.dortalio.uss.UssConstant;
import com.dortalio.uss.UssContext;
import com.dortalio.webservice.EmployeeService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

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
        helper.set(null, null);
        EmployeeService.employeeService = null;
        UssContext.clear();
        UssContext.getInstance(context).setHost(server.host());
        UssContext.getInstance(context).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        UssContext.clear();
    }

    /** Makes the employee with this id the one logged in. */
    protected void loggedIn(String employeeId) {
        UssContext user = UssContext.getInstance(context);
        user.setEmployeeId(employeeId);
        user.setLogOn(true);
        user.commit();
    }

    /** Waits up to ten seconds for a condition that a background thread brings about. */
    protected static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
