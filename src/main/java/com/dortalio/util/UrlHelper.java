/*
 * GetUrlPage and GetUrlParameter split an address at its first '?'. toUrlString joins a page and
 * its parameters back together, decoding or encoding each key and value.
 */
package com.dortalio.util;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An address as its page and its query parameters, and back.
 */
public class UrlHelper {

    public static String GetUrlPage(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    public static Map<String, String> GetUrlParameter(String url) {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        int query = url.indexOf('?');
        if (query >= 0) {
            for (String pair : url.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                // Empty pairs, such as those from "&&", are skipped. A pair without '=' maps to an
                // empty value, and a repeated key keeps its last value in its first position.
                if (pair.length() > 0) {
                    parameters.put(Uri.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        return parameters;
    }

    public static String toUrlString(String page, Map<String, String> parameters) {
        StringBuilder url = new StringBuilder(page);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // '?' goes before the first parameter and '&' before each one after it; a null value
            // becomes empty.
            url.append(url.length() == page.length() ? '?' : '&').append(Uri.encode(parameter.getKey()))
                    .append('=').append(Uri.encode(parameter.getValue() == null ? "" : parameter.getValue()));
        }
        return url.toString();
    }
}
