/*
 * Represents one element of the homework list response shown in the class comment. It copies
 * scalar fields from the JSON object and turns the optional Page array into RTPageInfo objects.
 * getLHName then combines those pages' PageIndex values with LHName to build a display title, so
 * it depends on initWithJSONObj having run first.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTHomeworkListInfo implements ParsableFromJSON {
//    [{
//        "CorrectScore": 0,
//            "SubLogID": 0,
//            "RightCount": 0,
//            "LHName": "5.1-5.2 家长信和愚公移山 笔记",
//            "HalfRightCount": 0,
//            "TeacherVoice": "",
//            "ErrorCount": 0,
//            "CorrectingTime": 0,
//            "JSID": -1,
//            "HWShowStatus": 0,
//            "ChangeTime": 0,
//            "TeacherVoiceTime": 0,
//            "CorrectBeginTime": 0,
//            "SubEndTime": 0,
//            "SubmitTime": 0,
//            "PublishTime": 1460601180000,
//            "HWType": 0,
//            "ThumbnailUrl": "",
//            "RSubmitMessage": "",
//            "CorrectTeacherID": 0,
//            "CorrectTeacherName": "",
//            "BookName": "",
//            "CheckType": -1,
//            "SetHWTeacherID": 0,
//            "SetHWTeacherName": "",
//            "HWClass": 0,
//            "Page": []
//    }, {
//        "CorrectScore": 0,
//            "SubLogID": 0,
//            "RightCount": 0,
//            "LHName": "5.1-5.2 笔记",
//            "HalfRightCount": 0,
//            "TeacherVoice": "",
//            "ErrorCount": 0,
//            "CorrectingTime": 0,
//            "JSID": -1,
//            "HWShowStatus": 0,
//            "ChangeTime": 0,
//            "TeacherVoiceTime": 0,
//            "CorrectBeginTime": 0,
//            "SubEndTime": 0,
//            "SubmitTime": 0,
//            "PublishTime": 1460601180000,
//            "HWType": 0,
//            "ThumbnailUrl": "",
//            "RSubmitMessage": "",
//            "CorrectTeacherID": 0,
//            "CorrectTeacherName": "",
//            "BookName": "",
//            "CheckType": -1,
//            "SetHWTeacherID": 0,
//            "SetHWTeacherName": "",
//            "HWClass": 0,
//            "Page": []
//    }]

    public int CorrectScore;// ": 0,
    public int RightCount;// ": 0,
    public String LHName;//": "4.3一元一次方程与二元一次方程组 习题",
    public int HalfRightCount;//": 0,
    public String TeacherVoice;// ": "",
    public int ErrorCount;// ": 0,
    public long CorrectingTime;//": 0,
    public int JSID;// ": 93987356,
    public int HWShowStatus;// ": 1,
    public long ChangeTime;// ": 0,
    public long TeacherVoiceTime;// ": 0,
    public long CorrectBeginTime;// ": 0,
    public long SubEndTime;//": 0,
    public long SubmitTime;//": 0,
    public long PublishTime;//": 1460601180000,
    public int HWType;// ": 0,
    public String ThumbnailUrl;
    public String RSubmitMessage;// ": "提交成功",
    public int CorrectTeacherID;// ": 0,
    public String CorrectTeacherName;//": "",
    public String BookName;//": "",
    /**
     * The sample data shows -1 for both CheckType and JSID, so a negative value here does not mean
     * the parse failed.
     */
    public int CheckType;//": -1,
    public long SetHWTeacherID;// ": 0,
    public String SetHWTeacherName;// ": "",
    public int HWClass;// ": 0,
    public int SubLogID;


    /**
     * Null unless the Page array was present and non-empty; getLHName relies on this to choose
     * between a plain title and a page-prefixed one.
     */
    public List<RTPageInfo> pageInfoList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // A null object returns false before any field is touched.
        if (jObj == null) {
            return false;
        } else {
            CorrectScore = jObj.optInt("CorrectScore");
            SubLogID = jObj.optInt("SubLogID");
            RightCount = jObj.optInt("RightCount");
            LHName = jObj.optString("LHName");
            HalfRightCount = jObj.optInt("HalfRightCount");
            ErrorCount = jObj.optInt("ErrorCount");
            TeacherVoice = jObj.optString("TeacherVoice");
            CorrectingTime = jObj.optLong("CorrectingTime");
            JSID = jObj.optInt("JSID");
            HWShowStatus = jObj.optInt("HWShowStatus");
            ChangeTime = jObj.optLong("ChangeTime");
            TeacherVoiceTime = jObj.optLong("TeacherVoiceTime");
            CorrectBeginTime = jObj.optLong("CorrectBeginTime");
            SubEndTime = jObj.optLong("SubEndTime");
            SubmitTime = jObj.optLong("SubmitTime");
            PublishTime = jObj.optLong("PublishTime");
            HWType = jObj.optInt("HWType");
            ThumbnailUrl = jObj.optString("ThumbnailUrl");
            RSubmitMessage = jObj.optString("RSubmitMessage");
            CorrectTeacherID = jObj.optInt("CorrectTeacherID");
            CorrectTeacherName = jObj.optString("CorrectTeacherName");
            BookName = jObj.optString("BookName");
            CheckType = jObj.optInt("CheckType");
            // SetHWTeacherID is read with optLong while CorrectTeacherID uses optInt, so only the
            // former keeps values beyond the int range.
            SetHWTeacherID = jObj.optLong("SetHWTeacherID");
            SetHWTeacherName = jObj.optString("SetHWTeacherName");
            HWClass = jObj.optInt("HWClass");
            // The Page array is optional. When it is missing or empty, no new pageInfoList is
            // created, and any list from an earlier call is kept.
            JSONArray jArray = jObj.optJSONArray("Page");
            if (jArray != null && jArray.length() > 0) {
                pageInfoList = new ArrayList<RTPageInfo>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject obj = jArray.optJSONObject(i);
                    RTPageInfo pageInfo = new RTPageInfo();
                    // Each array element produces one entry whatever this call returns, which
                    // keeps list positions aligned with the JSON array.
                    pageInfo.initWithJSONObj(obj);
                    pageInfoList.add(pageInfo);
                }
            }
            return true;
        }
    }

    /**
     * Without pages it returns LHName unchanged. Otherwise each PageIndex is appended with a
     * full-width comma after it, the trailing comma is cut off, and the numbers are wrapped in a
     * page label. For pages 3 and 5 this gives "3，5，", then "3，5", then "第3，5页 " followed by
     * LHName.
     */
    public String getLHName() {

        if (pageInfoList == null || pageInfoList.size() < 1) {
            return LHName;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pageInfoList.size(); i++) {
            RTPageInfo info = pageInfoList.get(i);
            sb.append(String.valueOf(info.PageIndex));
            // String.valueOf on a string literal returns it as is. The separator is a single
            // character, which is why removing one trailing character below strips it exactly.
            sb.append(String.valueOf("，"));
        }
        String pageNum = sb.toString();
        // The list is non-empty here, so pageNum has at least two characters and the substring
        // bounds stay valid.
        String newPageNum = pageNum.substring(0, pageNum.length() - 1);

        return "第" + newPageNum + "页 " + LHName;
    }

}
