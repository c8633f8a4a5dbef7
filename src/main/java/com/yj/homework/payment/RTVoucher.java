/*
 * Voucher ID and amount; missing keys give 0, and only a null object fails.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTVoucher implements ParsableFromJSON{

	public int VID;
	public long VoucherPrice;

	@Override
	public boolean initWithJSONObj(JSONObject jobj) {
		if(jobj == null) {
			return false;
		}
		VID = jobj.optInt("VID");
		VoucherPrice = jobj.optLong("VoucherPrice");
		return true;
	}
}
