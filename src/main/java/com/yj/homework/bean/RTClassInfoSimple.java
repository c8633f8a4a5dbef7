/*
 * Flat class identity record; a null object returns null and each missing key becomes an empty
 * string. The key names differ from those RTClassInfoDetail reads, for example "classid" here
 * versus "ClassID" there.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTClassInfoSimple {
    public String schoolid;
    public String schoolName;
    public String gradeid;
    public String gradename;
    public String classid;
    public String classname;

    public static RTClassInfoSimple parseFromJSONObj(JSONObject jObj){
        if(jObj==null)
            return null;
        RTClassInfoSimple res = new RTClassInfoSimple();
        res.schoolid = jObj.optString("schoolid");
        res.schoolName = jObj.optString("schoolName");
        res.gradeid = jObj.optString("gradeid");
        res.gradename = jObj.optString("gradename");
        res.classid = jObj.optString("classid");
        res.classname = jObj.optString("classname");

        return res;
    }
}
