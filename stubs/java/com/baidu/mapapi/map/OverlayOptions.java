/*
 * Stand-in for the Baidu map SDK (OverlayOptions): a map is a renderer, which is not rebuilt here. The map
 * keeps what the app adds to it so that later calls on it work; nothing is drawn.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay build();
}
