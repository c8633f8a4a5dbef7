/*
 * Wheel picker that returns one textbook version for one subject to the activity that started it.
 * onCreate reads the subject code and an optional title from the intent. initData then parses the
 * bundled subject_version.json asset into per-subject lists, preselects the first entry of the
 * requested subject and gives its names to the wheel. Scrolling the wheel updates the held id and
 * name through onItemSelected, and the confirm button returns them as RESULT_OK extras. The static
 * helpers let other code read the same asset without opening this screen.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.yj.homework.bean.SubjectVersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySubjectVersionPicker extends Activity implements View.OnClickListener,
        WheelPicker.OnItemSelectedListener {
    /**
     * Current selection, and what the confirm button returns; stays 0 and empty if the subject
     * code matches none of the three constants.
     */
    private int mSubjectVersionId = 0;
    private String mSubjectVersionName = "";

    /**
     * Subject code from the intent, -1 when absent; onItemSelected also uses it to pick the list
     * that a wheel position indexes.
     */
    private int mType;

    public static final String VERSION_FILENAME = "subject_version.json";
    private String mOriginJsonStr;

    /**
     * Filled by initData from the asset entry whose SubjectName matches; null when the asset has
     * no such entry.
     */
    private List<SubjectVersionInfo> mMathDatas;
    private List<SubjectVersionInfo> mChineseDatas;
    private List<SubjectVersionInfo> mEnglishDatas;

    public static final String PARA_SUBJECT_TYPE = "subject_type";

    public static final int SUBJECT_MATH = 1001;
    public static final int SUBJECT_CHINESE = 1002;
    public static final int SUBJECT_ENGLISH = 1003;

    public static final String PARA_TITLE = "title";

    private WheelPicker mWheelPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_version_picker);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
        mWheelPicker = (WheelPicker) findViewById(R.id.wheel_view);
        mWheelPicker.setOnItemSelectedListener(this);
        bt_confirm.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // The caller passes one of SUBJECT_MATH, SUBJECT_CHINESE or SUBJECT_ENGLISH; any other
        // value leaves the wheel without data.
        mType = bundle.getInt(PARA_SUBJECT_TYPE, -1);
        String title = bundle.getString(PARA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setText("请选择");
        }
        // Runs after the view lookups because initData writes into mWheelPicker.
        initData(mType);
    }

    private void initData(int type) {
        mOriginJsonStr = loadData();

        try {
            // The asset is read as an array of objects with SubjectName and VersionList; on a read
            // failure loadData returns "[]", so the loop runs zero times.
            JSONArray originJsonArray = new JSONArray(mOriginJsonStr);
            for (int i = 0; i < originJsonArray.length(); i++) {
                JSONObject jsonObject = originJsonArray.optJSONObject(i);
                // Matched on the exact subject-name strings; if the same name appears twice, the
                // later entry replaces the earlier list.
                switch (jsonObject.optString("SubjectName")) {
                case "数学":
                    JSONArray jArrayMath = jsonObject.optJSONArray("VersionList");
                    mMathDatas = makeCommonList(jArrayMath);
                    break;
                case "语文":
                    JSONArray jArrayChinese = jsonObject.optJSONArray("VersionList");
                    mChineseDatas = makeCommonList(jArrayChinese);
                    break;
                case "英语":
                    JSONArray jArrayEnglish = jsonObject.optJSONArray("VersionList");
                    mEnglishDatas = makeCommonList(jArrayEnglish);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Preselects index 0 so that confirming without scrolling returns the first listed
        // version.
        switch (type) {
        case SUBJECT_MATH:
            mSubjectVersionId = mMathDatas.get(0).subjectVersionId;
            mSubjectVersionName = mMathDatas.get(0).subjectVersionName;
            mWheelPicker.setData(getCommonStringListData(mMathDatas));
            break;
        case SUBJECT_CHINESE:
            mSubjectVersionId = mChineseDatas.get(0).subjectVersionId;
            mSubjectVersionName = mChineseDatas.get(0).subjectVersionName;
            mWheelPicker.setData(getCommonStringListData(mChineseDatas));
            break;
        case SUBJECT_ENGLISH:
            mSubjectVersionId = mEnglishDatas.get(0).subjectVersionId;
            mSubjectVersionName = mEnglishDatas.get(0).subjectVersionName;
            mWheelPicker.setData(getCommonStringListData(mEnglishDatas));
            break;
        }
    }

    /**
     * Returns the version list of the first entry whose SubjectName equals subjectName, or null
     * when nothing matches or parsing fails; the asset is read again on each call.
     */
    public static List<SubjectVersionInfo> loadFromAssets(String subjectName) {
        try {
            JSONArray jArray = new JSONArray(loadData());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.optJSONObject(i);
                if (TextUtils.equals(jsonObject.optString("SubjectName"), subjectName)) {
                    return makeCommonList(jsonObject.optJSONArray("VersionList"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each VersionList element to a SubjectVersionInfo from VersionID and VersionName,
     * keeping array order so that list index i is wheel position i; missing keys fall back to the
     * opt defaults.
     */
    public static List<SubjectVersionInfo> makeCommonList(JSONArray jArray) {
        if (jArray == null) {
            return null;
        }
        List<SubjectVersionInfo> res = new ArrayList<SubjectVersionInfo>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObj = jArray.optJSONObject(i);
            SubjectVersionInfo info = new SubjectVersionInfo();
            info.subjectVersionId = jObj.optInt("VersionID");
            info.subjectVersionName = jObj.optString("VersionName");
            res.add(info);
        }
        return res;
    }

    /**
     * Builds the wheel labels in the same order as infoList, so a wheel position indexes straight
     * back into infoList in onItemSelected.
     */
    public static List<String> getCommonStringListData(List<SubjectVersionInfo> infoList) {
        if (infoList == null) {
            return null;
        }
        List<String> res = new ArrayList<String>();
        for (int i = 0; i < infoList.size(); i++) {
            SubjectVersionInfo info = infoList.get(i);
            String name = info.subjectVersionName;
            res.add(name);
        }
        return res;
    }

    public static final String SUBJECT_VERSION_ID = "subject_version_id";
    public static final String SUBJECT_VERSION_NAME = "subject_version_name";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_confirm:
            Intent intent = new Intent();
            // These keys are what the caller reads from the result intent.
            intent.putExtra(SUBJECT_VERSION_ID, mSubjectVersionId);
            intent.putExtra(SUBJECT_VERSION_NAME, mSubjectVersionName);
            setResult(RESULT_OK, intent);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Reads the whole asset into memory one byte at a time through the application-wide context,
     * so it works without an activity; any exception, including a missing asset, yields "[]".
     */
    private static String loadData() {
        String s;
        InputStream inputStream = null;
        try {
            inputStream = YJApplication.CTX.getAssets().open(VERSION_FILENAME);
            ByteArrayOutputStream oStream = new ByteArrayOutputStream();
            while (true) {
                int b = inputStream.read();
                if (b == -1) {
                    break;
                }
                oStream.write((byte) b);
            }
            // toString() decodes with the platform default charset.
            s = oStream.toString();
            inputStream.close();
        } catch (Exception e) {
            s = "[]";
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return s;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        List<SubjectVersionInfo> datas = null;
        // Picks the list now on the wheel; position indexes it because the labels were built from
        // it in order.
        switch (mType) {
        case SUBJECT_MATH:
            datas = mMathDatas;
            break;
        case SUBJECT_CHINESE:
            datas = mChineseDatas;
            break;
        case SUBJECT_ENGLISH:
            datas = mEnglishDatas;
            break;
        }
        if (datas != null) {
            SubjectVersionInfo info = datas.get(position);
            mSubjectVersionId = info.subjectVersionId;
            mSubjectVersionName = info.subjectVersionName;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one after confirm, uses the fade transition.
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same fade on the back-button path.
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
    };
}
