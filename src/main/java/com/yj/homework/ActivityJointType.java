/*
 * Lets the user choose how to join a class: by school, by training, or by self-join. The training
 * and self-join entries open only when their online config parameter, read once at creation,
 * equals 1; otherwise a "developing" toast is shown. School and training forward to
 * ActivityJointCode with joint_type 1 or 2 plus the incoming origin, then close this screen.
 * Self-join opens ActivityGradePicker for a result, and the returned classId is posted with action
 * addclass and fromid 3. A successful reply with a fully parsable data array replaces the
 * logged-in user's class list and moves on to ActivityMain; any failure only shows a toast.
 */
package com.yj.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.bean.ClassInfo2;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.network.ApiRequest;
import com.yj.homework.network.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityJointType extends BackableActivity implements View.OnClickListener {
    /**
     * A new dialog is created in addClass and dismissed and nulled by whichever listener fires, so
     * the listeners must only run after an addClass call.
     */
    private DialogProgress progressDialog;

    /**
     * Comes from the "from_start" extra and defaults to false; when true, backing out opens
     * ActivityLogin before the normal back handling.
     */
    private boolean fromStart;
    /**
     * Holds the addclass request while it is in flight; both listeners null it when the reply or
     * error arrives.
     */
    private ApiRequest joinRequest;

    /**
     * Raw value of the online parameter "oc_join_training"; onClick opens the training entry only
     * when this text parses to 1.
     */
    public String trainingConfig;


    /**
     * Read in onCreateFinish with default -1 and forwarded as the "origin" extra to
     * ActivityJointCode by the school and training entries, but not by the self-join entry.
     */
    public int origin;//从哪个入口进入绑定班级


    /**
     * Raw value of the online parameter "oc_join_self"; gates the self-join entry the same way
     * trainingConfig gates training.
     */
    public String selfConfig;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        fromStart = getIntent().getBooleanExtra("from_start", false);
        // Both parameters are read once per creation and cached in fields, so onClick keeps using
        // these values until the activity is created again.
        trainingConfig = OnlineConfigAgent.getInstance().getConfigParams(this, "oc_join_training");
        selfConfig = OnlineConfigAgent.getInstance().getConfigParams(this, "oc_join_self");
        MyDebug.e("!!mOnlinePara_training:" + trainingConfig + "  mOnlinePara_self:" + selfConfig);
        return super.onCreateStart(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View v = getLayoutInflater().inflate(R.layout.activity_joint_type, null);
        // All three images share this activity as their listener, and onClick tells them apart by
        // view id.
        ViewFinder.findViewById(v, R.id.iv_schoolRecom).setOnClickListener(this);
        ViewFinder.findViewById(v, R.id.iv_trainRecom).setOnClickListener(this);
        ViewFinder.findViewById(v, R.id.iv_selfRecom).setOnClickListener(this);

        return v;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        origin = getIntent().getIntExtra("origin", -1);
    }


    /**
     * Builds the same intent as the school button, but without the origin extra; the caller is
     * responsible for starting it.
     */
    public static Intent directToSchool(Context context) {
        Intent intent = new Intent(context, ActivityJointCode.class);
        intent.putExtra("joint_type", 1);
        return intent;
    }

    /**
     * @param joinType ：加入类型（作为fromid提交）
     * @param classId ：班级ID
     */
    private void addClass(String joinType, String classId) {
        String actionFunName = "addclass";

        Map<String, String> map = new HashMap<String, String>();
        // Request parameters: action=addclass, fromid=the join type (for example "3" for
        // self-join), classid=the chosen class.
        map.put("action", actionFunName);
        map.put("fromid", joinType);
        map.put("classid", classId);

        joinRequest = new ApiRequest("http://api.example/indexV2", errorListener, responseListener,
                map, null);
        // The dialog is shown before the request is queued so that it covers the whole wait.
        progressDialog = new DialogProgress(this);
        progressDialog.setYJProgressMsgRes(R.string.loading);
        progressDialog.show();
        RequestManager.getInstance(getApplication()).getQueue().add(joinRequest);
    }

    /**
     * Any Volley failure clears the request state and shows the generic network error; the code 1
     * is ignored by showError.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            joinRequest = null;
            progressDialog.dismiss();
            progressDialog = null;

            showError(1, getString(R.string.str_net_error));
        }
    };

    Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            joinRequest = null;
            progressDialog.dismiss();
            progressDialog = null;

            // optInt returns 0 when "code" is missing, so a reply without a code is handled as
            // success.
            int retCode = response.optInt("code");

            if (retCode != 0) {
                showError(retCode, response.optString("msg"));
            } else {
                JSONArray jArr = response.optJSONArray("data");
                List<ClassInfo2> classList = null;
                if (jArr != null) {
                    classList = new ArrayList<ClassInfo2>();
                    // Parsing is all-or-nothing: with three entries where the second fails to
                    // parse, classList becomes null and the loop stops, so nothing is saved.
                    for (int i = 0; i < jArr.length(); i++) {
                        ClassInfo2 classInfo2 = ClassInfo2.parseFromJSONObj(jArr.optJSONObject(i));
                        if (classInfo2 != null) {
                            classList.add(classInfo2);
                        } else {
                            classList = null;
                            break;
                        }
                    }
                }

                // A missing data array, an empty array and a parse failure all end here and show
                // the raw data text in the error toast.
                if (classList == null || classList.size() < 1) {
                    showError(2, getString(R.string.msg_network_erro_data, response.optString("data")));//没找到班级
                } else {
                    saveClassList(classList);
                }
            }
        }
    };

    private void saveClassList(List<ClassInfo2> classList) {
        // Assumes a logged-in user exists; the user's whole class list is replaced, not merged,
        // and then saved through resetLoginUser.
        YJUserInfo loginUser = AuthManager.getInstance(getApplication()).getLoginUser();
        loginUser.classList = classList;
        AuthManager.getInstance(getApplication()).resetLoginUser(loginUser);
        goToMain();
        finish();
    }

    private void goToMain() {
        startActivity(new Intent(this, ActivityMain.class));
        finish();
    }

    /**
     * Only msg is used; the code argument has no effect on what the user sees.
     */
    private void showError(int code, String msg) {
        ToastManager.getInstance(getApplication()).show(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 matches the self-join branch of onClick, and fromid 3 matches that
        // branch's joint_type 3.
        if (RESULT_OK == resultCode && requestCode == 100) {
            Bundle extras = data.getExtras();
            String strCode = extras.getString("classId");
            addClass(String.valueOf(3), strCode);
        }
    }

    @Override
    public void onBack() {
        if (fromStart) {
            startActivity(new Intent(this, ActivityLogin.class));
        }

        super.onBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_schoolRecom:
                Intent intent = new Intent(this, ActivityJointCode.class);
                intent.putExtra("joint_type", 1);
                intent.putExtra("origin", origin);
                startActivity(intent);
                finish();
                break;

            case R.id.iv_trainRecom://在线参数为1时才开放该入口
                if (!TextUtils.isEmpty(trainingConfig) && 1 == Integer.valueOf(trainingConfig)) {
                    Intent category_intent = new Intent(this, ActivityJointCode.class);
                    category_intent.putExtra("joint_type", 2);
                    category_intent.putExtra("origin", origin);
                    startActivity(category_intent);
                    finish();
                } else {
                    ToastManager.getInstance(getApplication()).show(R.string.developing);
                }
                break;

            // Falls through to here for iv_selfRecom, the only other view given this listener.
            default://在线参数为1时才开放该入口
                if (!TextUtils.isEmpty(selfConfig) && 1 == Integer.valueOf(selfConfig)) {
                    Intent category = new Intent(this, ActivityGradePicker.class);
                    category.putExtra("joint_type", 3);
                    // Started for a result without finishing, so this screen stays alive to
                    // receive the classId in onActivityResult.
                    startActivityForResult(category, 100);
                } else {
                    ToastManager.getInstance(getApplication()).show(R.string.developing);
                }
                break;
        }
    }
}
