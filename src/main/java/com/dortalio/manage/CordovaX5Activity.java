package com.dortalio.manage;

/**
 * The page of one inbox item, at the address the item hands out: a web page with the bridge.
 */
public class CordovaX5Activity extends WebJsActivity {
}
