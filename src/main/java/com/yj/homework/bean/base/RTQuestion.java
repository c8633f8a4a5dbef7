/*
 * Fills one homework question's content from JSON: ids, maximum score, numbering, option text, and
 * answer and solution text with their URLs. Every key is optional, so missing strings become ""
 * and missing numbers 0, and the method always returns true.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 作业单个题目 内容模型
 *
 * 由家长接口HWQuestion返回，用于极速家长作业点评模块.
 *
 */
public class RTQuestion implements ParsableFromJSON{

    public int QID;
    public int MaxScore;
    public int QNum;
    public String XuanXiang; //客观题题目直接输出，非客观题该值是空，TiMuXuShu值表示是多少题。
    public String TiMuXuShu; //客观题不输出，非客观题有值，表示是总题目里的几道。
    public String XXItem; //逗号分割的题目类型名字
    public String DaAnUrl;
    public String JieUrl;
    public String DaAn;
    public String Jie;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        QID = jObj.optInt("QID");
        MaxScore = jObj.optInt("MaxScore");
        QNum = jObj.optInt("QNum");
        XuanXiang = jObj.optString("XuanXiang");
        TiMuXuShu = jObj.optString("TiMuXuShu");
        XXItem = jObj.optString("XXItem");
        DaAnUrl = jObj.optString("DaAnUrl");
        JieUrl = jObj.optString("JieUrl");
        DaAn = jObj.optString("DaAn");
        Jie = jObj.optString("Jie");
        return true;
    }
}
