/*
 * Holds the integer id and text message that PosApi's POST endpoints return.
 */
package com.beldetro.propos.pos2.api;

public class ApiIntResponse {
    int id;
    String message;
}
