/*
 * Callback contract for an object that can be told to refresh itself.
 */
package com.me.hoavt.photo.lib_blender.custom.zoom.util;

public interface Refreshable {
    void refresh();
}
