/*
 * Parses a question id, its ordinal text and a position rectangle given as L, T, W and H numbers.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTQuestionInfo implements ParsableFromJSON {
    public int QID;
    public String TiMuXuShu;
    public PostionInfo Position;

    /**
     * Values are copied as given; no unit or range is enforced here.
     */
    public static class PostionInfo {
        public double L;
        public double T;
        public double W;
        public double H;
    }

    /**
     * Returns false when Position is missing, but QID and TiMuXuShu are already set by then and
     * Position keeps its old value (null on a new instance). Missing L, T, W or H become NaN.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        QID = jObj.optInt("QID");
        TiMuXuShu = jObj.optString("TiMuXuShu");

        JSONObject jPos = jObj.optJSONObject("Position");
        if (jPos == null)
            return false;

        Position = new PostionInfo();
        Position.L = jPos.optDouble("L");
        Position.T = jPos.optDouble("T");
        Position.W = jPos.optDouble("W");
        Position.H = jPos.optDouble("H");
        return true;
    }
}
