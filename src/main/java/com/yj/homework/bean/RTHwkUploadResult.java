/*
 * Holds the server's reply to a homework feedback upload: the textbook, lesson, page and image
 * fields, plus an optional answer sheet. initWithJSONObj fills the fields from a JSONObject, and
 * toFullBookInfo then formats the lesson name with its page list for display.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 作业反馈上传返回结果
 */
public class RTHwkUploadResult implements ParsableFromJSON {
    public int TCHWLogID;
    public int IsKnown;
    public int Qualified;
    public int JXJDHFID;
    public String JXJDHFName;
    public int VerID;
    public String VerName;
    public int PhaseID;
    public String PhaseName;
    public int GradeID;
    public String GradeName;
    public int GradePhaseID;
    public String GradePhaseName;
    public int SubjectID;
    public String SubjectName;
    public int BookID;
    public String BookName;
    public String BookCoverUrl;
    public int LessonID;
    public String LessonName;
    public List<Integer> PageRange;
    public int PageNum;
    public String Url;
    public String Thumbnail;
    public int Width;
    public int Height;
    public com.yj.homework.bean.paras.SheetAnswer rtSheetAnswer;
    public int IsArrangement;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        // Every field except SheetAnswer is read with a strict getter, so a missing or
        // unconvertible key throws, stops the remaining reads and makes the method return false;
        // fields assigned before the throw keep their values.
        try {
            IsKnown = jObj.getInt("IsKnown");
            Qualified = jObj.getInt("Qualified");
            JXJDHFID = jObj.getInt("JXJDHFID");
            JXJDHFName = jObj.getString("JXJDHFName");
            VerID = jObj.getInt("VerID");
            VerName = jObj.getString("VerName");
            PhaseID = jObj.getInt("PhaseID");
            PhaseName = jObj.getString("PhaseName");
            GradeID = jObj.getInt("GradeID");
            GradeName = jObj.getString("GradeName");
            GradePhaseID = jObj.getInt("GradePhaseID");
            GradePhaseName = jObj.getString("GradePhaseName");
            SubjectID = jObj.getInt("SubjectID");
            SubjectName = jObj.getString("SubjectName");
            BookID = jObj.getInt("BookID");
            BookName = jObj.getString("BookName");
            BookCoverUrl = jObj.getString("BookCoverUrl");
            LessonID = jObj.getInt("LessonID");
            LessonName = jObj.getString("LessonName");
            // toFullBookInfo depends on PageRange and leaves out the page part when it is null.
            PageRange = RTParser.listInteger(jObj, "PageRange", true);
            PageNum = jObj.getInt("PageNum");
            Url = jObj.getString("Url");
            Thumbnail = jObj.getString("Thumbnail");
            Width = jObj.getInt("Width");
            TCHWLogID = jObj.getInt("TCHWLogID");
            Height = jObj.getInt("Height");
            IsArrangement = jObj.getInt("IsArrangement");

            // SheetAnswer is optional: optJSONObject gives null when it is absent, which leaves
            // rtSheetAnswer null, and the nested parse result does not affect isSuc.
            JSONObject sheetObject = jObj.optJSONObject("SheetAnswer");
            if (sheetObject != null) {
                rtSheetAnswer = new com.yj.homework.bean.paras.SheetAnswer();
                rtSheetAnswer.initWithJSONObj(sheetObject);
            }
        } catch (Exception e) {
            isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }

    /**
     * Writes the lesson name, then on a new line the pages, comma-separated, inside 第…页. For
     * example, LessonName "Unit 1" with PageRange [12, 13] gives "Unit 1\n(第12,13页)". An empty
     * list gives "(第页)", and a null LessonName is appended as "null".
     */
    public String toFullBookInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(LessonName);
        if (PageRange != null) {
            sb.append("\n(第");
            for (int i = 0; i < PageRange.size(); i++) {
                sb.append(PageRange.get(i).toString());
                // A comma goes only between entries, so none follows the last page.
                if (i < PageRange.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("页)");
        }
        return sb.toString();
    }
}
