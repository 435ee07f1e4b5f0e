/*
 * Declares the POS server's HTTP endpoints for Retrofit, which builds the implementation; each
 * method returns a Call that does nothing until it is executed or enqueued. Reads cover login by
 * PIN, halls, open orders, menu items by group, order lines and modifiers. Writes create an order,
 * add a list of order lines, and ask for two kinds of print by order and unit id.
 */
package com.beldetro.propos.pos2.api;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PosApi {

    /**
     * Sends the PIN as a query parameter and returns the matching User.
     */
    @GET("login")
    Call<User> getUser(@Query("pin") String pin);

    @GET("orders")
    Call<List<Order>> getOrders(
            @Query("userid") int userid,
            @Query("hall") int hall,
            @Query("pos") int pos,
            @Query("unit") int unit
        );

    @GET("menu")
    Call<List<Goods>> getMenu(
            @Query("groupid") int groupid,
            @Query("unitid") int unitid,
            @Query("userid") int userid
    );

    @GET("order")
    Call<List<OrderContent>> getOrder(
            @Query("orderid") int orderid
         );

    @GET("modifs")
    Call<List<Modif>>getModifs(
            @Query("operation") int operation,
            @Query("parent") int parent,
            @Query("orderid") int orderid,
            @Query("userid") int userid
        );

    @GET("halls")
    Call<List<Hall>> getHalls();

    /**
     * Sends the Order as the request body and gets an Order back.
     */
    @POST("neworder")
    Call<Order> postOrder(
            @Body Order order
        );

    /**
     * Posts all new lines at once as one JSON array, and the reply carries an id and a message.
     */
    @POST("newordercnt")
    Call<ApiIntResponse> postOrderCnt(
            @Body ArrayList<OrderContent>orderCnt

    );

    @POST("printprechek")
    Call<ApiIntResponse> printPrecheck(
            @Query("orderid") int orderid,
            @Query("unitid") int unitid
    );

    @POST("printserv")
    Call<ApiIntResponse> printServ(
            @Query("orderid") int orderid,
            @Query("unitid") int unitid
    );

}
