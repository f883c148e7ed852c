/*
 * Calls the login service directly through RestService against the back-end replacement that
 * ServerTestCase starts. It checks a right and a wrong password for lina, and that UssContext
 * returns its committed values after its cached instance is cleared.
 */
package com.dortalio;

import com.dortalio.request.LoginRequest;
import com.dortalio.response.LoginResponse;
import com.dortalio.uss.UssContext;
import com.dortalio.uss.util.RestService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginServiceTest extends ServerTestCase {

    private LoginResponse login(String password) {
        // setPassword4SourceCode returns a LoginRequest, so the password is set within one
        // expression.
        LoginRequest request = new LoginRequest(context, "lina").setPassword4SourceCode(password);
        return RestService.with(context).getResponse(request, LoginResponse.class);
    }

    @Test
    public void rightPasswordReturnsTheEmployee() {
        LoginResponse response = login("123456");
        assertEquals(1, response.getStatus());
        assertEquals("12", response.getResult().getEmployeeId());
        assertEquals("李娜", response.getResult().getEmployeeName());
        assertEquals("10012", response.getResult().getEaseUserID());
        assertTrue(response.getResult().getMenus2().size() > 0);
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginResponse response = login("654321");
        // A failure is any status below zero; it comes with the server's message and no result.
        assertTrue(response.getStatus() < 0);
        assertEquals("用户名或密码错误", response.getMsg());
        assertNull(response.getResult());
    }

    @Test
    public void contextKeepsHostAndLoginAcrossReload() {
        UssContext saved = UssContext.getInstance(context);
        saved.setEmployeeId("12");
        saved.setAccessToken("token");
        saved.setLogOn(true);
        saved.commit();
        // After clear, the values must come back from what commit stored; the host was set and
        // committed by ServerTestCase's setup.
        UssContext.clear();
        UssContext reloaded = UssContext.getInstance(context);
        assertEquals(server.host(), reloaded.getHost());
        assertEquals("12", reloaded.getEmployeeId());
        assertEquals("token", reloaded.getAccessToken());
        assertTrue(reloaded.isLogOn());
    }
}
