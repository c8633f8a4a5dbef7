/*
 * Models a practice question with its title, answer, analysis, user answer, type, status and
 * difficulty, plus choices for select-type questions. RTContainer parses a batch from the
 * "question" array together with an isover flag and a total, handing each entry to
 * parseFromJSONObj, which in turn builds RTQChoice items. RTResult separately carries only the
 * answer and analysis of one question.
 */
package com.yj.homework.bean;

import android.text.TextUtils;

import com.yj.homework.uti.MyDebug;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTClassifyQuestion {
    /**
     * Only QTYPE_SELECT changes parsing; any other qtype value skips the choices and leaves
     * qchoices null.
     */
    public static final int QTYPE_SELECT = 1;
    public static final int QTYPE_AJUDEG = 2;

    /**
     * Values for the status field; they are copied from JSON as-is and never checked against this
     * range.
     */
    public static final int QSTAT_UNDO = 0;      //待做
    public static final int QSTAT_RIGHT = 1;     //正确
    public static final int QSTAT_WRONG = 2;     //错误

    public static final int QHARD_EASY = 1;      //容易
    public static final int QHARD_MIDLE = 2;     //一般
    public static final int QHARD_HARD = 3;      //困难

    public static final String QRES_RIGHT = "正确";
    public static final String QRES_WRONG = "错误";

    public static class RTContainer{
        public int isover;
        public int qsum;
        public List<RTClassifyQuestion> question_list;
        /**
         * question_list stays null when the array is missing; entries that are not objects are
         * added as null, so the list length equals the array length.
         */
        public static RTContainer parseFromJSONObj(JSONObject jObj){
            RTContainer c = new RTContainer();
            c.isover = jObj.optInt("isover");
            c.qsum = jObj.optInt("qsum");
            JSONArray jArray = jObj.optJSONArray("question");
            if(jArray!=null){
                c.question_list = new ArrayList<>();
                for(int i=0;i<jArray.length();i++){
                    RTClassifyQuestion q = RTClassifyQuestion.parseFromJSONObj(jArray.optJSONObject(i));
                    c.question_list.add(q);
                }
            }
            return c;
        }
    }

    /**属性**/
    public String qid;
    public String qtitle;
    public String qresult;
    public String qanalysis;
    public String useranswer;
    public int qtype;      //1:选择或填空  2:解答题
    public int status;     //状态
    public int quehard;   //难度
    //仅当 qtype==QTYPE_SELECT 时有值
    public RTQChoice[] qchoices;
    public static RTClassifyQuestion parseFromJSONObj(JSONObject jObj){
        if(jObj==null)
            return null;
        RTClassifyQuestion q = new RTClassifyQuestion();
        q.qid = jObj.optString("QID");
        q.qtitle = jObj.optString("qtitle");
        q.qresult = jObj.optString("qresult");
        q.qanalysis = jObj.optString("qanalysis");
        if(!TextUtils.isEmpty(q.qtitle)){
        }
        if(!TextUtils.isEmpty(q.qanalysis)){
        }
        q.useranswer = jObj.optString("useranswer");
        q.qtype = jObj.optInt("qtype");
        q.status = jObj.optInt("status");
        q.quehard = jObj.optInt("quehard");

        // Choices are read only for select-type questions; an empty or missing array logs an error
        // and leaves qchoices null rather than allocating a zero-length array.
        if(q.qtype==QTYPE_SELECT){
            JSONArray jArray = jObj.optJSONArray("qchoices");
            if(jArray!=null && jArray.length()!=0){
                q.qchoices = new RTQChoice[jArray.length()];
                for(int i=0;i<jArray.length();i++){
                    JSONObject jItm = jArray.optJSONObject(i);
                    // A non-object element leaves a null slot at that index, so the array keeps
                    // the JSON positions.
                    q.qchoices[i] = RTQChoice.parseFromJSONObj(jItm);
                }
            }else{
                MyDebug.e("RTClassifyQuestion bad data,no choices.");
            }
        }
        return q;
    }

    public static class RTQChoice{
        public String option;
        public String optiontitle;
        public static RTQChoice parseFromJSONObj(JSONObject jObj){
            if(jObj==null)
                return null;
            RTQChoice c = new RTQChoice();
            c.option = jObj.optString("option");
            c.optiontitle = jObj.optString("optiontitle");
            return c;
        }
    }

    public static class RTResult{
        public String qresult;
        public String qanalysis;
        /**
         * Reads only the answer and analysis keys; a null input yields null.
         */
        public static RTResult parseFromJSONObj(JSONObject jObj){
            if(jObj==null)
                return null;
            RTResult r = new RTResult();
            r.qresult = jObj.optString("qresult");
            r.qanalysis = jObj.optString("qanalysis");
            return r;
        }
    }
}
