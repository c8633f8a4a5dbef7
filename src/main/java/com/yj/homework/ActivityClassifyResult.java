/*
 * Fetches the classification result for the question set named by the intent's "QID" extra through
 * the "userclassifyquestions" request, then shows counts, a percentage ring and up to five
 * per-question status circles. The shared request event stores the response in mResult and calls
 * updateUI, which colours the circles and decides whether the redo button shows. All clicks go
 * through one listener that hands off to ActivityClassifyPush to review, redo every non-correct
 * question, or redo one question. Coming back from request code 1 with any result other than
 * cancelled posts the same request again to refresh the page.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yj.homework.bean.RTClassifyResult;
import com.yj.homework.bean.RTCommon;
import com.yj.homework.ui.CyclePercentView;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

// Homework result activity / 作业结果页面
@Deprecated
public class ActivityClassifyResult extends BackableActivity {
    Button bt_view_analysis;            // View analysis button   / 查看解析按钮
    Button bt_wrong_redo;               // Incorrect question button / 练错题按钮

    TextView tv_percent;                // Percentage               / 完成百分比视图
    TextView tv_result;                 // Result description view  / 具体结果说明
    TextView tv_result_content;         // Result string view       / 结果字符串
    /**
     * Fixed at five slots, filled from every second child of the icon row, so that row may hold at
     * most ten children (children 0, 2, 4, 6, 8 map to slots 0 to 4).
     */
    TextView[] tv_ques_view = new TextView[5];   // Question result view / 每道题的结果视图
    CyclePercentView pv_result;         // Percentage circle view   / 百分比圆环视图

    String mQid;                        // Question set ID / 问题集ID
    RTClassifyResult mResponse;
    /**
     * Stays null until the first successful response, and while it is null redoAll does nothing.
     */
    RTClassifyResult mResult;           // Results / 结果

    //
    // Request homework results / 请求题目结果
    //
    RTCommon<RTClassifyResult> mRequest = new RTCommon<>();                     // Net request   / 网络请求
    /**
     * Shared by the first request and the refresh in onActivityResult, so both update the page the
     * same way.
     */
    RTCommon<RTClassifyResult>.Event mEvent = mRequest.new Event() {            // Request event  / 请求事件
        @Override
        public void onError(int errorCode, String errorMsg) {
            ToastManager.getInstance(ActivityClassifyResult.this).show(R.string.str_net_error);
        }

        @Override
        public void onResult(RTCommon<RTClassifyResult> rtCom, RTClassifyResult obj) {
            // A non-zero respCode goes to onError, so a server-side failure shows the same
            // network-error toast as a transport failure.
            if (rtCom.respCode == 0) {
                mResult = obj;
                updateUI(obj);
            } else {
                this.onError(rtCom.respCode, rtCom.respMsg);
            }
        }
    };

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        mQid = getIntent().getStringExtra("QID");
        // The same prepared request is posted again from onActivityResult, always with the QID
        // read here.
        mRequest.prepare(RTClassifyResult.class, "userclassifyquestions").addPara("QID", mQid).enableProgress(this).postRequest(mEvent);
        return super.onCreateStart(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_classify_result, null);
        bt_view_analysis = (Button) ViewFinder.findViewById(vRes, R.id.bt_view_analysis);
        bt_wrong_redo = (Button) ViewFinder.findViewById(vRes, R.id.bt_wrong_redo);
        tv_percent = (TextView) ViewFinder.findViewById(vRes, R.id.tv_percent);
        tv_result = (TextView) ViewFinder.findViewById(vRes, R.id.tv_result);
        tv_result_content = (TextView) ViewFinder.findViewById(vRes, R.id.tv_result_content);
        pv_result = (CyclePercentView) ViewFinder.findViewById(vRes, R.id.pv_result);
        // Question mapping (every second child) / 问题映射
        ViewGroup ll_ques_icons = (ViewGroup) ViewFinder.findViewById(vRes, R.id.ll_ques_icons);
        // Odd positions are skipped, so child 0 goes to slot 0, child 2 to slot 1, and so on.
        for (int i = 0; i < ll_ques_icons.getChildCount(); i = i + 2) {
            tv_ques_view[i / 2] = (TextView) ll_ques_icons.getChildAt(i);
            tv_ques_view[i / 2].setOnClickListener(mOnClick);
            // The tag is the slot index that the click listener passes to redoAt as the question
            // index.
            tv_ques_view[i / 2].setTag(Integer.valueOf(i / 2));
            tv_ques_view[i / 2].setVisibility(View.VISIBLE);
        }
        // Button event / 按钮事件
        bt_view_analysis.setOnClickListener(mOnClick);
        bt_wrong_redo.setOnClickListener(mOnClick);
        return vRes;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request, send question again / 重新发起题目请求
        if (requestCode == 1 && resultCode != RESULT_CANCELED) {
            mRequest.prepare(RTClassifyResult.class, "userclassifyquestions").addPara("QID", mQid).enableProgress(this).postRequest(mEvent);
        }
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {

    }

    // View update / 视图更新
    void updateUI(RTClassifyResult res) {
        if (res != null) {
            // result string / 字符串结果
            tv_result.setText(String.format(getString(R.string.msg_result_format),
                    res.qcount, res.qright, res.qwrong, res.qnooperate));
            // Percentage / 百分比信息
            tv_percent.setText(String.format("%d", (int) res.ratio));
            pv_result.setPercent(res.ratio);
            tv_result_content.setText(res.ratiocontent);
            // Exists wrong question / 存在错题
            boolean has_error = false;
            // i is declared outside the loop so the hiding loop below starts at the first unfilled
            // slot; when questions is null, i stays 0 and all five slots are hidden.
            int i = 0;
            if (res.questions != null) {
                // Update question result / 更新题目结果
                for (i = 0; i < res.questions.length && i < tv_ques_view.length; ++i) {
                    tv_ques_view[i].setText(Integer.toString(i + 1));
                    // Set again because an earlier update with fewer questions may have cleared
                    // this slot's listener.
                    tv_ques_view[i].setOnClickListener(mOnClick);
                    // Status 1 is green, 2 red and 0 gray; any other value is gray with "?" in
                    // place of the number.
                    switch (res.questions[i].status) {
                        case 0:
                            tv_ques_view[i].setBackgroundResource(R.drawable.cycle_gray);
                            break;
                        case 1:
                            tv_ques_view[i].setBackgroundResource(R.drawable.cycle_green);
                            break;
                        case 2:
                            tv_ques_view[i].setBackgroundResource(R.drawable.cycle_red);
                            break;
                        default:
                            tv_ques_view[i].setBackgroundResource(R.drawable.cycle_gray);
                            tv_ques_view[i].setText("?");
                            break;
                    }
                    // Every status other than 1, including 0 and unknown values, counts as an
                    // error, but only the first five questions are checked here.
                    if (res.questions[i].status != 1) {
                        has_error = true;
                    }
                }
            }
            // hidden else / 隐藏剩余
            for (; i < tv_ques_view.length; ++i) {
                // INVISIBLE keeps the slot's space, so the shown circles keep their places, and
                // removing the listener stops a hidden slot from starting a redo.
                tv_ques_view[i].setVisibility(View.INVISIBLE);
                tv_ques_view[i].setOnClickListener(null);
            }
            // Existing wrong questions shows button / 存在错题显示按钮
            if (has_error) {
                bt_wrong_redo.setVisibility(View.VISIBLE);
            } else {
                bt_wrong_redo.setVisibility(View.GONE);
            }
        }
    }

    // Event on back / 退回事件
    @Override
    protected void onBack() {
        super.onBack();
    }

    //
    // Select button / 选择按钮
    //
    View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two buttons are matched by id, and any other clicked view is treated as a
            // question circle.
            switch (v.getId()) {
                // View analysis / 查看解析
                case R.id.bt_view_analysis:
                    viewAnalysis();
                    break;
                // Redo error / 重做错题
                case R.id.bt_wrong_redo:
                    redoAll();
                    break;
                default:
                    // Question button / 每道题的按钮
                    if (TextView.class.isInstance(v)) {
                        // Relies on the Integer tag set in onCreateContentView.
                        Integer index = (Integer)v.getTag();
                        redoAt(index);
                    }
                    break;
            }
        }
    };

    // Redo single question / 做单个题
    void redoAt(Integer index) {
        ActivityClassifyPush.startSingle(this, mQid, index);
    }

    // Redo error questions / 做错误的题
    void redoAll() {
        // Scans all questions, not only the five shown: for example, statuses [1, 2, 0, 1] collect
        // indexes [1, 2].
        if (mResult != null && mResult.questions != null) {
            List<Integer> tmp = new ArrayList<Integer>();
            for (int i = 0; i < mResult.questions.length; ++i) {
                if (mResult.questions[i].status != 1) {  // Other than correct / 排除正确的
                    tmp.add(i);      // Store error question index / 存储错题的序号
                }
            }
            // The boxed list is copied into an int array for startRedo, and it is passed even when
            // it is empty.
            int[] ary = new int[tmp.size()];
            for (int i = 0; i < tmp.size(); ++i) {
                ary[i] = tmp.get(i);
            }
            // Redo wrong questions / 错题
            ActivityClassifyPush.startRedo(this, mQid, ary);
        }
    }

    // View analysis / 查看解析
    void viewAnalysis() {
        ActivityClassifyPush.startReview(this, mQid);
    }

}
