package com.yj.homework.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to an uploaded answer sheet: the students who handed in so far ("list": rank,
 * avatar, name, time).
 */
public class AsheetResult {
    public List<HandInEntry> entries = new ArrayList<HandInEntry>();

    public static AsheetResult parseFromJSONObj(JSONObject jObj) {
        AsheetResult res = new AsheetResult();
        JSONArray list = jObj == null ? null : jObj.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) continue;
            HandInEntry entry = new HandInEntry();
            entry.rank = item.optInt("rank");
            entry.avatarUrl = item.optString("avatar");
            entry.name = item.optString("name");
            entry.time = item.optString("time");
            res.entries.add(entry);
        }
        return res;
    }
}
