/*
 * Reads a student's wrong-question totals, plus a distribution list of RTHWDistribute entries that
 * RTParser builds.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTHWDistribute;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTStudentWrong implements ParsableFromJSON {
    public int WrongTotal;
    public int WrongProcessed;
    public int WrongProcessYesterday;
    public List<RTHWDistribute> Distribute;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean bRes = false;
        do {
            WrongTotal=jObj.optInt("WrongTotal");
            WrongProcessed=jObj.optInt("WrongProcessed");
            WrongProcessYesterday=jObj.optInt("WrongProcessYesterday");
            // If RTParser throws, the exception is printed and the method returns false, even
            // though the three counters have already been assigned.
            try {
                Distribute = RTParser.list(jObj,"Distribute", RTHWDistribute.class, true);
                bRes = true;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        } while (false);
        return bRes;
    }
}
