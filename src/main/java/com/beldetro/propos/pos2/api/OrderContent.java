/*
 * Describes one line of an order, read from the order endpoint and sent as a list to newordercnt.
 * The JSON key goodid fills the field operation and goodname fills name, so the Java names differ
 * from the wire names.
 */
package com.beldetro.propos.pos2.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderContent {
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("order")
    @Expose
    public int order;
    @SerializedName("kind")
    @Expose
    public int kind;
    @SerializedName("goodid")
    @Expose
    public int operation;
    @SerializedName("groupid")
    @Expose
    public int groupid;
    @SerializedName("goodname")
    @Expose
    public String name;
    @SerializedName("info")
    @Expose
    public String info;
    @SerializedName("cost")
    @Expose
    public double cost;
    @SerializedName("qnt")
    @Expose
    public double qnt;
    @SerializedName("dcost")
    @Expose
    public double dcost;
    @SerializedName("allcost")
    @Expose
    public double allcost;
    /**
     * OrderContentAdapter treats 1 as already stored: the row hides its delete button and uses a
     * translucent name colour.
     */
    @SerializedName("saved")
    @Expose
    public int saved;
    /**
     * Starts as an empty list so a line built in the app can be sent and listed before any
     * modifier ids are added.
     */
    @SerializedName("modifs")
    @Expose
    public ArrayList<Integer> modifs = new ArrayList<Integer>(0);
}
