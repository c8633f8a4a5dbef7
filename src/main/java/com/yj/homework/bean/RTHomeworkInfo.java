/*
 * Parses one homework's ID, total score and pages. Each page is an RTHomewrokPageInfo that parses
 * its own question list, so a single call builds the whole page-and-question tree.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTHomeworkInfo implements ParsableFromJSON {
//    {
//            "HWID": 227386,
//            "SumScore": 833.33,
//            "PageList": [{
//        "LHName": "课时知识梳理",
//                "PageIndex": 10,
//                "PositionTop": 200,
//                "PositionLeft": 100,
//                "PositionWidth": 325,
//                "PositionHeight": 584,
//                "PageWidth": 1586,
//                "PageHeight": 900,
//                "Question": [{
//            "QPosition": 3,
//                    "DTID": 201061643,
//                    "isComplited": 1,
//                    "ImageUrl": "",
//                    "JGT2": "",
//                    "JGT3": "",
//                    "JGT4": ""
//        }, {
//            "QPosition": 3,
//                    "DTID": 201061724,
//                    "isComplited": 1,
//                    "ImageUrl": "",
//                    "JGT2": "",
//                    "JGT3": "",
//                    "JGT4": ""
//        }]
//    }]
//    }


    public int HWID;
    public int SumScore;
    public List<RTHomewrokPageInfo> PageList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        HWID=jObj.optInt("HWID");
        // optInt truncates a fractional value, so the sample SumScore of 833.33 is stored as 833.
        SumScore=jObj.optInt("SumScore");

        try {
            // Any exception while building the page list makes the whole parse return false,
            // though HWID and SumScore are already set.
            PageList=RTParser.list(jObj,"PageList",RTHomewrokPageInfo.class,true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
