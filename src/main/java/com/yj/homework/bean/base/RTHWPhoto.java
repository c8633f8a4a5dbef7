/*
 * Parses a photo's URL and its list of located results from JSON. It can do this through the
 * static parseFromJSONObj factory or by filling an existing instance with initWithJSONObj. Both
 * paths build one Result per PhotoResult element. When the array is missing, the factory still
 * succeeds with PhotoResult left null, while initWithJSONObj reports false.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTHWPhoto implements ParsableFromJSON {

    public String PhotoURL;
    public List<Result> PhotoResult;

    public static class Result {
        public String N;
        public int Result;
        public double Left;
        public double Top;
        public double Width;
        public double Height;

        public static Result parseFromJSONObj(JSONObject jObj) {
            Result res = new Result();
            res.N = jObj.optString("N");
            // Absent numbers default to -1 rather than 0, so a missing Result or rectangle value
            // can be told apart from a real zero.
            res.Result = jObj.optInt("Result", -1);
            res.Left = jObj.optDouble("Left", -1);
            res.Top = jObj.optDouble("Top", -1);
            res.Width = jObj.optDouble("Width", -1);
            res.Height = jObj.optDouble("Height", -1);

            return res;
        }
    }

    public static RTHWPhoto parseFromJSONObj(JSONObject jObj) {
        RTHWPhoto res = new RTHWPhoto();
        res.PhotoURL = jObj.optString("PhotoURL", "");

        JSONArray jArray = jObj.optJSONArray("PhotoResult");
        if(jArray != null) {
            // Sized from the array length, so adding every element needs no regrowth.
            res.PhotoResult = new ArrayList<>(jArray.length());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObjSub = jArray.optJSONObject(i);
                res.PhotoResult.add(Result.parseFromJSONObj(jObjSub));
            }
        }
        return res;
    }

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = true;
        this.PhotoURL = jObj.optString("PhotoURL", "");

        JSONArray jArray = jObj.optJSONArray("PhotoResult");
        // PhotoURL is already set here, so a missing array only makes the result false and leaves
        // any earlier PhotoResult untouched.
        if(jArray == null) {
            res = false;
        }else {
            this.PhotoResult = new ArrayList<>(jArray.length());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObjSub = jArray.optJSONObject(i);
                this.PhotoResult.add(Result.parseFromJSONObj(jObjSub));
            }
        }
        return res;
    }
}
