/*
 * Checks that ErrorLog.save with true uploads the message: it waits until the test server's errors
 * list holds one entry whose Info field contains the saved text.
 */
package com.dortalio.util;

import com.dortalio.ServerTestCase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ErrorLogTest extends ServerTestCase {

    @Test
    public void uploadedErrorReachesTheErrorLogHost() throws Exception {
        ErrorLog.save("定位失败", true);
        await(() -> server.list("errors").size() == 1);
        assertTrue(server.list("errors").get(0).getAsJsonObject().get("Info").getAsString().contains("定位失败"));
    }
}
