/*
 * Holds the hand-in completion state read from a JSON object, including a list of RTHWPage entries
 * built by RTParser.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTHWPage;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTHandInOverInfo implements ParsableFromJSON {

    public int IsOver;
    public int Ordernum;
    public int IsAttention;
    public String CheckPage;
    public List<RTHWPage> HWPage;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if (jObj == null) {
            return false;
        } else {
            IsOver = jObj.optInt("IsOver");
            // Missing keys take non-zero fallbacks here: Ordernum becomes -1, IsAttention 1 and
            // CheckPage "yes", so callers see these rather than 0 or an empty string.
            Ordernum = jObj.optInt("Ordernum", -1);
            IsAttention = jObj.optInt("IsAttention", 1);
            CheckPage = jObj.optString("CheckPage", "yes");
            try {
                HWPage = RTParser.list(jObj, "HWPage", RTHWPage.class);
            } catch (Exception e) {
                e.printStackTrace();
                // The scalar fields set above stay assigned even when this returns false.
                return false;

            }
            return true;
        }
    }
}
