/*
 * Holds one order as exchanged with the server: ids for unit, pos, table and waiter, display text
 * for table, name and waiter, and the running total. It is both read from the orders endpoint and
 * sent to neworder, which returns an Order.
 */
package com.beldetro.propos.pos2.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Order {
    @SerializedName("id")
    @Expose
    public int id;
    /**
     * Must be non-null whenever waiterid is above 0, since OrdersAdapter calls getTime on it then.
     */
    @SerializedName("opentime")
    @Expose
    public Date opentime;
    @SerializedName("unitid")
    @Expose
    public int unitid;
    @SerializedName("posid")
    @Expose
    public int posid;
    @SerializedName("tableid")
    @Expose
    public int tableid;
    /**
     * OrdersAdapter treats a value above 0 as present, and only then reads and shows opentime.
     */
    @SerializedName("waiterid")
    @Expose
    public int waiterid;
    @SerializedName("editing")
    @Expose
    public int editing;

    @SerializedName("table")
    @Expose
    public String table;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("waiter")
    @Expose
    public String waiter;
    @SerializedName("total")
    @Expose
    public double total;
    /**
     * JSON keys cardno and cardowner map to the camel-case fields cardNo and cardOwner.
     */
    @SerializedName("cardno")
    @Expose
    public int cardNo;
    @SerializedName("cardowner")
    @Expose
    public String cardOwner;
    @SerializedName("personas")
    @Expose
    public int personas;
}
