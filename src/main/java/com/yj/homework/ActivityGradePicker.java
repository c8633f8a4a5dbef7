/*
 * Lets the user pick province, city, district, school stage, school, grade and class in that
 * order, then returns the chosen class id to the caller. Province, city and district come from a
 * local asset file, which is parsed into a tree when the view is created. Schools come from a
 * server request sent after a stage is picked, and each school entry carries its own grades and
 * classes. Each row opens ActivityPopPicker with the current name array, and onActivityResult
 * reads back the chosen index. It then sets that label, clears the labels below it when the value
 * changed, and builds the name array for the next level.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.bean.RTPickerClassInfo;
import com.yj.homework.bean.RTPickerGradeInfo;
import com.yj.homework.bean.RTPickerSchoolInfo;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGradePicker extends BackableActivity implements View.OnClickListener {
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_distinct;
    private TextView tv_stage;
    private TextView tv_school;
    private TextView tv_grade;
    private TextView tv_class;

    /**
     * Tree built by loadProviceList; mCityInfoList and mDistricInfoList are re-pointed at the
     * sublists of the currently selected province and city.
     */
    List<ProviceInfo> mProviceInfoList = new ArrayList<>();
    List<CityInfo> mCityInfoList = new ArrayList<>();
    List<DistricInfo> mDistricInfoList = new ArrayList<>();

    /**
     * Each name array is parallel to its list: picker position i maps to element i of the matching
     * list, so the two must always be rebuilt together.
     */
    String[] mProviceNameList;
    String[] mCityNameList;
    String[] mDistricNameList;
    /**
     * Read from resources; its order matters because REQ_STAGE maps position 0, 1 and anything
     * else to the stage letters c, g and x.
     */
    String[] mStageList;
    String[] mSchoolNameList;
    String[] mGradeNameList;
    String[] mClassNameList;

    /**
     * Stays null until a school reply is parsed; grade and class lists are taken from the chosen
     * school entry.
     */
    List<RTPickerSchoolInfo> mSchoolList;
    List<RTPickerGradeInfo> mGradeList = null;
    List<RTPickerClassInfo> mClassList = null;

    /**
     * Kept as an object rather than a name because its mCode is the district code sent with the
     * school request.
     */
    DistricInfo mSelectedDistricInfo;
    char mSelectedStage;
    /**
     * Set only when a class is picked; onConfirm reads its classid.
     */
    RTPickerClassInfo mSelectedClass;

    /**
     * Request codes route picker results in onActivityResult; all are positive, so onClick can
     * tell them from its -1 "open nothing" value.
     */
    public final static int REQ_PROVINCE = 100;
    public final static int REQ_CITY = 101;
    public final static int REQ_DISTRIBUTE = 102;
    public final static int REQ_STAGE = 103;
    public final static int REQ_SCHOOL = 104;
    public final static int REQ_GRADE = 105;
    public final static int REQ_CLASS = 106;

    public final static int REQ_CLASS_ID = 200;

    public static final String PARA_JOINT_TYPE = "joint_type";
    public static final int JOINT_TYPE_SCHOOL = 1;
    public static final int JOINT_TYPE_TRAINING = 2;
    public static final int JOINT_TYPE_SELF = 3;

    /**
     * Created per school request and dismissed and cleared by whichever callback runs.
     */
    private DialogProgress mProgressDialog;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_grade_picker, null);

        tv_province = (TextView) ViewFinder.findViewById(vRes, R.id.tv_province);
        tv_city = (TextView) ViewFinder.findViewById(vRes, R.id.tv_city);
        tv_distinct = (TextView) ViewFinder.findViewById(vRes, R.id.tv_distinct);
        tv_stage = (TextView) ViewFinder.findViewById(vRes, R.id.tv_stage);
        tv_school = (TextView) ViewFinder.findViewById(vRes, R.id.tv_school);
        tv_grade = (TextView) ViewFinder.findViewById(vRes, R.id.tv_grade);
        tv_class = (TextView) ViewFinder.findViewById(vRes, R.id.tv_class);

        ViewFinder.findViewById(vRes, R.id.rl_province).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_city).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_distinct).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_stage).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_school).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_grade).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.rl_class).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.btn_confirm).setOnClickListener(this);

        mStageList = getResources().getStringArray(R.array.array_stage);

        // The whole asset is read before the view is returned, and the province names are derived
        // right after, so the first row has content on the first tap.
        loadProviceList();
        mProviceNameList = getProvinceNameListFromInfo(mProviceInfoList);

        return vRes;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 when a level is tapped before the levels above it are filled; those branches
        // only show a toast and break, so no picker opens.
        int reqCode = -1;
        String[] listContent = null;

        switch (v.getId()) {
            case R.id.btn_confirm:
                onConfirm();
                break;
            case R.id.rl_province:
                reqCode = REQ_PROVINCE;
                listContent = mProviceNameList;
                break;
            case R.id.rl_city:
                // Each level checks every label above it, e.g. tapping class while grade is empty
                // shows the order_by_up2down toast.
                if (TextUtils.isEmpty(tv_province.getText())) {
                    ToastManager.getInstance(getApplication()).show(R.string.order_by_up2down);
                    break;
                }
                reqCode = REQ_CITY;
                listContent = mCityNameList;
                break;
            case R.id.rl_distinct:
                if (TextUtils.isEmpty(tv_province.getText()) || TextUtils.isEmpty(tv_city.getText())) {
                    ToastManager.getInstance(getApplication()).show(R.string.order_by_up2down);
                    break;
                }
                reqCode = REQ_DISTRIBUTE;
                listContent = mDistricNameList;
                break;
            case R.id.rl_stage:
                if (TextUtils.isEmpty(tv_province.getText()) || TextUtils.isEmpty(tv_city.getText())
                        || TextUtils.isEmpty(tv_distinct.getText())) {
                    ToastManager.getInstance(getApplication()).show(R.string.order_by_up2down);
                    break;
                }
                reqCode = REQ_STAGE;
                listContent = mStageList;
                break;
            case R.id.rl_school:
                if (TextUtils.isEmpty(tv_province.getText()) || TextUtils.isEmpty(tv_city.getText())
                        || TextUtils.isEmpty(tv_distinct.getText()) || TextUtils.isEmpty(tv_stage.getText())) {
                    ToastManager.getInstance(getApplication()).show(R.string.order_by_up2down);
                    break;
                }
                reqCode = REQ_SCHOOL;
                listContent = mSchoolNameList;
                break;
            case R.id.rl_grade:
                if (TextUtils.isEmpty(tv_province.getText()) || TextUtils.isEmpty(tv_city.getText())
                        || TextUtils.isEmpty(tv_distinct.getText()) || TextUtils.isEmpty(tv_stage.getText())
                        || TextUtils.isEmpty(tv_school.getText())) {
                    ToastManager.getInstance(getApplication()).show(R.string.order_by_up2down);
                    break;
                }
                reqCode = REQ_GRADE;
                listContent = mGradeNameList;
                break;
            case R.id.rl_class:
                if (TextUtils.isEmpty(tv_province.getText()) || TextUtils.isEmpty(tv_city.getText())
                        || TextUtils.isEmpty(tv_distinct.getText()) || TextUtils.isEmpty(tv_stage.getText())
                        || TextUtils.isEmpty(tv_school.getText()) || TextUtils.isEmpty(tv_grade.getText())) {
                    ToastManager.getInstance(getApplication()).show(R.string.order_by_up2down);
                    break;
                }
                reqCode = REQ_CLASS;
                listContent = mClassNameList;
                break;
            default:
                break;
        }

        // The picker receives the names under "content", and the result comes back under
        // "selection"; the request code tells onActivityResult which level answered.
        if (reqCode > 0) {
            Intent i = new Intent(this, ActivityPopPicker.class);
            Bundle bundle = new Bundle();
            bundle.putStringArray("content", listContent);
            i.putExtras(bundle);
            startActivityForResult(i, reqCode);
        }
    }

    ServerUtil.IServerFail getSchoolError = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // Clearing the field after dismissing lets the next getSchoolList create a fresh
            // dialog.
            mProgressDialog.dismiss();
            mProgressDialog = null;
            onRemoteServerError(1, "");
        }
    };

    ServerUtil.IServerOK getSchoolData = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            mProgressDialog.dismiss();
            mProgressDialog = null;

            // Code 0 means success and any other value shows Msg; optInt yields 0 when "Code" is
            // absent, so such a reply counts as success.
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteServerError(resCode, response.optString("Msg"));
            } else {
                ToastManager.getInstance(getApplication()).show(R.string.get_school_list_ok);
                // optJSONArray yields null when Data is missing or not an array; parseSchoolList
                // then returns null and onSchoolInfoGotten shows its failure toast.
                JSONArray jArray = response.optJSONArray("Data");
                onSchoolInfoGotten(parseSchoolList(jArray));
            }
        }
    };

    /**
     * Returns null only for a null array. Entries whose parse returns null are dropped, so picker
     * positions index the filtered list, not the raw JSON array.
     */
    private List<RTPickerSchoolInfo> parseSchoolList(JSONArray jArray) {
        List<RTPickerSchoolInfo> res = null;
        if (jArray != null) {
            res = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                RTPickerSchoolInfo rsi = RTPickerSchoolInfo.parseFromJSONObj(jArray.optJSONObject(i));
                if (rsi != null) {
                    res.add(rsi);
                }
            }
        }
        return res;
    }

    /**
     * Posts "getschool" with the district code as qxid and the stage letter as xd; the reply is
     * handled by getSchoolData or getSchoolError, both of which dismiss the dialog shown here.
     */
    private void getSchoolList(String qxid, String xd) {
        Map<String, String> paras = new HashMap<>();
        paras.put("qxid", qxid);
        paras.put("xd", xd);
        ServerUtil.postRequest("getschool", getSchoolError, getSchoolData, paras, null);
        mProgressDialog = new DialogProgress(this);
        mProgressDialog.show();
    }

    private void onRemoteServerError(int resCode, String msg) {
        ToastManager.getInstance(getApplication()).show(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Index into the array that was shown in the picker for this request code; the -1
            // default applies only when the extra is absent.
            int position = data.getIntExtra("selection", -1);
            switch (requestCode) {
                case REQ_PROVINCE:
                    String provinceName = mProviceNameList[position];
                    // A different province makes every lower label stale, so they are cleared;
                    // picking the same name again keeps them.
                    if (!TextUtils.equals(tv_province.getText().toString(), provinceName)) {
                        tv_city.setText("");
                        tv_distinct.setText("");
                        tv_stage.setText("");
                        tv_school.setText("");
                        tv_grade.setText("");
                        tv_class.setText("");
                    }

                    tv_province.setText(provinceName);
                    // Re-pointing the city list at the chosen province lets REQ_CITY positions
                    // index into it directly.
                    mCityInfoList = mProviceInfoList.get(position).mCityInfoList;
                    mCityNameList = getCityNameListFromInfo(mCityInfoList);
                    break;
                case REQ_CITY:
                    String cityName = mCityNameList[position];
                    if (!TextUtils.equals(tv_city.getText().toString(), cityName)) {
                        tv_distinct.setText("");
                        tv_stage.setText("");
                        tv_school.setText("");
                        tv_grade.setText("");
                        tv_class.setText("");
                    }

                    tv_city.setText(cityName);
                    mDistricInfoList = mCityInfoList.get(position).mDistricInfoList;
                    mDistricNameList = getDistinctNameListFromInfo(mDistricInfoList);
                    break;
                case REQ_DISTRIBUTE:
                    // The district object is stored before the comparison because the stage step
                    // later needs its code.
                    mSelectedDistricInfo = mDistricInfoList.get(position);
                    if (!TextUtils.equals(tv_distinct.getText().toString(), mSelectedDistricInfo.mName)) {
                        tv_stage.setText("");
                        tv_school.setText("");
                        tv_grade.setText("");
                        tv_class.setText("");
                    }

                    tv_distinct.setText(mSelectedDistricInfo.mName);
                    break;
                case REQ_STAGE:
                    // stage code sent to the server: c, g or x by list position
                    if (position == 0) {
                        mSelectedStage = 'c';
                    } else if (position == 1) {
                        mSelectedStage = 'g';
                    } else {
                        mSelectedStage = 'x';
                    }
                    if (!TextUtils.equals(tv_stage.getText().toString(), mStageList[position])) {
                        tv_school.setText("");
                        tv_grade.setText("");
                        tv_class.setText("");
                    }
                    tv_stage.setText(mStageList[position]);
                    // The school list is requested on every stage pick, even when the same stage
                    // is chosen again, so the school names are refreshed each time.
                    if (mSelectedDistricInfo != null) {
                        getSchoolList(mSelectedDistricInfo.mCode, String.valueOf(mSelectedStage));
                    }
                    break;
                case REQ_SCHOOL:
                    if (!TextUtils.equals(tv_school.getText().toString(), mSchoolNameList[position])) {
                        tv_grade.setText("");
                        tv_class.setText("");
                    }

                    tv_school.setText(mSchoolNameList[position]);
                    // Grades are nested in the chosen school entry, so this step needs no server
                    // call.
                    mGradeList = mSchoolList.get(position).gradelist;
                    mGradeNameList = toStringArray4RemoteGrade(mGradeList);
                    break;
                case REQ_GRADE:
                    if (!TextUtils.equals(tv_grade.getText().toString(), mGradeNameList[position])) {
                        tv_class.setText("");
                    }

                    tv_grade.setText(mGradeNameList[position]);
                    mClassList = mGradeList.get(position).classlist;
                    mClassNameList = toStringArray4ClassName(mClassList);
                    break;
                case REQ_CLASS:
                    // Class is the last level, so nothing below it is cleared.
                    tv_class.setText(mClassNameList[position]);
                    mSelectedClass = mClassList.get(position);
                    break;

            }
        }
    }

    /**
     * A null list leaves mSchoolNameList null, so the school picker then receives null content.
     */
    private void onSchoolInfoGotten(List<RTPickerSchoolInfo> schoolList) {
        mSchoolList = schoolList;
        if (mSchoolList == null) {
            mSchoolNameList = null;
            ToastManager.getInstance(this).show("Can not get school info");
        } else {
            mSchoolNameList = toStringArray4RemoteSchool(mSchoolList);
        }
    }

    /**
     * All seven labels must be non-empty. The class label is set only together with
     * mSelectedClass, so a filled class label means a class object is present for the result.
     */
    private void onConfirm() {
        if (TextUtils.isEmpty(tv_province.getText()) || TextUtils.isEmpty(tv_city.getText())
                || TextUtils.isEmpty(tv_distinct.getText()) || TextUtils.isEmpty(tv_stage.getText())
                || TextUtils.isEmpty(tv_school.getText()) || TextUtils.isEmpty(tv_grade.getText())
                || TextUtils.isEmpty(tv_class.getText())) {
            ToastManager.getInstance(getApplication()).show(R.string.info_none);
            return;
        }

        Intent intent = new Intent();
        // The caller receives the chosen class id under "classId".
        intent.putExtra("classId", mSelectedClass.classid);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Node of the area tree; cities are kept in the order they first appear in area.txt.
     */
    private static class ProviceInfo {
        public String mName;
        public List<CityInfo> mCityInfoList = new ArrayList<>();
    }

    private static class CityInfo {
        public String mName;
        public List<DistricInfo> mDistricInfoList = new ArrayList<>();
    }

    /**
     * mCode comes from the first column of the asset line and is the value sent as qxid.
     */
    private static class DistricInfo {
        public String mName;
        public String mCode;
    }

    // each line of area.txt: district code, province, city, district
    private void loadProviceList() {
        // Lines are split on single spaces, and lines without exactly four fields are skipped.
        // E.g. the line "K P C D" adds district D with code K under city C of province P, creating
        // P and C the first time they appear.
        try {
            InputStream is = this.getResources().getAssets().open("area.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String fileLine;
            while ((fileLine = br.readLine()) != null) {
                String[] fileArray = fileLine.split(" ");
                if (4 == fileArray.length) {
                    DistricInfo districInfo = new DistricInfo();
                    districInfo.mCode = fileArray[0].toString();
                    districInfo.mName = fileArray[3].toString();

                    String provName = fileArray[1];
                    String cityName = fileArray[2];

                    ProviceInfo provice = findProviceInfo(mProviceInfoList, provName);
                    if (provice == null) {
                        provice = new ProviceInfo();
                        provice.mName = provName;
                        mProviceInfoList.add(provice);
                    }
                    CityInfo cityInfo = findCityInfo(provice.mCityInfoList, cityName);
                    if (cityInfo == null) {
                        cityInfo = new CityInfo();
                        cityInfo.mName = cityName;
                        provice.mCityInfoList.add(cityInfo);
                    }

                    cityInfo.mDistricInfoList.add(districInfo);
                }
            }
            // On IOException the stack trace is printed, and the tree keeps whatever lines were
            // read before the failure.
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan keeping the last match; loadProviceList adds a name only when this returns null,
     * so each name appears once per list.
     */
    private CityInfo findCityInfo(List<CityInfo> cityInfoList, String cityName) {
        CityInfo res = null;
        if (cityInfoList != null && cityInfoList.size() > 0) {
            for (int i = 0; i < cityInfoList.size(); i++) {
                if (TextUtils.equals(cityName, cityInfoList.get(i).mName)) {
                    res = cityInfoList.get(i);
                }
            }
        }
        return res;
    }

    /**
     * Same scan as findCityInfo, over provinces.
     */
    private ProviceInfo findProviceInfo(List<ProviceInfo> priviceInfoList, String proviceName) {
        ProviceInfo res = null;
        if (priviceInfoList != null && priviceInfoList.size() > 0) {
            for (int i = 0; i < priviceInfoList.size(); i++) {
                if (TextUtils.equals(proviceName, priviceInfoList.get(i).mName)) {
                    res = priviceInfoList.get(i);
                }
            }
        }
        return res;
    }

    /**
     * Names in list order, so picker index i matches list element i.
     */
    public String[] getProvinceNameListFromInfo(List<ProviceInfo> proviceInfoList) {
        String[] res = new String[proviceInfoList.size()];
        if (proviceInfoList != null && proviceInfoList.size() > 0) {
            for (int i = 0; i < proviceInfoList.size(); i++) {
                res[i] = proviceInfoList.get(i).mName;
            }
        }
        return res;
    }

    public String[] getCityNameListFromInfo(List<CityInfo> cityInfoList) {
        String[] res = new String[cityInfoList.size()];
        if (cityInfoList != null && cityInfoList.size() > 0) {
            for (int i = 0; i < cityInfoList.size(); i++) {
                res[i] = cityInfoList.get(i).mName;
            }
        }
        return res;
    }

    public String[] getDistinctNameListFromInfo(List<DistricInfo> distinctInfoList) {
        String[] res = new String[distinctInfoList.size()];
        if (distinctInfoList != null && distinctInfoList.size() > 0) {
            for (int i = 0; i < distinctInfoList.size(); i++) {
                res[i] = distinctInfoList.get(i).mName;
            }
        }
        return res;
    }

    /**
     * Same mapping for server data; order follows the parsed list, so positions line up with
     * mSchoolList.
     */
    private String[] toStringArray4RemoteSchool(List<RTPickerSchoolInfo> schoolList) {
        String[] res = new String[schoolList.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = schoolList.get(i).schoolName;
        }
        return res;
    }

    /**
     * Grade names for the chosen school, in the order of its gradelist.
     */
    private String[] toStringArray4RemoteGrade(List<RTPickerGradeInfo> gradeList) {
        String[] res = new String[gradeList.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = gradeList.get(i).gradename;
        }
        return res;
    }

    /**
     * Class names for the chosen grade, in the order of its classlist.
     */
    private String[] toStringArray4ClassName(List<RTPickerClassInfo> classList) {
        String[] res = new String[classList.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = classList.get(i).classname;
        }
        return res;
    }
}
