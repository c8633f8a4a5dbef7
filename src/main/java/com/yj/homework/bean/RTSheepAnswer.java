/*
 * Reads the answer key as a list of integers from the answer field, and leaves the array handling
 * to RTParser.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTSheepAnswer implements ParsableFromJSON {
    public List<Integer> answer;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (null == jObj) {
                break;
            }
            // Any exception from RTParser is printed and swallowed, leaving res false and answer
            // at whatever value it held before the call.
            try {
                answer = RTParser.listInteger(jObj, "answer", true);
                res = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);
        return res;
    }
}
