/*
 * Stand-in for the channel SDK's (com.zqhy.sdk) pay request.
 */
package com.zqhy.sdk.model;

public class PayParams {
    /** The game's order id, handed back with the result. */
    public String extendsinfo;
    public String username;
    public String token;
    public String serverid;
    public float amount;
}
