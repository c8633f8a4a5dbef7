/*
 * Reads a textbook's name and cover image from JSON and returns false for a null object.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 联合教研教材 JSON模型
 */
public class RTUnionBook implements ParsableFromJSON {

    /**
     * 教材名字，次字段不保证存在，存在的时候请显示在左下角。
     */
    public String BookName;

    /**
     * 教材封面图片，次字段不保证存在，存在的时候请显示在左上角。
     */
    public String BookPic;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if (jObj == null) return false;

        // A missing key reads as "", not null.
        this.BookName = jObj.optString("BookName");
        this.BookPic = jObj.optString("BookPic");
        return true;
    }
}
