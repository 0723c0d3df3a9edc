/*
 * Pairs a name with a float array; only the array can be read back, and it is stored and returned
 * as passed, not copied.
 */
package com.dallavan.hoavt.photo.facechanger.mesh;

public class Region {
    private String name = "";
    private float[] values = null;

    public Region(String name, float[] values) {
        this.name = name;
        this.values = values;
    }

    public float[] getValues() {
        return this.values;
    }
}
