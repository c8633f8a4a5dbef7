/*
 * Shows one submitted homework: a header with the student name, score, correction time, submit
 * time and teacher feedback, a grid of per-question results, a knowledge-point list of wrong
 * questions, and a ranking list whose rows can be liked. The model mHomework comes from one of two
 * places: a RTCheckoutResult that start() leaves in YJCache, or the GetInfo server response
 * handled by onResponseOK. Both paths end in updateUI, which calls initHead and rebuilds the
 * sections inside mContentView. Later reloads go through doRefresh, triggered by Sync
 * notifications (registered in onCreateDataView and removed in onDestroy) and by a RESULT_OK
 * return from the correction screen. Likes are sent optimistically: IsZan is flipped before the
 * request and set back if it fails.
 */
package com.yj.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yj.homework.audio.MediaManager;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTCheckoutResult;
import com.yj.homework.bean.RTHomeworkDetailInfoNew;
import com.yj.homework.bean.RTHomeworkFeedBack;
import com.yj.homework.bean.RTSelfPracHwkChapterHwkInfo;
import com.yj.homework.bean.RTUserComplaint;
import com.yj.homework.bean.base.RTComment;
import com.yj.homework.bean.base.RTConstant;
import com.yj.homework.bean.base.RTHWDistribute;
import com.yj.homework.bean.base.RTJiangH;
import com.yj.homework.bean.base.RTQuestionCorrect;
import com.yj.homework.bean.paras.ParaGetHmwkDetailInfo;
import com.yj.homework.bean.paras.StudentWatchHWTime;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJCache;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 作业详情页
 */
public class ActivityHomeworkDetail extends BaseLoadingActivity implements View.OnClickListener {
    /**
     * Root of the inflated layout. updateUI and initHead find every section in it by id, and it is
     * made visible only once data has been bound.
     */
    private View mContentView = null;
    private GridView gv_homework_content;
    private TextView tv_homework_correct_content;
    private TextView tv_homework_correct_cost;
    private TextView tv_homework_user_name;
    private TextView tv_performance;
    private TextView tv_homework_submit_time;
    private TextView tv_jsid;
    private ViewGroup ll_teacher_comment_content;         //老师评语

    /**
     * Null until onCreateStart copies a cached result or onResponseOK parses a response. updateUI
     * does nothing while it is null.
     */
    private RTHomeworkDetailInfoNew mHomework;
    private TextView tv_error_correct;

    /**
     * onActivityResult treats this request code the same as 101: a RESULT_OK return with either
     * one triggers doRefresh.
     */
    private static final int REQ_ENVALUTE = 100;

    private LinearLayout ll_hwk_sum_voice;
    private TextView tv_hwk_sum_comment;

    /**
     * Intent extra keys. PARA_RESULT is also the YJCache key that start() and onCreateStart use to
     * hand over a preloaded result.
     */
    private static final String PARA_JSID = "JSID";
    private static final String PARA_RESULT = "RESULT";
    private static final String PARA_SUBLOGID = "SubLogID";
    /**
     * Both stay -1 until onCreateStart accepts positive ids from the intent. doRefresh sends them
     * as the GetInfo keys, and onItemClick sends mSublogID with its statistics.
     */
    private int mJSID = -1;
    private int mSublogID = -1;

    /**
     * Holder for a question grid cell. getView stores it as the cell's tag so a recycled
     * convertView can skip the findViewById lookups.
     */
    static class ViewHoldQues {
        TextView tv_name;
        ImageView iv_flag;
        ImageView iv_video;
        ImageView iv_voice;
    }

    /**
     * Holder for one knowledge-point row. makeWrongTiItem creates a new holder for every row,
     * because those rows are never recycled.
     */
    static class ViewHoldKnowledge {
        TextView tv_name;
        TextView tv_wrongti_count;
        TextView tv_wrongti_handle;
        ProgressBar progressBar;
        TextView tv_rate;
    }

    /**
     * 投诉内容
     */
    public static final String DESC = "desc";
    /**
     * Together with DESC above, these are the extra keys onClick uses to pass the first
     * complaint's fields to ActivityErrorCorrection.
     */
    public static final String STATUS = "status";
    public static final String QUESTION_NUM = "question_num";
    public static final String TAG_ID = "tag_id";

    /**
     * Filled from the first user complaint each time the correction button is clicked. If a later
     * click finds no complaints, the values from the earlier click stay in place. Before any click
     * they hold null or 0.
     */
    private String description;
    private int status;
    private String mQuestionNo;
    private String mTagIDs;

    @Deprecated
    static public void start(Context from, RTSelfPracHwkChapterHwkInfo hwk) {
        if (hwk.productInfo != null && hwk.productInfo.IsBuy == 1) {
            Intent it = new Intent(from, ActivityHomeworkDetail.class);
            if (hwk.hwkInfo != null) {
                it.putExtra(PARA_JSID, hwk.hwkInfo.JSID);
                from.startActivity(it);
            } else {
                ToastManager.getInstance(from).show("作业信息不完整");
            }
        } else {
            ToastManager.getInstance(from).show(R.string.msg_hwk_not_buy);
        }
    }

    @Deprecated
    static public void start(Context from, int JSID, int sublogID) {
        Intent it = new Intent(from, ActivityHomeworkDetail.class);
        it.putExtra(PARA_JSID, JSID);
        it.putExtra(PARA_SUBLOGID, sublogID);
        from.startActivity(it);
    }

    /**
     * Calls YJCache.reset() and then stores the result under PARA_RESULT before starting the
     * activity. onCreateStart fetches it from there, which lets onCreateFinish render at once
     * instead of waiting for a request.
     */
    static public void start(Context from, RTCheckoutResult result, int JSID, int sublogID) {
        Intent it = new Intent(from, ActivityHomeworkDetail.class);
        it.putExtra(PARA_JSID, JSID);
        it.putExtra(PARA_SUBLOGID, sublogID);
        YJCache.reset().put(PARA_RESULT, result);
        from.startActivity(it);
    }

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        boolean started = false;
        setActionBarVisibility(false);
        Intent intent = getIntent();
        if (intent != null) {
            int strJSID = intent.getIntExtra(PARA_JSID, -1);
            int strSublogID = intent.getIntExtra(PARA_SUBLOGID, -1);
            if (strJSID <= 0 || strSublogID <= 0) {
                return started;
            } else {
                try {
                    mJSID = strJSID;
                    mSublogID = strSublogID;
                } catch (Exception e) {
                    e.printStackTrace();
                    return started;
                }
                if (mJSID < 0)
                    return started;
            }
        }
        // A cached result is copied into a new model through copyFromResult. onCreateFinish then
        // takes the updateUI branch and skips doRefresh.
        RTCheckoutResult result = (RTCheckoutResult) YJCache.fetch(PARA_RESULT);
        if (result != null) {
            mHomework = new RTHomeworkDetailInfoNew();
            mHomework.copyFromResult(result);
        }
        return true;
    }

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_homework_detail, null);
        mContentView = vRes;
        tv_homework_user_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_homework_user_name);
        tv_performance = (TextView) ViewFinder.findViewById(vRes, R.id.tv_performance);
        tv_homework_correct_content = (TextView) ViewFinder.findViewById(vRes, R.id.tv_homework_correct_content);
        tv_homework_submit_time = (TextView) ViewFinder.findViewById(vRes, R.id.tv_homework_submit_time);
        tv_homework_correct_cost = (TextView) ViewFinder.findViewById(vRes, R.id.tv_homework_correct_cost);
        ll_teacher_comment_content = (ViewGroup) ViewFinder.findViewById(vRes, R.id.ll_teacher_comment_content);      //老师评语
        ll_hwk_sum_voice = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_teacher_voice);
        tv_hwk_sum_comment = (TextView) ViewFinder.findViewById(vRes, R.id.tv_hwk_sum_comment);
        gv_homework_content = (GridView) ViewFinder.findViewById(vRes, R.id.gv_homework_content);
        tv_jsid = (TextView) ViewFinder.findViewById(vRes, R.id.tv_jsid);
        ViewFinder.findViewById(vRes, R.id.iv_back).setOnClickListener(this);
        tv_error_correct = (TextView) ViewFinder.findViewById(vRes, R.id.tv_error_correct);
        tv_error_correct.setOnClickListener(this);
        ll_hwk_sum_voice.setOnClickListener(this);
        // Subscribes mNotifications to the wrong-question-processed notification and the
        // error-correction event. onDestroy removes this subscription.
        Sync.regNotification(mNotifications, Sync.Notification.HWK_WRONGTI_PROCED, Sync.Event.ERROR_CORRECT);
        return vRes;
    }

    /**
     * Every delivered notification reloads the whole detail from the server, whichever event it
     * was.
     */
    private Sync.IOnNotifications mNotifications = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            doRefresh();
        }
    };

    /**
     * Leaves the loading state and shows the server message. onResponseOK also calls it for a
     * non-zero Code and for a Data block that fails to parse.
     */
    ServerUtil.IServerFail onResponseFail = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            ToastManager.getInstance(getApplicationContext()).show(errorMsg);
        }
    };

    /**
     * Expects an envelope with Code, Msg and Data fields. Code 0 replaces mHomework with a model
     * parsed from Data; any other Code goes to onResponseFail with Msg.
     */
    ServerUtil.IServerOK onResponseOK = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            int resCode = response.optInt("Code");
            String msg = response.optString("Msg");
            if (resCode == 0) {
                mHomework = new RTHomeworkDetailInfoNew();
                if (!mHomework.initWithJSONObj(response.optJSONObject("Data"))) {
                    // After the "parse fail." toast, updateUI still runs on whatever
                    // initWithJSONObj managed to fill in.
                    onResponseFail.onServerFail(resCode, "parse fail.");
                }
                updateUI();
            } else {
                onResponseFail.onServerFail(resCode, msg);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy() so that a later notification cannot call doRefresh on
        // this destroyed activity.
        Sync.unRegNotification(mNotifications);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key reports the stay time here. The on-screen back button reports it itself in
        // onClick, because it calls finish() and does not pass through this method.
        super.onBackPressed();
        postStudentStayTime();
    }

    /**
     * Fire-and-forget report: no callbacks are passed. If mHomework or its result is still null,
     * for example when back is pressed before loading ends, the dereference throws and the catch
     * swallows it, so nothing is posted.
     */
    private void postStudentStayTime() {
        try {
            StudentWatchHWTime paras = new StudentWatchHWTime();
            paras.SubLogID = mHomework.getResult().SubmitHomeWork.SubLogID;
            paras.OperType = StudentWatchHWTime.BACK_HW;
            ServerUtil.postValidJSON("Account/Operation/StudentWatchHW", paras, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests every data type for the current JSID and sublog id and switches the page to its
     * loading state. onResponseOK or onResponseFail switches it back.
     */
    void doRefresh() {
        ParaGetHmwkDetailInfo para = new ParaGetHmwkDetailInfo();
        para.JSID = mJSID;
        para.SublogID = mSublogID;
        para.GetInfo_DataType = RTConstant.DateType.ALL;
        setLoadingType(TYPE.TYPE_LOADING);
        ServerUtil.postValidJSON("Product/HomeWork/HWInfo/GetInfo", para, onResponseFail, onResponseOK);
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        if (mHomework != null) {
            updateUI();
        } else {
            doRefresh();
        }
    }

    /**
     * OverStatus 3 or 4 is the state in which scores and the wrong and ranking lists are filled.
     * Other states show empty placeholders, and HWClass 3 hides both frames.
     */
    void updateUI() {
        if (mHomework != null) {
            initHead();
            // 显示作业错题集和讲话
            if (4 == mHomework.OverStatus || 3 == mHomework.OverStatus) {
                if (mHomework.getResult().SettingHomeWork.CheckType == 2) {
                    tv_error_correct.setVisibility(View.GONE);
                } else {
                    tv_error_correct.setVisibility(View.GONE);
                }
            } else {
                tv_error_correct.setVisibility(View.GONE);
            }
            // HWClass is read here from the result's AcceptHomeWork. Class 3 hides the
            // wrong-question and ranking frames whatever OverStatus says.
            if (mHomework.getResult().AcceptHomeWork.HWClass == 3) {
                ViewFinder.findViewById(mContentView, R.id.fl_homework_wrong).setVisibility(View.GONE);
                ViewFinder.findViewById(mContentView, R.id.fl_homework_jianghu).setVisibility(View.GONE);
            } else if (4 != mHomework.OverStatus && 3 != mHomework.OverStatus) {
                ViewFinder.findViewById(mContentView, R.id.ll_homework_wrong_empty).setVisibility(View.VISIBLE);
                ViewFinder.findViewById(mContentView, R.id.ll_homework_jianghu_empty).setVisibility(View.VISIBLE);
                ViewFinder.findViewById(mContentView, R.id.ll_homework_wrong_content).setVisibility(View.GONE);
                ViewFinder.findViewById(mContentView, R.id.ll_homework_jianghu_content).setVisibility(View.GONE);
            } else {
                ViewFinder.findViewById(mContentView, R.id.ll_homework_wrong_empty).setVisibility(View.GONE);
                ViewFinder.findViewById(mContentView, R.id.ll_homework_jianghu_empty).setVisibility(View.GONE);
                ViewFinder.findViewById(mContentView, R.id.ll_homework_wrong_content).setVisibility(View.VISIBLE);
                ViewFinder.findViewById(mContentView, R.id.ll_homework_jianghu_content).setVisibility(View.VISIBLE);
                // An empty or null Distribute hides the whole wrong-question frame. Otherwise the
                // old rows are removed before adding one row per knowledge point, so a refresh
                // does not duplicate rows.
                if (mHomework.Distribute == null || mHomework.Distribute != null && mHomework.Distribute.size() < 1) {
                    ViewFinder.findViewById(mContentView, R.id.fl_homework_wrong).setVisibility(View.GONE);
                } else {
                    ViewFinder.findViewById(mContentView, R.id.fl_homework_wrong).setVisibility(View.VISIBLE);
                    ViewFinder.findViewById(mContentView, R.id.ll_homework_wrong_empty).setVisibility(View.GONE);
                    ViewFinder.findViewById(mContentView, R.id.ll_homework_wrong_content).setVisibility(View.VISIBLE);
                    LinearLayout ll_content = (LinearLayout) ViewFinder.findViewById(mContentView,
                            R.id.ll_homework_wrong_content);
                    ll_content.removeAllViews();
                    for (int i = 0; i < mHomework.Distribute.size(); i++) {
                        ll_content.addView(makeWrongTiItem(mHomework.Distribute.get(i)));
                    }
                }
                // Only a null list shows the ranking placeholder. An empty non-null list shows the
                // content container with no rows in it.
                if (mHomework.JiangHList == null) {
                    ViewFinder.findViewById(mContentView, R.id.ll_homework_jianghu_empty).setVisibility(View.VISIBLE);
                    ViewFinder.findViewById(mContentView, R.id.ll_homework_jianghu_content).setVisibility(View.GONE);
                } else {
                    ViewFinder.findViewById(mContentView, R.id.ll_homework_jianghu_empty).setVisibility(View.GONE);
                    ViewFinder.findViewById(mContentView, R.id.ll_homework_jianghu_content).setVisibility(View.VISIBLE);
                    LinearLayout ll_content = (LinearLayout) ViewFinder.findViewById(mContentView,
                            R.id.ll_homework_jianghu_content);
                    ll_content.removeAllViews();
                    for (int i = 0; i < mHomework.JiangHList.size(); i++) {
                        // Passing null makes makeJiangHuItem inflate a new row. The index i
                        // becomes the rank position that decides between a medal and a number.
                        ll_content.addView(makeJiangHuItem(null, mHomework.JiangHList.get(i), i));
                    }
                }
            }
            // The content is revealed only after every section is bound, which avoids showing a
            // half-filled page.
            mContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header. The name shown is the logged-in user's, not a field of the homework. A
     * SubLogID of 1234 is shown as "J1234".
     */
    void initHead() {
        tv_homework_correct_content.setText(mHomework.LHName);
        if (mHomework.getResult() != null && mHomework.getResult().SubmitHomeWork != null)
            tv_jsid.setText("J" + mHomework.getResult().SubmitHomeWork.SubLogID);
        YJUserInfo userInfo = AuthManager.getInstance(this).getLoginUser();
        if (userInfo != null) {
            // A RealName that is the literal text "null" is treated as missing and shown as the
            // unknown string.
            if (!TextUtils.isEmpty(userInfo.RealName) && !TextUtils.equals(userInfo.RealName, "null")) {
                tv_homework_user_name.setText(userInfo.RealName);
            } else {
                tv_homework_user_name.setText(R.string.unknow);
            }
        } else {
            tv_homework_user_name.setText("");
        }
        // Corrected states (3 or 4) show the formatted CorrectElapsed and MyScore with a "分"
        // suffix, so a score of 85 is shown as "85分". Other states show the unknown string in red.
        if (4 == mHomework.OverStatus || 3 == mHomework.OverStatus) {
            String correctTime = TimeFormatter.formatTime(mHomework.CorrectElapsed, this);
            tv_homework_correct_cost.setText(correctTime);
            int score = mHomework.getResult().HomeWorkCorrectResult.MyScore;
            tv_performance.setText(String.valueOf(score) + "分");
        } else {
            tv_homework_correct_cost.setText(R.string.unknow);
            tv_homework_correct_cost.setTextColor(getResources().getColor(R.color.txt_red_color));
            tv_performance.setText(R.string.unknow);
        }
        // OverStatus 0 has no submit time, so the unknown string is shown in red. Any other status
        // formats SubmitTime with DateUtil.sec2DateStr and the CH_MDHM pattern.
        if (0 == mHomework.OverStatus) {
            tv_homework_submit_time.setText(R.string.unknow);
            tv_homework_submit_time.setTextColor(getResources().getColor(R.color.txt_red_color));
        } else {
            tv_homework_submit_time.setText(DateUtil.sec2DateStr(mHomework.SubmitTime, DateUtil.CH_MDHM));
        }

        // Before correction, HWClass 3 shows the empty result placeholder. Other classes keep the
        // result block visible but hide ll_hwk_head.
        if (4 != mHomework.OverStatus && 3 != mHomework.OverStatus) {
            if (mHomework.getResult().AcceptHomeWork.HWClass == 3) {
                ViewFinder.findViewById(mContentView, R.id.ll_homework_correct_result_content).setVisibility(View.GONE);
                ViewFinder.findViewById(mContentView, R.id.ll_homework_correct_result_empty).setVisibility(View.VISIBLE);
            } else {
                ViewFinder.findViewById(mContentView, R.id.ll_homework_correct_result_content).setVisibility(View.VISIBLE);
                ViewFinder.findViewById(mContentView, R.id.ll_homework_correct_result_empty).setVisibility(View.GONE);
                ViewFinder.findViewById(mContentView, R.id.ll_hwk_head).setVisibility(View.GONE);
            }

        } else {
            ViewFinder.findViewById(mContentView, R.id.ll_homework_correct_result_content).setVisibility(View.VISIBLE);
            ViewFinder.findViewById(mContentView, R.id.ll_homework_correct_result_empty).setVisibility(View.GONE);
            /**
             * 显示等级评语和可选评语
             */
            if (TextUtils.isEmpty(mHomework.TeacherVoice)) {
                ll_hwk_sum_voice.setVisibility(View.GONE);
            } else {
                ll_hwk_sum_voice.setVisibility(View.VISIBLE);
                TextView tv_voice_length = (TextView) ViewFinder.findViewById((View) ll_hwk_sum_voice.getParent(),
                        R.id.tv_voice_length);
                tv_voice_length.setText(String.valueOf(mHomework.getResult().HomeWorkCorrectResult.VoiceTime) + "\"");
            }
            // The free-text teacher comment is shown only when it is not empty.
            if (TextUtils.isEmpty(mHomework.TeacherCustomComment)) {
                tv_hwk_sum_comment.setVisibility(View.GONE);
            } else {
                tv_hwk_sum_comment.setVisibility(View.VISIBLE);
                tv_hwk_sum_comment.setText(mHomework.TeacherCustomComment);
            }
            if (mHomework.TeacherComment == null || mHomework.TeacherComment.size() == 0) {
                // 如果老师评语为空则不显示
            } else {
                // 如果有老师评语，则显示
                fillTeacherComment();
            }

        }

        // A new adapter is built on every update, so the grid always reads the current mHomework.
        GridQuesAdapter adp = new GridQuesAdapter();

        gv_homework_content.setAdapter(adp);
        adp.notifyDataSetChanged();
        // This check reads mHomework.HWClass, while the other class checks read
        // getResult().AcceptHomeWork.HWClass. Grid cells open question details only for classes
        // other than 3.
        if (mHomework.HWClass != 3)
            gv_homework_content.setOnItemClickListener(adp);

    }

    /**
     * Builds one knowledge-point row with its name, wrong count, handled count and not-pass rate,
     * and colors the progress bar by that rate.
     */
    View makeWrongTiItem(RTHWDistribute knowledge) {
        View res = getLayoutInflater().inflate(R.layout.list_item_hwd_knowledge, null);

        ViewHoldKnowledge hold = new ViewHoldKnowledge();

        hold.tv_name = (TextView) ViewFinder.findViewById(res, R.id.tv_name);
        hold.progressBar = (ProgressBar) ViewFinder.findViewById(res, R.id.progressBar);
        hold.tv_rate = (TextView) ViewFinder.findViewById(res, R.id.tv_rate);
        hold.tv_wrongti_count = (TextView) ViewFinder.findViewById(res, R.id.tv_wrongti_count);
        hold.tv_wrongti_handle = (TextView) ViewFinder.findViewById(res, R.id.tv_wrongti_handle);

        res.setTag(hold);

        hold.tv_name.setText(knowledge.ZSDName);
        hold.tv_wrongti_count.setText(String.valueOf(knowledge.WrongCount));
        hold.tv_wrongti_handle.setText(String.valueOf(knowledge.DisposeWrongCount));

        // The rate is rounded to two decimals with Locale.US so that the decimal point is always
        // '.', which Float.valueOf needs. For example, 45.678 becomes "45.68", 45.68f, progress 45
        // and the blue drawable.
        float process_f = Float.valueOf(String.format(Locale.US, "%.2f", knowledge.NoPassRate));
        hold.tv_rate.setText(String.valueOf(process_f));
        hold.progressBar.setProgress((int) process_f);

        // Rates from 0 to 30 get red, above 30 up to 70 get blue, and above 70 get green. A
        // negative rate keeps the bar's default drawable.
        if (process_f >= 0 && process_f <= 30) {
            hold.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
        } else if (process_f > 30 && process_f <= 70) {
            hold.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
        } else if (process_f > 70) {
            hold.progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
        }

        return res;
    }

    /**
     * Builds a ranking row, or rebinds vOrg when doPostZan passes the row's existing root view.
     * The holder is reused from the tag when present and is also stored on frame_zan and iv_zan so
     * their clicks can find the row's data.
     */
    View makeJiangHuItem(View vOrg, RTJiangH range, int position) {
        View res = null;

        if (vOrg != null)
            res = vOrg;
        else
            res = getLayoutInflater().inflate(R.layout.list_item_hwd_range, null);

        ViewHoldRange hold = null;

        if (res.getTag() == null)
            hold = new ViewHoldRange();
        else
            hold = (ViewHoldRange) res.getTag();
        hold.tv_serial_num = (TextView) ViewFinder.findViewById(res, R.id.tv_serial_num);
        hold.tv_serial_num_oval = (TextView) ViewFinder.findViewById(res, R.id.tv_serial_num_oval);
        hold.tv_name = (TextView) ViewFinder.findViewById(res, R.id.tv_name);
        hold.tv_rate = (TextView) ViewFinder.findViewById(res, R.id.tv_rate);
        hold.tv_zan = (TextView) ViewFinder.findViewById(res, R.id.tv_zan);
        hold.iv_zan = (ImageView) ViewFinder.findViewById(res, R.id.iv_zan);
        hold.iv_avatar = (CircleNetworkImageView) ViewFinder.findViewById(res, R.id.iv_avatar);
        hold.frame_zan = (ViewGroup) ViewFinder.findViewById(res, R.id.frame_zan);
        hold.frame_zan.setOnClickListener(this);
        hold.frame_zan.setTag(hold);
        hold.mRootView = res;
        res.setTag(hold);

        hold.mPosition = position;
        hold.mRange = range;

        if (!TextUtils.isEmpty(range.RealName)) {
            hold.tv_name.setText(range.RealName);
        }
        if (!TextUtils.isEmpty(String.valueOf(range.ZanNum))) {
            hold.tv_zan.setText("集赞数量" + String.valueOf(range.ZanNum));
        }
        if (!TextUtils.isEmpty(String.valueOf(range.Score))) {
            hold.tv_rate.setText(String.valueOf(range.Score) + getString(R.string.score));
        }
        if (!TextUtils.isEmpty(String.valueOf(range.HeadPic))) {
            hold.iv_avatar.setImageUrl(range.HeadPic, hold.iv_avatar);
        }
        if (!TextUtils.isEmpty(String.valueOf(range.IsZan))) {
            // IsZan 0 means the current user has already liked this entry, and any other value
            // means not yet. doPostZan follows the same rule.
            if (range.IsZan == 0) {
                hold.iv_zan.setImageResource(R.drawable.mine_zan_already);
            } else {
                hold.iv_zan.setImageResource(R.drawable.mine_zan_not);
            }
        }

        // Positions 0 to 2 show medal backgrounds with no text. Later positions show a 1-based
        // number in the oval, so position 3 shows "4".
        if (0 == position) {
            hold.tv_serial_num.setBackgroundResource(R.drawable.range_first);
            hold.tv_serial_num.setText("");
            hold.tv_serial_num.setVisibility(View.VISIBLE);
            hold.tv_serial_num_oval.setVisibility(View.GONE);
        } else if (1 == position) {
            hold.tv_serial_num.setVisibility(View.VISIBLE);
            hold.tv_serial_num_oval.setVisibility(View.GONE);
            hold.tv_serial_num.setBackgroundResource(R.drawable.range_second);
            hold.tv_serial_num.setText("");
        } else if (2 == position) {
            hold.tv_serial_num.setVisibility(View.VISIBLE);
            hold.tv_serial_num_oval.setVisibility(View.GONE);
            hold.tv_serial_num.setBackgroundResource(R.drawable.range_third);
            hold.tv_serial_num.setText("");
        } else {
            hold.tv_serial_num.setVisibility(View.GONE);
            hold.tv_serial_num_oval.setVisibility(View.VISIBLE);
            hold.tv_serial_num_oval.setText(String.valueOf(position + 1));
        }
        hold.iv_zan.setTag(hold);
        hold.iv_zan.setOnClickListener(this);

        return res;

    }

    /**
     * Besides the views, it holds the row's entry, its list index and its root view, so that
     * doPostZan can update the model and call makeJiangHuItem again on the same row.
     */
    static class ViewHoldRange {
        ImageView iv_zan;
        CircleNetworkImageView iv_avatar;
        TextView tv_serial_num;
        TextView tv_serial_num_oval;
        TextView tv_name;
        TextView tv_rate;
        TextView tv_zan;

        RTJiangH mRange; // for onClick
        int mPosition; // in list
        View mRootView; // for self make up calling

        ViewGroup frame_zan;
    }

    /**
     * Adapts the result's question-correction list to the grid and also serves as its item-click
     * listener. getCount returns 0 while there is no model or result.
     */
    class GridQuesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return (mHomework != null && mHomework.getResult() != null) ? mHomework.getResult()
                    .getQuestionCorrectCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Assumes mHomework and its result exist. That holds because the grid only asks for
            // items when getCount is above 0.
            return mHomework.getResult().getQuestionCorrectAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View res = convertView;
            ViewHoldQues hold;
            if (res == null) {
                hold = new ViewHoldQues();

                res = getLayoutInflater().inflate(R.layout.list_item_hwd_ques_g_item, null);
                hold.tv_name = (TextView) ViewFinder.findViewById(res, R.id.tv_name);
                hold.iv_flag = (ImageView) ViewFinder.findViewById(res, R.id.iv_flag);
                hold.iv_video = (ImageView) ViewFinder.findViewById(res, R.id.iv_video);
                hold.iv_voice = (ImageView) ViewFinder.findViewById(res, R.id.iv_voice);

                res.setTag(hold);
            } else {
                hold = (ViewHoldQues) res.getTag();
            }

            RTQuestionCorrect qc = mHomework.getResult().getQuestionCorrectAt(position);
            // For HWClass 3 the label is a plain icon background with no text; for other classes
            // it shows the question's XuanXiang value with no background.
            if (mHomework.getResult().AcceptHomeWork.HWClass == 3) {
                ViewUtils.setBackground(hold.tv_name, R.drawable.icon_hwk_detail_ques, true);
                hold.tv_name.setText("");
            } else {
                ViewUtils.setBackground(hold.tv_name, null, true);
                hold.tv_name.setText(String.valueOf(qc.Question.XuanXiang));
            }
            // An abnormal question (WrongStatus 1) takes the notify flag whatever its answer
            // status. Otherwise AnswerStatus 1, 2 and 3 map to right, half-right and wrong, and
            // any other value to unknown.
            if (qc.Correct.WrongStatus == 1) { // 异常试题
                hold.iv_flag.setImageResource(R.drawable.icon_ques_notify);
            } else {
                switch (qc.Correct.AnswerStatus) {
                case 1:
                    hold.iv_flag.setImageResource(R.drawable.icon_ques_right);
                    break;

                case 2:
                    hold.iv_flag.setImageResource(R.drawable.icon_ques_halfright);
                    break;

                case 3:
                    hold.iv_flag.setImageResource(R.drawable.icon_ques_wrong);
                    break;

                default:
                    hold.iv_flag.setImageResource(R.drawable.icon_unknown);
                    break;
                }
            }

            hold.iv_video.setVisibility((qc.Correct.IsHaveVideo == 1) ? View.VISIBLE : View.GONE);
            // The feedback icon is hidden only when there is no photo, no comment text, no usable
            // voice and no single comments. A voice counts only with both a non-empty Accessory
            // and a VoiceTime above 0, so an Accessory with VoiceTime 0 alone leaves it hidden.
            if (TextUtils.isEmpty(qc.Correct.PhotoUrl) && TextUtils.isEmpty(qc.Correct.Comment)
                    && (TextUtils.isEmpty(qc.Correct.Accessory) || qc.Correct.VoiceTime <= 0)
                    && (qc.Correct.SingleCommentList == null || qc.Correct.SingleCommentList.size() <= 0)) {
                hold.iv_voice.setVisibility(View.GONE);
            } else {
                hold.iv_voice.setVisibility(View.VISIBLE);
            }

            return res;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RTQuestionCorrect ques = (RTQuestionCorrect) getItem(position);
            Intent i = new Intent(ActivityHomeworkDetail.this, ActivityQuestionDetail.class);
            i.putExtra("QID", String.valueOf(ques.Question.QID));
            i.putExtra("AutoID", String.valueOf(ques.Correct.AutoID));
            i.putExtra("From", String.valueOf(4));
            /**
             * 上传统计
             */
            Statistics.Ques.post(mSublogID, ques.Question.QID, ques.Correct.PGStatus, 1);
            
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            // Reports the stay time before finish(), because this path does not go through
            // onBackPressed.
            postStudentStayTime();
            finish();
            break;

        // Only the first complaint is forwarded. If mHomework is null, getResult() throws inside
        // the try, and the catch leaves the screen unopened.
        case R.id.tv_error_correct:
            // 获取当前的投诉状态
            try {
                if (mHomework != null) {

                    RTCheckoutResult mResult = mHomework.getResult();
                    if (mResult != null) {
                        RTHomeworkFeedBack homeWorkFeedBack = mResult.HomeWorkFeedBack;
                        if (homeWorkFeedBack != null) {
                            List<RTUserComplaint> userComplaintList = homeWorkFeedBack.UserComplaintList;
                            if (userComplaintList != null && userComplaintList.size() > 0) {
                                RTUserComplaint rtUserComplaint = userComplaintList.get(0);

                                description = rtUserComplaint.Description;
                                status = rtUserComplaint.Status;
                                mQuestionNo = rtUserComplaint.QuestionNo;
                                mTagIDs = rtUserComplaint.TagIDs;
                            }
                        }
                    }
                }
                Intent itCorrection = new Intent(this, ActivityErrorCorrection.class);
                itCorrection.putExtra(PARA_SUBLOGID, mHomework.getResult().SubmitHomeWork.SubLogID);
                itCorrection.putExtra(DESC, description);
                itCorrection.putExtra(STATUS, status);
                itCorrection.putExtra(QUESTION_NUM, mQuestionNo);
                itCorrection.putExtra(TAG_ID, mTagIDs);
                // Request code 101 is matched in onActivityResult, which reloads the page when the
                // correction screen returns RESULT_OK.
                startActivityForResult(itCorrection, 101);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case R.id.ll_teacher_voice:
            if (mHomework != null) {
                // Plays the teacher voice and animates the iv_audio_item icon inside the clicked
                // row.
                MediaManager.playSound(mHomework.TeacherVoice, null,
                        (ImageView) ViewFinder.findViewById(v, R.id.iv_audio_item), R.drawable.anim_audio_play2);
            }
            break;
        case R.id.iv_zan:
            // The tag is the ViewHoldRange that makeJiangHuItem attached to this icon.
            doPostZan(v, (ViewHoldRange) v.getTag());
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: 纠错页返回
        if ((REQ_ENVALUTE == requestCode || 101 == requestCode)
                && RESULT_OK == resultCode) {
            doRefresh();
        }

    }

    /**
     * 老师评语
     */
    private void fillTeacherComment() {
        // Renders each comment title wrapped in '#', so a title "Neat" becomes "#Neat#". Old chips
        // are removed first so a refresh does not repeat them.
        if (mHomework != null && mHomework.TeacherComment != null && mHomework.TeacherComment.size() != 0) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_teacher_comment_content.removeAllViews();
            for (RTComment comment : mHomework.TeacherComment) {
                View comments = LayoutInflater.from(this).inflate(R.layout.item_hwk_teacher_give_comment, null);
                TextView tv_comment = (TextView) ViewFinder.findViewById(comments, R.id.tv_comment);
                tv_comment.setText("#" + comment.CTitle + "#");
                ll_teacher_comment_content.addView(comments, lp);
            }
        }
    }

    /**
     * Does nothing without a holder and its entry. An entry already liked (IsZan 0) only shows a
     * toast.
     */
    private void doPostZan(View v, final ViewHoldRange vhr) {

        if (vhr != null && vhr.mRange != null) {
            if (vhr.mRange.IsZan == 0) {
                ToastManager.getInstance(this).show(R.string.homework_detail_zan_already);
            } else {
                // IsZan is set to liked before the request, so a second tap while the request is
                // pending shows the toast instead of sending again. The fail callback and a
                // non-zero Code both set it back to 1.
                vhr.mRange.IsZan = 0;
                Map<String, String> paras = new HashMap<String, String>();

                // The request names the liked user by UPID and the homework by the entry's JSID,
                // with an empty ZanCase.
                paras.put("ToUPID", String.valueOf(vhr.mRange.UPID));
                paras.put("ZanCase", "");
                paras.put("JSID", String.valueOf(vhr.mRange.JSID));

                ServerUtil.postRequest("SocialContact/Like/RiversAndLakesThumbs", new ServerUtil.IServerFail() {

                    @Override
                    public void onServerFail(int errorCode, String errorMsg) {

                        vhr.mRange.IsZan = 1;

                    }
                }, new ServerUtil.IServerOK() {

                    @Override
                    public void onServerOK(JSONObject response) {
                        int code = response.optInt("Code");
                        if (code == 0) {
                            vhr.mRange.IsZan = 0;
                            // On success the count goes up (5 becomes 6, shown as "集赞数量6") and the
                            // icon switches to liked. makeJiangHuItem then rebinds the row so its
                            // text matches the model.
                            vhr.mRange.ZanNum++;
                            ToastManager.getInstance(ActivityHomeworkDetail.this).show(R.string.homework_detail_zan_ok);
                            vhr.iv_zan.setImageResource(R.drawable.mine_zan_already);
                            YJUserInfo userInfo = AuthManager.getInstance(ActivityHomeworkDetail.this).getLoginUser();
                            // A liked entry whose RealName equals the logged-in user's name also
                            // fades its like frame and posts ZAN_SELF.
                            if (userInfo != null && TextUtils.equals(vhr.mRange.RealName, userInfo.RealName)) {
                                vhr.frame_zan.startAnimation(AnimationUtils.loadAnimation(ActivityHomeworkDetail.this,
                                        R.anim.activity_fadeout));
                                Sync.postEvent(Sync.Event.ZAN_SELF);
                            }
                            makeJiangHuItem(vhr.mRootView, vhr.mRange, vhr.mPosition);
                        } else {
                            vhr.mRange.IsZan = 1;
                        }
                    }
                }, paras, null);

            }

        }
    }

}
