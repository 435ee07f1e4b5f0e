/*
 * Describes one menu entry as Gson reads it from the menu endpoint; a row with isgroup equal to 1
 * is a group, which GoodsAdapter shows without a cost.
 */
package com.beldetro.propos.pos2.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Goods {
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("groupid")
    @Expose
    public int groupid;
    @SerializedName("isgroup")
    @Expose
    public int isgroup;
    @SerializedName("cost")
    @Expose
    public double cost;
}
