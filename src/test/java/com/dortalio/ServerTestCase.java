package com.dortalio;

import android.content.Context;

import com.dortalio.uss.UssContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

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
        context = RuntimeEnvironment.getApplication();
        UssContext.clear();
        UssContext.getInstance(context).setHost(server.host());
        UssContext.getInstance(context).commit();
    }

    @After
    public void stopServer() {
        server.stop();
        UssContext.clear();
    }
}
