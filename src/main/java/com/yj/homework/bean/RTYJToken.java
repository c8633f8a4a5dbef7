/*
 * Holds an access token, its expiry and its scope, filled by initWithJSONObj. It fails only on a
 * null object, and missing keys become empty strings or 0.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTYJToken implements ParsableFromJSON {
	public String Access_Token;
	public long Expires_In;
	public String Scope;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		if(jObj == null) {
			return false;
		}
		Access_Token = jObj.optString("Access_Token");
		Expires_In = jObj.optLong("Expires_In");
		Scope = jObj.optString("Scope");

		return true;
	}

}
