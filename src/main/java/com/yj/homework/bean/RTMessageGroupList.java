/*
 * Parses the newest chat groups into a list of RTMessageGroupContent, one for each
 * MessageGroupList entry.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取最新的聊天群组对象
 */
public class RTMessageGroupList implements ParsableFromJSON {
    public List<RTMessageGroupContent> MessageGroupList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        if (jObj == null) {
            isSuc = false;
        } else {
            // The list is created before the array is read, so any non-null input gives a non-null
            // list, which is empty when the key is missing or the array has no entries.
            MessageGroupList = new ArrayList<>();
            JSONArray jsonArray = jObj.optJSONArray("MessageGroupList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    RTMessageGroupContent rtMessageGroupContent = new RTMessageGroupContent();
                    // The parse result is not checked: every slot is added, so list positions
                    // match the array, and a non-object slot becomes an entry with default fields.
                    rtMessageGroupContent.initWithJSONObj(jsonObject);
                    MessageGroupList.add(rtMessageGroupContent);
                }
            }
        }
        return isSuc;
    }
}
