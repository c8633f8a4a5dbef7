/*
 * Maps a growth-report JSON object onto public fields through the ParsableFromJSON contract.
 * initWithJSONObj returns false only for a null object. Any key that is missing or of the wrong
 * type leaves its field at the org.json default: 0 for the numbers and an empty string for
 * ReportUrl.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTGrowthReport implements ParsableFromJSON {
    /**
     * Level : 3
     * Score : 90
     * BeginTime : 1474992000
     * EndTime : 1475596799
     */

    public long BeginTime;
    public long EndTime;
    public String ReportUrl;
    public int Level;
    public int Score;
    public int Month;
    public int IsHasReport;
    public int PhaseReportFileID;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if (jObj == null) {
            return false;
        } else {
            BeginTime = jObj.optLong("BeginTime");
            EndTime = jObj.optLong("EndTime");
            ReportUrl = jObj.optString("ReportUrl");
            Level = jObj.optInt("Level");
            Score = jObj.optInt("Score");
            Month = jObj.optInt("Month");
            IsHasReport = jObj.optInt("IsHasReport");
            PhaseReportFileID = jObj.optInt("PhaseReportFileID");
            return true;
        }
    }
}
