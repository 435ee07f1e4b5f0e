/*
 * Hall record from the halls endpoint; HallsAdapter shows only its name, so id and color are
 * carried but not displayed there.
 */
package com.beldetro.propos.pos2.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hall {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("color")
    public int color;
}
