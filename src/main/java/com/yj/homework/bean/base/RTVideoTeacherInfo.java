/*
 * Fills a teacher's avatar, id, name and description from JSON through RTParser.lazyFill. Returns
 * true on success, or prints the stack trace and returns false if it throws.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTVideoTeacherInfo implements ParsableFromJSON {
    // 老师头像
    public String TearchHeadPic;
    public int TeacherID;
    // 老师名字
    public String TeacherName;
    // 老师描述
    public String TearcherDes;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        try {
            RTParser.lazyFill(this, jObj);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
