/*
 * Reads one user complaint record from a JSON object: its id, description, status, creation time,
 * question number, tag ids, and an attachment with its size.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTUserComplaint implements ParsableFromJSON {
    public int UCID;  //46152573,
    public String Description;  //标题：按图搜,内容不太全呀,错题标签（读题不清：完全不会 ):10003,
    public int Status;  //状态: 0,
    /**
     * A long because the thirteen-digit sample on this line is too large for an int.
     */
    public long CreateTime;  //提交日期: 1507630836110,
    public String QuestionNo;  //试题ID: ,
    /**
     * Kept as one string, not split into separate ids here.
     */
    public String TagIDs;  //标签id,
    public String Accessory;  //附件: ,
    public long AccessoryLength;  //附件Size: 0

    /**
     * Returns false only for a null object, and absent keys give 0 or an empty string.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            UCID=jObj.optInt("UCID");
            Description=jObj.optString("Description");
            Status=jObj.optInt("Status");
            CreateTime=jObj.optLong("CreateTime");
            QuestionNo=jObj.optString("QuestionNo");
            TagIDs=jObj.optString("TagIDs");
            Accessory=jObj.optString("Accessory");
            AccessoryLength=jObj.optLong("AccessoryLength");
            res = true;
        } while (false);
        return res;
    }
}
