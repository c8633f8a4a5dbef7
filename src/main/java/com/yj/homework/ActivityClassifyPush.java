/*
 * Runs a paged quiz over one set of classify questions. It shows one question at a time, posts
 * each tapped option to the server, marks it right or wrong, and on the last page posts a
 * completion request before opening the result screen. The static start helpers first fetch the
 * question container with a "classifyquestions" request and leave it in sContainerHolder; only
 * then do they launch this activity with a Mode. onCreateStart requires that holder, and
 * onCreateFinish takes it over and clears it. ContentAdapter keeps the current question index and
 * rebuilds the option rows in fillFrame; finish reports whether any answer was posted.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.homework.bean.RTClassifyQuestion;
import com.yj.homework.bean.RTCommon;
import com.yj.homework.ui.QuestionView;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch this only through startDefault, startSingle, startRedo or startReview, because
 * onCreateStart needs sContainerHolder to be filled first.
 */
@Deprecated
public class ActivityClassifyPush extends BackableActivity {

    /**
     * Used both as the intent extra key and as the request parameter name for the question set id.
     */
    public static final String PARA_QID = "QID";
    public static final String PARA_MODE = "work_mode";
    /**
     * Holds a single int for REDO_SINGLE and an int[] for REDO_ALL.
     */
    public static final String PARA_QINDEX = "qindex";

    /**
     * Passed through the intent as its name via toString and parsed back with valueOf in
     * onCreateStart.
     */
    enum Mode {
        DEFAULT,//默认模式（只做未做题目）
        REDO_SINGLE,//重做某道题
        REDO_ALL,//重做某个题目列表
        VIEW_ANALYSIS,//查看解析
    }


    /**
     * Request code that startSingle and startRedo pass to startActivityForResult.
     */
    public static final int REQ_REDO = 1;
    boolean mModified = false;//任意问题发生修改，返回值设为Result。

    /**
     * Reused for every answer post; onResult reads the sent "useranswer" back from its parameters.
     */
    RTCommon<RTClassifyQuestion.RTResult> mHandIn = new RTCommon<>();
    RTCommon<RTClassifyQuestion.RTResult>.Event mOnHandIn = mHandIn.new Event() {

        @Override
        public void onResult(RTCommon<RTClassifyQuestion.RTResult> rtCom, RTClassifyQuestion.RTResult obj) {

            mModified = true;

            // The status is worked out on the device by comparing the server's qresult with the
            // answer that was sent: answer "B" with qresult "B" gives 1 (right), and anything else
            // gives 2 (wrong).
            RTClassifyQuestion q = mAdapter.getQiestion();
            q.useranswer = (String) rtCom.getParas().get("useranswer");
            q.status = obj.qresult.equals(q.useranswer) ? 1 : 2;

            // Redraws the page so the answered options lose their click listener and get their red
            // or green background.
            mAdapter.fillFrame();

            notifyAnswerResult(q.status == 1, null);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // The question status is left unchanged here, so the user can tap an option again.
            ToastManager.getInstance(ActivityClassifyPush.this).show(R.string.str_net_error);
        }
    };

    /**
     * One listener serves the prev and next buttons and every option row; an option row carries an
     * OptionHolder in its tag.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.bt_prev:
                    mAdapter.pagePrev();
                    mAdapter.fillFrame();
                    break;
                case R.id.bt_next:
                    // On the last question, Next posts "useranswerover" instead of paging.
                    if (!mAdapter.isLastQuestion()) {
                        mAdapter.pageNext();
                        mAdapter.fillFrame();
                    } else {
                        RTCommon<Integer> submit = new RTCommon<>();
                        submit.prepare("useranswerover")
                                .addPara(PARA_QID, mQid)
                                .enableProgress(ActivityClassifyPush.this)
                                .postRequest(submit.new Event() {
                                    @Override
                                    public void onResult(RTCommon<Integer> rtCom, Integer obj) {
                                        // Finishing first lets finish() set the result from
                                        // mModified before the result screen opens.
                                        ActivityClassifyPush.this.finish();
                                        Intent it = new Intent(ActivityClassifyPush.this, ActivityClassifyResult.class);
                                        it.putExtra(PARA_QID, mQid);
                                        ActivityClassifyPush.this.startActivity(it);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        ToastManager.getInstance(ActivityClassifyPush.this.getApplicationContext()).show(R.string.str_net_error);
                                    }
                                });
                    }
                    break;
                case R.id.ll_option:
                    // getView sets this tag on the ll_option view, which is also the view this
                    // listener is attached to.
                    OptionHolder holder = (OptionHolder) v.getTag();
                    // Posts the displayed text of the tapped option as the answer, the question's
                    // own qid as "aboutqid", and the set id under QID.
                    mHandIn.prepare(RTClassifyQuestion.RTResult.class,"userclassifyquestionanswer")
                            .addPara(PARA_QID, mQid)
                            .addPara("useranswer", holder.option)
                            .addPara("aboutqid", holder.ques.qid)
                            .enableProgress(ActivityClassifyPush.this)
                            .postRequest(mOnHandIn);
                    break;
            }
        }
    };

    ContentAdapter mAdapter;

    Mode mWorkMode;
    String mQid;
    /**
     * Filled only in REDO_SINGLE and REDO_ALL modes; it stays null in the others.
     */
    int[] mQIndexs;

    Button bt_next, bt_prev;
    TextView tv_que_index, tv_que_sum;
    TextView tv_answer;

    TextView tv_result_notify;
    ImageView iv_result_notify;
    ImageView iv_ques_level;

    QuestionView qv_jiexi, qv_body;
    ViewGroup ll_options, ll_question_jx;
    ViewGroup ll_progress;
    ViewGroup ll_result_notify;

    /**
     * Fades the banner in over 600 ms, then posts a 600 ms fade-out after 1800 ms. INVISIBLE keeps
     * the banner's layout space, so the page does not shift.
     */
    void notifyAnswerResult(boolean res, String right_answer) {
        if (res) {
            ll_result_notify.setBackgroundColor(getResources().getColor(R.color.common_bg_green));
            iv_result_notify.setImageResource(R.drawable.icon_notify_right);
            tv_result_notify.setText(R.string.msg_answer_right);
        } else {
            ll_result_notify.setBackgroundColor(getResources().getColor(R.color.common_bg_red));
            iv_result_notify.setImageResource(R.drawable.icon_notify_wrong);
            tv_result_notify.setText(R.string.msg_answer_wrong);
        }
        AlphaAnimation ta = new AlphaAnimation(0.0f, 1.0f);
        ta.setDuration(600);
        ll_result_notify.setAnimation(ta);
        ll_result_notify.setVisibility(View.VISIBLE);
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation ta = new AlphaAnimation(1.0f, 0.0f);
                ta.setDuration(600);
                ll_result_notify.setAnimation(ta);
                ll_result_notify.setVisibility(View.INVISIBLE);
            }
        }, 1800);
    }

    /**
     * A null question leaves every view showing the previous content.
     */
    void switchQuestion(RTClassifyQuestion q) {
        if (q != null) {
            qv_body.setContent(q.qtitle);

            qv_jiexi.setContent(q.qanalysis);

            tv_answer.setText(getString(R.string.txt_right_answer) + q.qresult);

            // The analysis shows once a question has a status (1 or 2), or at all times in
            // VIEW_ANALYSIS mode; otherwise it is removed from the layout.
            if (q.status != 0) {//已经完成
                ll_question_jx.setVisibility(View.VISIBLE);
            } else if (mWorkMode.equals(Mode.VIEW_ANALYSIS)) {
                ll_question_jx.setVisibility(View.VISIBLE);
            } else {
                ll_question_jx.setVisibility(View.GONE);
            }

            // A quehard value outside 1 to 3 leaves the previous level icon in place.
            switch (q.quehard) {
                case 1:
                    iv_ques_level.setImageResource(R.drawable.icon_ques_easy);
                    break;
                case 2:
                    iv_ques_level.setImageResource(R.drawable.icon_ques_midle);
                    break;
                case 3:
                    iv_ques_level.setImageResource(R.drawable.icon_ques_hard);
                    break;
            }
        }
    }

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        mQid = getIntent().getStringExtra(PARA_QID);
        // Mode.valueOf throws if the mode extra is missing or is not a Mode name.
        mWorkMode = Mode.valueOf(getIntent().getStringExtra(PARA_MODE));

        if (mWorkMode.equals(Mode.REDO_SINGLE)) {
            // A missing index extra is read as -1.
            mQIndexs = new int[]{getIntent().getIntExtra(PARA_QINDEX, -1)};
        } else if (mWorkMode.equals(Mode.REDO_ALL)) {
            mQIndexs = getIntent().getIntArrayExtra(PARA_QINDEX);
        }

        //所有模式都需要已缓存的题目数据
        return sContainerHolder != null
                && !TextUtils.isEmpty(mQid);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {

        // The view is inflated without a parent; the caller gets it as the content view.
        View vRes = getLayoutInflater().inflate(R.layout.activity_classify_push, null);

        qv_body = ViewFinder.findViewById(vRes, R.id.iv_question_body);
        qv_jiexi = ViewFinder.findViewById(vRes, R.id.iv_question_jx);

        ll_question_jx = ViewFinder.findViewById(vRes, R.id.ll_question_jx);
        tv_answer = ViewFinder.findViewById(vRes, R.id.tv_answer);

        ll_options = ViewFinder.findViewById(vRes, R.id.ll_options);

        bt_next = ViewFinder.findViewById(vRes, R.id.bt_next);
        bt_prev = ViewFinder.findViewById(vRes, R.id.bt_prev);

        ll_progress = ViewFinder.findViewById(vRes, R.id.ll_progress);
        tv_que_index = ViewFinder.findViewById(vRes, R.id.tv_que_index);
        tv_que_sum = ViewFinder.findViewById(vRes, R.id.tv_que_sum);

        ll_result_notify = ViewFinder.findViewById(vRes, R.id.ll_result_notify);
        tv_result_notify = ViewFinder.findViewById(vRes, R.id.tv_result_notify);

        iv_result_notify = ViewFinder.findViewById(vRes, R.id.iv_result_notify);
        iv_ques_level = ViewFinder.findViewById(vRes, R.id.iv_ques_level);

        // Option rows get the shared listener later, in getView.
        bt_next.setOnClickListener(onClickListener);
        bt_prev.setOnClickListener(onClickListener);

        return vRes;
    }

    /**
     * A single static slot that hands the fetched container from QuesRequest to the next onCreate;
     * a second fetch that completes first overwrites it.
     */
    static RTClassifyQuestion.RTContainer sContainerHolder = null;
    RTClassifyQuestion.RTContainer mQuesCont;

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        mQuesCont = sContainerHolder;
        // Clearing the slot means a later launch without a fresh fetch fails the check in
        // onCreateStart.
        sContainerHolder = null;

        // DEFAULT and VIEW_ANALYSIS use the full list. REDO_ALL, and REDO_SINGLE with a non-null
        // list, build a sublist from the indexes. For example, indexes {0,3} on a 3-question list
        // reset question 0, log and skip index 3, and give a sublist of size 1.
        if (!mWorkMode.equals(Mode.REDO_ALL)
                && !(mWorkMode.equals(Mode.REDO_SINGLE) && mQuesCont.question_list != null)) {
            mAdapter = new ContentAdapter(mQuesCont.question_list);
        } else {
            List<RTClassifyQuestion> subList = new ArrayList<>();

            for (int i = 0;i< mQIndexs.length;i++) {
                if (mQIndexs[i] < mQuesCont.question_list.size()) {
                    RTClassifyQuestion q = mQuesCont.question_list.get(mQIndexs[i]);
                    // This changes the shared question object, so the question can be answered
                    // again and its analysis stays hidden.
                    q.status = 0;//重做集合不再显示解析
                    subList.add(q);
                } else {
                    MyDebug.e("bad index " + mQIndexs[i] + " array length " + mQuesCont.question_list.size());
                }
            }

            mAdapter = new ContentAdapter(subList);
        }

        mAdapter.fillFrame();
    }

    @Override
    protected void onBack() {
        super.onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Not attached to any AdapterView; fillFrame calls getCount and getView itself.
     */
    class ContentAdapter extends BaseAdapter {

        /**
         * Position of the shown question within mQues.
         */
        int mIndex = 0;
        List<RTClassifyQuestion> mQues;

        ContentAdapter(List<RTClassifyQuestion> qs) {
            mQues = qs;
            allocIndex(mQues);
        }

        /**
         * Only in DEFAULT mode, this jumps to the first question whose status is 0, stopping at
         * the last index. Statuses [1,2,0,0] give 2, and [1,1,1] give 2. An empty list skips the
         * loop and leaves 0.
         */
        private void allocIndex(List<RTClassifyQuestion> qs) {
            if (mWorkMode.equals(Mode.DEFAULT)) {
                mIndex = 0;
                //自动寻找已作题的下一题
                while (qs != null && mIndex < qs.size() - 1) {
                    if (qs.get(mIndex).status == 0) break;
                    mIndex++;
                }
            }
        }

        @Override
        public int getCount() {

            int cnt = 0;

            // An index outside the list gives 0 options.
            if (mQues != null && mIndex < mQues.size() && mIndex >= 0) {
                RTClassifyQuestion q = mQues.get(mIndex);

                // Any qtype other than 1 is treated as a judge question with two rows.
                cnt = 2;//判断题两个选项

                if (q.qtype == 1) {
                    if (q.qchoices == null) {
                        cnt = 0;
                        MyDebug.e("RTClassifyQuestion bad qchoices!!!");
                    } else {
                        cnt = q.qchoices.length;
                    }
                }
            }

            return cnt;
        }

        RTClassifyQuestion getQiestion() {

            // Returns null for a null or empty list or an index out of range.
            return mQues != null && mIndex >= 0 && mIndex < mQues.size() ? mQues.get(mIndex) : null;
        }

        int getIndex() {
            return mIndex;
        }

        /**
         * Both paging methods clamp to the list bounds; pageNext expects mQues to be non-null.
         */
        void pagePrev() {
            if (mIndex > 0) {
                mIndex--;
                notifyDataSetChanged();
            }
        }

        void pageNext() {
            if (mIndex < mQues.size() - 1) {
                mIndex++;
                notifyDataSetChanged();
            }
        }

        /**
         * Placeholders, since rows are read by position only through getView.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;//判断，选择
        }

        /**
         * The type depends on the current question, not on position: qtype 1 maps to 0, qtype 2
         * maps to 1, and any other value falls back to 0.
         */
        @Override
        public int getItemViewType(int position) {
            int type = 0;

            RTClassifyQuestion q = mQues.get(mIndex);
            switch (q.qtype) {
                case 1://选择
                    type = 0;
                    break;
                case 2://判断
                    type = 1;
                    break;
            }

            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For a choice question, position indexes into qchoices; for a judge question,
            // position 0 is the "correct" row and any other position is the "wrong" row.
            RTClassifyQuestion q = mQues.get(mIndex);

            View vRes = convertView;

            TextView tv_option;

            Context ctx = ActivityClassifyPush.this;

            if (q.qtype == 1) {//选择
                if (vRes == null) {
                    // fillFrame passes a null parent, so View.inflate returns the newly inflated
                    // row itself.
                    vRes = View.inflate(ctx, R.layout.list_item_ques_select_option, parent);
                }
                QuestionView qv_option = ViewFinder.findViewById(vRes, R.id.qv_option);
                tv_option = ViewFinder.findViewById(vRes, R.id.tv_option);
                RTClassifyQuestion.RTQChoice qc = q.qchoices[position];
                tv_option.setText(qc.option);
                qv_option.setContent(qc.optiontitle);
            } else {//判断
                if (vRes == null) {
                    vRes = View.inflate(ctx, R.layout.list_item_ques_judge_option, parent);
                }
                tv_option = ViewFinder.findViewById(vRes, R.id.tv_option);
                TextView tv_icon = ViewFinder.findViewById(vRes, R.id.tv_icon);
                if (position == 0) {
                    tv_icon.setBackgroundResource(R.drawable.icon_ques_right);
                    tv_option.setText("正确");
                } else {
                    tv_icon.setBackgroundResource(R.drawable.icon_ques_wrong);
                    tv_option.setText("错误");
                }
            }

            // This displayed text is what gets posted and compared with useranswer and qresult:
            // the option letter for a choice question, or the Chinese label for a judge question.
            String option_str = tv_option.getText().toString();

            OptionHolder holder = new OptionHolder();
            holder.index = position;
            holder.ques = q;
            holder.option = option_str;

            // The tag and click listener go on the inner ll_option row, but the outer root is what
            // gets added to ll_options.
            View vRoot = vRes;
            vRes = vRoot.findViewById(R.id.ll_option);
            vRes.setTag(holder);

            //只有未完成情况下，点击执行。
            if (q.status == 0) {//未完成
                //解析模式禁用
                if (mWorkMode.equals(Mode.VIEW_ANALYSIS)) {
                    vRes.setOnClickListener(null);
                } else {
                    vRes.setOnClickListener(onClickListener);
                }
                vRes.setBackgroundResource(R.drawable.bt_option_slt);
            } else {//已完成状态
                vRes.setOnClickListener(null);
                // For example, status 2 with useranswer "A" and qresult "C" makes A red and C
                // green; other rows keep their layout background.
                if (q.status == 2 && option_str.equals(q.useranswer)) {
                    vRes.setBackgroundResource(R.drawable.bt_red_slt);
                } else if (option_str.equals(q.qresult)) {
                    vRes.setBackgroundResource(R.drawable.bt_green_slt);
                }
            }
            return vRoot;
        }

        boolean isLastQuestion() {
            // True for a null list; an empty list gives false because 0 + 1 is not 0.
            return mQues == null || mIndex + 1 == mQues.size();
        }

        /**
         * Rebuilds the whole page from mIndex: every option row is recreated on each call, and the
         * counters are 1-based, so mIndex 2 of 5 shows "3" and "5".
         */
        void fillFrame() {
            switchQuestion(getQiestion());

            ll_options.removeAllViews();
            for (int i = 0; i < getCount(); i++) {
                View vRes = getView(i, null, null);
                if (vRes != null) {
                    ll_options.addView(vRes);
                }
            }

            ll_options.requestLayout();

            tv_que_index.setText(Integer.toString(mIndex + 1));
            tv_que_sum.setText(Integer.toString(mQues == null ? 0 : mQues.size()));

            // Prev is hidden on the first question.
            if (mIndex == 0) {
                bt_prev.setVisibility(View.INVISIBLE);
            } else {
                bt_prev.setVisibility(View.VISIBLE);
            }

            // On the last question, Next shows the submit label, which matches the submit path in
            // onClickListener.
            if (isLastQuestion()) {
                bt_next.setText(R.string.bt_submit_question);
            } else {
                bt_next.setText(R.string.bt_next_question);
            }

            // With no questions, Next and the progress counter are hidden; nothing here shows them
            // again.
            if (mQues == null || mQues.size() == 0) {
                bt_next.setVisibility(View.INVISIBLE);
                ll_progress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds one fetch to the StartAction that launches the activity.
     */
    static class QuesRequest extends RTCommon<RTClassifyQuestion.RTContainer> {
        StartAction mAction;

        QuesRequest(StartAction action) {
            mAction = action;
        }

        Event mOnResponse = new Event() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastManager.getInstance(mAction.ctx).show(R.string.str_net_error);
            }

            @Override
            public void onResult(RTCommon<RTClassifyQuestion.RTContainer> rtCom, RTClassifyQuestion.RTContainer obj) {
                // The container is stored before the action runs, so the activity it starts can
                // find it in onCreateStart.
                sContainerHolder = obj;
                mAction.onResult(rtCom, obj);
            }
        };
    }

    /**
     * Holds the caller's activity and qid for the fetch and its error toast; each helper's
     * onResult reads its own final parameters.
     */
    abstract static class StartAction {
        Activity ctx;
        String qid;
        int index;
        int[] indexs;

        abstract void onResult(RTCommon<RTClassifyQuestion.RTContainer> rtCom, RTClassifyQuestion.RTContainer obj);
    }

    /**
     * Posts "classifyquestions" for the set, with a progress indicator shown on the caller's
     * activity.
     */
    static void makeRequest(StartAction action) {
        QuesRequest mRequest = new QuesRequest(action);
        mRequest.prepare(RTClassifyQuestion.RTContainer.class,"classifyquestions").addPara(PARA_QID, action.qid)
                .enableProgress(action.ctx)
                .postRequest(mRequest.mOnResponse);
    }

    /**
     * If the set is already over (isover 1), opens the result screen directly; otherwise opens
     * this activity in DEFAULT mode.
     */
    static void startDefault(Activity ctx, final String qid) {

        StartAction sp = new StartAction() {
            @Override
            void onResult(RTCommon<RTClassifyQuestion.RTContainer> rtCom, RTClassifyQuestion.RTContainer obj) {

                if (obj.isover == 1) {
                    Intent it = new Intent(ctx, ActivityClassifyResult.class);
                    it.putExtra(PARA_QID, qid);
                    ctx.startActivity(it);
                } else {
                    Intent it = new Intent(ctx, ActivityClassifyPush.class);
                    it.putExtra(PARA_QID, qid);
                    it.putExtra(PARA_MODE, Mode.DEFAULT.toString());
                    ctx.startActivity(it);
                }
            }
        };
        sp.ctx = ctx;
        sp.qid = qid;
        makeRequest(sp);
    }

    /**
     * Opens one question by index for a redo and expects a result back under REQ_REDO.
     */
    static void startSingle(final Activity ctx, final String qid, final int index) {
        StartAction sp = new StartAction() {
            @Override
            void onResult(RTCommon<RTClassifyQuestion.RTContainer> rtCom, RTClassifyQuestion.RTContainer obj) {

                Intent it = new Intent(ctx, ActivityClassifyPush.class);
                it.putExtra(PARA_QID, qid);
                it.putExtra(PARA_QINDEX, index);
                it.putExtra(PARA_MODE, Mode.REDO_SINGLE.toString());
                ctx.startActivityForResult(it, REQ_REDO);
            }
        };
        sp.ctx = ctx;
        sp.qid = qid;
        sp.index = index;
        makeRequest(sp);
    }

    /**
     * Opens the questions at the given indexes for a redo and expects a result back under
     * REQ_REDO.
     */
    static void startRedo(final Activity ctx, final String qid, final int[] indexs) {
        StartAction sp = new StartAction() {
            @Override
            void onResult(RTCommon<RTClassifyQuestion.RTContainer> rtCom, RTClassifyQuestion.RTContainer obj) {

                Intent it = new Intent(ctx, ActivityClassifyPush.class);
                it.putExtra(PARA_QID, qid);
                it.putExtra(PARA_MODE, Mode.REDO_ALL.toString());
                it.putExtra(PARA_QINDEX, indexs);
                ctx.startActivityForResult(it, REQ_REDO);
            }
        };
        sp.ctx = ctx;
        sp.qid = qid;
        sp.indexs = indexs;
        makeRequest(sp);
    }

    /**
     * Opens the whole set read-only, with the analysis shown and option clicks disabled.
     */
    static void startReview(final Activity ctx, final String qid) {
        StartAction sp = new StartAction() {
            @Override
            void onResult(RTCommon<RTClassifyQuestion.RTContainer> rtCom, RTClassifyQuestion.RTContainer obj) {

                Intent it = new Intent(ctx, ActivityClassifyPush.class);
                it.putExtra(PARA_QID, qid);
                it.putExtra(PARA_MODE, Mode.VIEW_ANALYSIS.toString());
                ctx.startActivity(it);
            }
        };
        sp.ctx = ctx;
        sp.qid = qid;
        makeRequest(sp);
    }

    /**
     * Reports result code 1 when at least one answer was posted during this screen, and
     * RESULT_CANCELED otherwise.
     */
    @Override
    public void finish() {

        if (mModified) {
            setResult(1);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }

    /**
     * Carries one row's option text and question object from getView to the click handler.
     */
    static class OptionHolder {
        int index;
        String option;
        RTClassifyQuestion ques;
    }
}
