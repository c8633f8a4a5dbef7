/*
 * Parses one grade with its classes, the middle level between RTPickerSchoolInfo and
 * RTPickerClassInfo.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTPickerGradeInfo {

    public String gradeid;
    public String gradename;
    /**
     * Null when the JSON has no classlist array; an empty list when the array is empty.
     */
    public List<RTPickerClassInfo> classlist;

    /**
     * Returns null only for null input; missing id or name keys give empty strings.
     */
    static public RTPickerGradeInfo parseFromJSONObj(JSONObject jObj) {
        RTPickerGradeInfo res = null;
        if(null == jObj)
            return null;

        res = new RTPickerGradeInfo();
        res.gradeid = jObj.optString("gradeid");
        res.gradename = jObj.optString("gradename");

        JSONArray jArray = jObj.optJSONArray("classlist");
        if(jArray != null){
            res.classlist = new ArrayList<RTPickerClassInfo>();

            for (int i = 0; i < jArray.length(); i++){
                JSONObject jo = jArray.optJSONObject(i);
                // Elements that are not objects give null and are skipped, so [{"classid":"1"},
                // null] yields one class.
                RTPickerClassInfo gri = RTPickerClassInfo.parseFromJSONObj(jo);
                if(gri != null)
                    res.classlist.add(gri);

            }
        }

        return res;
    }
}
