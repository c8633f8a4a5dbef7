/*
 * Collects a student's summary counters from one JSON object. These cover message status, likes,
 * wrong-question counts, money and virtual balances, vouchers, favourites, orders and unused
 * services. Callers read the public fields after initWithJSONObj returns true.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTStudentExpendInfo implements ParsableFromJSON {
    public int UserMegStatus;
    public int ZanNum;


    public int YesterdayWrong;//字段YesterdayWrong(int,昨天错题数);
    /**
     * Read directly from the JSON and not derived here from WrongQuesCount. For example, 20 wrong
     * questions with 5 processed should arrive as 15.
     */
    public int DealWrongQuesNum;//字段DealWrongQuesNum(int,应该处理错题数=错题总数-已处理错题数)
    public int WrongQuesCount;// 字段WrongQuesCount(int,错题总数)


    public int ManifeStation;
    public String NewTeacherVoice;
    public String Comment;
    public int InsertedClassNum;
    public double RMBMoneyBalance;
    public long VirtualMoneyBalance;
    public int VoucherCount;
    public int FavCount;
    public int OrderCount;
    public int UnUseServiceCount;

    /**
     * Returns false only for a null object. Otherwise every field is overwritten, so values from
     * an earlier parse do not survive.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }

            UserMegStatus = jObj.optInt("UserMegStatus");

            ZanNum = jObj.optInt("ZanNum");
            YesterdayWrong = jObj.optInt("YesterdayWrong");
            DealWrongQuesNum = jObj.optInt("DealWrongQuesNum");
            WrongQuesCount = jObj.optInt("WrongQuesCount");


            ManifeStation = jObj.optInt("ManifeStation");
            NewTeacherVoice = jObj.optString("NewTeacherVoice");
            Comment = jObj.optString("Comment");
            InsertedClassNum = jObj.optInt("InsertedClassNum");
            // optDouble gives NaN, not 0, when the key is absent. The balance therefore needs a
            // NaN check before display or arithmetic.
            RMBMoneyBalance = jObj.optDouble("RMBMoneyBalance");
            VirtualMoneyBalance = jObj.optLong("VirtualMoneyBalance");
            VoucherCount = jObj.optInt("VoucherCount");

            FavCount = jObj.optInt("FavCount");
            OrderCount = jObj.optInt("OrderCount");
            UnUseServiceCount = jObj.optInt("UnUseServiceCount");
            res = true;
        } while (false);
        return res;
    }
}
