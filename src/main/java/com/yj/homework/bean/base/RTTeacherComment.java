/*
 * Reads a teacher's comment text from JSON.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTTeacherComment implements ParsableFromJSON {
    public String Comment;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // A null object returns false and keeps the previous Comment.
        if(jObj == null) return false;

        this.Comment = jObj.optString("Comment");
        return true;
    }
}
