/*
 * Parses one class entry, with id and name both kept as strings. It is the innermost level of the
 * school, grade and class nesting.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTPickerClassInfo {
    public String classname;
    public String classid;

    /**
     * Null in, null out; missing keys become empty strings.
     */
    static public RTPickerClassInfo parseFromJSONObj(JSONObject jObj) {
        RTPickerClassInfo res = null;
        if(null == jObj)
            return null;

        res = new RTPickerClassInfo();
        res.classid = jObj.optString("classid");
        res.classname = jObj.optString("classname");

        return res;
    }
}
