/*
 * Builds a list of RTUnionBook entries from the UnionBookList array of a JSON object.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTUnionBook;
import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTUnionBookList implements ParsableFromJSON {
    /**
     * Declared as ArrayList rather than List, and null until initWithJSONObj sees a non-empty
     * array.
     */
    public  ArrayList<RTUnionBook> UnionBookList;
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            JSONArray jsonArray = jObj.optJSONArray("UnionBookList");
            // UnionBookList stays null when the array is absent or empty, so readers must
            // null-check it before use.
            if (jsonArray != null && jsonArray.length() > 0){
                UnionBookList = new ArrayList<RTUnionBook>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    RTUnionBook rtUnionBook = new RTUnionBook();
                    rtUnionBook.initWithJSONObj(jsonObject);
                    if (rtUnionBook != null){
                        UnionBookList.add(rtUnionBook);
                    }
                }
            }
            res = true;
        } while (false);
        return res;
    }
}
