/*
 * Holds the page list from a homework check reply; each page carries its index and an
 * IsArrangement flag and is parsed by the nested Page class.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTCheckHW implements ParsableFromJSON {
	public List<Page> PageList;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean suc = true;
		try {
			// Any exception from RTParser.list makes the result false, and PageList then keeps its
			// earlier value because the assignment never happens.
			PageList = RTParser.list(jObj, "PageList", Page.class, true);
		}catch (Exception e){
			suc = false;
		}
		return suc;
	}

	public static class Page implements ParsableFromJSON {
		public int PageIndex;
		public int IsArrangement;
		@Override
		public boolean initWithJSONObj(JSONObject jObj) {
			// Missing keys read as 0.
			PageIndex = jObj.optInt("PageIndex");
			IsArrangement = jObj.optInt("IsArrangement");
			return true;
		}
	}

}
