/*
 * Report entry with a name, pos and unit ids and a group string, mapped for Gson; none of PosApi's
 * methods returns or sends it.
 */
package com.beldetro.propos.pos2.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Report {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("posid")
    @Expose
    public int posid;
    @SerializedName("unitid")
    @Expose
    public int unitid;
    @SerializedName("group")
    @Expose
    public String group;
}
