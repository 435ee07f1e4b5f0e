package com.beldetro.propos.pos2.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * User returned by the login endpoint; id 0 means no user has that PIN.
 */
public class User {
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("rights")
    @Expose
    public int rights;
}
