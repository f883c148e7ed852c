/*
 * Tests how WebJsActivity builds the URLs it loads and how it answers the page's JS bridge
 * handlers "forward" and "setTag", against the test server. Before each test an access token is
 * stored in UssContext, and every page the app loads is expected to carry it. Pages are opened
 * through open(), which runs the full activity lifecycle. pageSends imitates a call from the page
 * and drains the main looper, so the native handler has run before the test asserts. The scenarios
 * cover h5 and native forwards, the opt-out from the token, and returning to a tagged page.
 */
package com.dortalio.manage;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dortalio.ServerTestCase;
import com.dortalio.uss.UssContext;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends ServerTestCase {

    @Before
    public void withToken() {
        UssContext.getInstance(context).setAccessToken("t0k3n");
        // Without commit the token would not be stored, and pages would load without access_token.
        UssContext.getInstance(context).commit();
    }

    private static WebJsActivity open(Intent intent) {
        // setup() runs onCreate through onResume, so the page URL has been built and loaded on
        // return.
        return Robolectric.buildActivity(WebJsActivity.class, intent).setup().get();
    }

    /** What the page sends through the bridge. */
    private static void pageSends(WebJsActivity page, String handler, String data) {
        ((BridgeWebView) page.findViewById(R.id.web_webview)).callHandler(handler, data, null);
        // The bridge handler runs through the main looper, so idling it is what makes its effects
        // visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forwardOpensThePageItNamesWithHostAndToken() {
        WebJsActivity page = open(new Intent().putExtra("url", "/x5/item?bid=1"));
        // A relative URL gets the server host put in front, and the token is joined with "&"
        // because the URL already has a query.
        assertEquals(server.host() + "/x5/item?bid=1&access_token=t0k3n", page.getUrl());
        // An "h5" forward is expected to start another WebJsActivity, with header.title passed as
        // the "title" extra.
        pageSends(page, "forward", "{\"type\":\"h5\",\"topage\":\"/x5/item?bid=2\",\"header\":{\"title\":\"明细\"}}");
        Intent next = startedBy(page);
        assertEquals(WebJsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("明细", next.getStringExtra("title"));
        // Opening the started intent checks that the next page builds its URL the same way, with
        // host and token.
        assertEquals(server.host() + "/x5/item?bid=2&access_token=t0k3n", open(next).getUrl());
    }

    @Test
    public void pageOnTheHostGetsTheTokenUnlessToldNot() {
        String item = server.host() + "/x5/item?bid=1";
        WebJsActivity page = open(new Intent().putExtra("url", item));
        assertEquals(item + "&access_token=t0k3n", shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
        // Setting "url_add_token" to "0" leaves the URL exactly as given.
        page = open(new Intent().putExtra("url", item).putExtra("url_add_token", "0"));
        assertEquals(item, shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void nativeLoginEndsTheSessionAndShowsLogin() {
        WebJsActivity page = open(new Intent().putExtra("url", "/x5/item?bid=1"));
        // A "native" forward to "login" must clear the token, start LoginActivity and finish the
        // page, which the three asserts check.
        pageSends(page, "forward", "{\"type\":\"native\",\"topage\":\"login\"}");
        assertEquals(LoginActivity.class.getName(), startedBy(page).getComponent().getClassName());
        assertNull(UssContext.getInstance(context).getAccessToken());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backFromAPageReturnsToTheTaggedPage() {
        WebJsActivity list = open(new Intent().putExtra("url", "/x5/list"));
        // Names this page "worklist", so that a later "totag" can point back to it.
        pageSends(list, "setTag", "{\"tag\":\"worklist\"}");
        // The left header entry targets "worklist" with topage page=2; pressing back on the new
        // page is expected to use it.
        pageSends(list, "forward", "{\"type\":\"h5\",\"topage\":\"/x5/item?bid=3\",\"header\":{\"title\":\"明细\","
                + "\"left\":{\"type\":\"h5\",\"topage\":\"/x5/list?page=2\",\"totag\":\"worklist\"}}}");
        WebJsActivity item = open(startedBy(list));
        // Back on the item page finishes it and reloads the tagged list page with the left entry's
        // topage plus the token.
        item.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(item.isFinishing());
        assertEquals(server.host() + "/x5/list?page=2&access_token=t0k3n", list.getUrl());
    }
}
