package com.beldetro.propos.pos2.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Modifier of a good as returned by the modifs endpoint; selected 1 marks it ticked.
 */
public class Modif {
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("selected")
    @Expose
    public int selected;
}
