/*
 * Receiver's name, phone and address for an order. Every string field defaults to an empty string,
 * so none is null after a successful parse, and CountyID is 0 when missing.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTReceiveInfo implements ParsableFromJSON {
    public String UserName;
    public String Mobile;
    public String Province;
    public String City;
    public int CountyID;
    public String CountyName;
    public String Address;
    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null){
            return false;
        }

        UserName = jobj.optString("UserName", "");
        Mobile = jobj.optString("Mobile", "");
        Province = jobj.optString("Province", "");
        City = jobj.optString("City", "");
        CountyID = jobj.optInt("CountyID");
        CountyName = jobj.optString("CountyName", "");
        Address = jobj.optString("Address", "");
        return true;
    }
}
