/*
 * Collects camera shots of homework pages and submits them to the server as one correction
 * request. Each shot returns through onActivityResult. A first shot with a recognition result
 * switches to recognized mode, where mPageNumList holds the page numbers and mPageInfoList one
 * slot per number, null until shot; otherwise shots append to mPageInfoList. After each change,
 * updateUI redraws the slots of ll_image_list, while onClick drives capture, preview, delete,
 * grade change and submit. A successful submit records the returned ids, moves cached pictures
 * into the upload cache, starts ServicePicUploader and opens ActivityShootOneResult.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTHwkUploadResult;
import com.yj.homework.bean.RTStudentExpendInfo;
import com.yj.homework.bean.paras.ParaPageInfoEx;
import com.yj.homework.bean.paras.ParaSubmitYQJ;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.services.ServicePicUploader;
import com.yj.homework.storage.DBStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityShootOneHandIn extends BackableActivity implements View.OnClickListener {
    /**
     * Request codes that tell onActivityResult whether a return comes from grade selection or from
     * the capture screen.
     */
    private static final int REQ_GRADE = 1;
    private static final int REQ_CAMERA = 2;

    /**
     * Bundle keys under which the two page lists and the recognition result are kept as JSON
     * strings across recreation; mExpendInfo is not saved and is reloaded by updateLastTime.
     */
    private static final String STOR_NUM_LIST = "stor_num_list";
    private static final String STOR_PAGE_LIST = "stor_page_list";
    private static final String STOR_UPLOAD_RESULT = "stor_upload_result";

    LinearLayout ll_image_list;
    LinearLayout ll_subject;
    TextView tv_correct_count_last;

    View ll_auto_recognize;
    View ll_select_by_hand;

    TextView tv_correct_buy;

    CheckBox cb_my_grade;
    CheckBox cb_change_grade;

    TextView tv_book_title;
    TextView tv_book_info;
    TextView tv_homework_info;
    ImageView iv_book_icon;
    LinearLayout ll_grade_hight;

    /**
     * Parallel lists. In recognized mode mPageNumList holds the numbers from PageRange and
     * mPageInfoList has the same length, with null for pages not yet shot. In manual mode
     * mPageNumList stays empty and mPageInfoList holds only real shots in shooting order.
     */
    List<Integer> mPageNumList = new ArrayList<>();
    List<ParaPageInfoEx> mPageInfoList = new ArrayList<>();
    RTStudentExpendInfo mExpendInfo;
    /**
     * Set only when the first shot was recognized (IsKnown == 1); it supplies book, grade and
     * subject for display and for submit.
     */
    RTHwkUploadResult mUploadResult;

    /**
     * Ids from a successful submit, set before doPostOrigin tags cached pictures with them; -1
     * means no submit result yet.
     */
    int resultJSID = -1;
    int resultSublogID = -1;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // Restores the lists and recognition result written by onSaveInstanceState, so a recreated
        // screen draws the same slots.
        if (savedInstanceState != null) {
            mPageNumList = JSON.parseArray(savedInstanceState.getString(STOR_NUM_LIST), Integer.class);
            mPageInfoList = JSON.parseArray(savedInstanceState.getString(STOR_PAGE_LIST), ParaPageInfoEx.class);
            mUploadResult = JSON.parseObject(savedInstanceState.getString(STOR_UPLOAD_RESULT), RTHwkUploadResult.class);
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STOR_NUM_LIST, JSON.toJSONString(mPageNumList));
        outState.putString(STOR_PAGE_LIST, JSON.toJSONString(mPageInfoList));
        outState.putString(STOR_UPLOAD_RESULT, JSON.toJSONString(mUploadResult));
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_shoot_one_handin, null);

        ll_image_list = ViewFinder.findViewById(vRes, R.id.ll_image_list);

        ll_subject = ViewFinder.findViewById(vRes, R.id.ll_subject);

        tv_correct_count_last = ViewFinder.findViewById(vRes, R.id.tv_correct_time_last);

        ll_auto_recognize = ViewFinder.findViewById(vRes, R.id.ll_auto_recognize);
        ll_select_by_hand = ViewFinder.findViewById(vRes, R.id.ll_select_by_hand);

        tv_correct_buy = ViewFinder.findViewById(vRes, R.id.tv_correct_buy);
        tv_book_title = ViewFinder.findViewById(vRes, R.id.tv_book_title);
        tv_book_info = ViewFinder.findViewById(vRes, R.id.tv_book_info);
        tv_homework_info = ViewFinder.findViewById(vRes, R.id.tv_homework_info);
        iv_book_icon = ViewFinder.findViewById(vRes, R.id.iv_book_icon);
        // Wraps the existing label text in underline markup so the buy link shows underlined.
        tv_correct_buy.setText(Html.fromHtml("<u>" + tv_correct_buy.getText() + "</u>"));
        tv_correct_buy.setOnClickListener(this);

        vRes.findViewById(R.id.bt_submit).setOnClickListener(this);

        cb_my_grade = ViewFinder.findViewById(vRes, R.id.cb_my_grade);
        cb_change_grade = ViewFinder.findViewById(vRes, R.id.cb_change_grade);
        cb_change_grade.setOnClickListener(this);

        // updateUI draws the slots from whatever state exists, empty or restored; updateLastTime
        // loads the remaining service count and closes the screen if no expend info is found.
        updateUI();
        updateLastTime();

        // Re-runs updateLastTime on each user info change; unregistered in onDestroy.
        Sync.regNotification(mOnNotify, Sync.Notification.USER_INFO_CHANGE);

        return vRes;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_GRADE) {
            // resultCode is not checked, so any return without a grade_id, including one with no
            // data, ends in the error toast below.
            String gradeId = data != null ? data.getStringExtra("grade_id") : null;
            if (TextUtils.isEmpty(gradeId)) {
                ToastManager.getInstance(this).show(R.string.error_grade);
            } else {
                Map<String, String> paras = new HashMap<>();
                paras.put("GradeID", gradeId);
                showProgress();
                ServerUtil.IServerFail onError = new ServerUtil.IServerFail() {
                    @Override
                    public void onServerFail(final int errorCode, final String errorMsg) {
                        closeProgress();
                        ToastManager.getInstance(getApplicationContext()).show(errorMsg);
                    }
                };

                ServerUtil.IServerOK onOK = new ServerUtil.IServerOK() {
                    @Override
                    public void onServerOK(JSONObject response) {
                        closeProgress();
                        // Default -1, so a response without Code counts as failure here.
                        int code = response.optInt("Code", -1);
                        String errorMsg = response.optString("Msg");
                        if (code == 0) {
                            // On success the updated profile arrives under Data.GetInfo; it
                            // replaces the logged-in user, USER_PROFILE_INFO tells other
                            // listeners, and the checkbox tag takes the new grade id that a manual
                            // submit parses.
                            JSONObject jObjInfo = response.optJSONObject("Data").optJSONObject("GetInfo");
                            YJUserInfo userInfo = new YJUserInfo();
                            userInfo.initWithJSONObj(jObjInfo);
                            AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
                            Sync.postEvent(Sync.Event.USER_PROFILE_INFO);
                            cb_my_grade.setText(userInfo.GradeName);
                            cb_my_grade.setTag(String.valueOf(userInfo.GradeID));
                        } else {
                            ToastManager.getInstance(getApplicationContext()).show(errorMsg);
                        }
                    }
                };

                ServerUtil.postRequest("Account/User/AStudent/SetInfo", onError, onOK, paras, null);
            }
        } else if (requestCode == REQ_CAMERA) {
            if (resultCode == RESULT_OK && data != null) {
                String pageInfoStr = data.getStringExtra("submit_info");
                String recoInfoStr = data.getStringExtra("recognize_info");

                // Recognition is tried only while mPageInfoList is empty; after that the mode
                // stays fixed until every shot is deleted.
                if (mPageInfoList.size() == 0) {
                    // first time capture.and check it is one shot .
                    RTHwkUploadResult result = JSON.parseObject(recoInfoStr, RTHwkUploadResult.class);
                    // IsKnown == 1 means the page was recognized: each number in PageRange gets an
                    // empty slot, e.g. PageRange [12, 13] gives mPageNumList [12, 13] and
                    // mPageInfoList [null, null]; the shot itself is placed below.
                    if (result != null && result.IsKnown == 1) {
                        mUploadResult = result;
                        for (Integer pid : result.PageRange) {
                            mPageNumList.add(pid);
                            mPageInfoList.add(null);
                            updateUI();
                        }
                    } else {
                        MyDebug.e("onActivityResult is one shot.");
                    }
                }

                // In recognized mode the shot fills the slot whose number matches pageInfo.Page,
                // e.g. Page 13 with [12, 13] fills index 1; a page outside the range is logged and
                // dropped. In manual mode it is appended.
                ParaPageInfoEx pageInfo = JSON.parseObject(pageInfoStr, ParaPageInfoEx.class);
                if (pageInfo != null) {
                    if (mPageNumList.size() != 0) {
                        int index = mPageNumList.indexOf(pageInfo.Page);
                        if (index >= 0) {
                            mPageInfoList.set(index, pageInfo);
                            updateUI();
                        } else {
                            MyDebug.e("Bad page number :" + pageInfo.Page + "/" + JSON.toJSONString(mPageNumList));
                        }
                    } else {
                        mPageInfoList.add(pageInfo);
                        updateUI();
                    }

                } else {
                    MyDebug.e("ParaPageInfoEx parse error.");
                }
            }
        }
    }

    /**
     * ll_auto_recognize shows the recognized book; ll_select_by_hand shows the manual choice once
     * a shot exists without recognition; with no shots both stay hidden.
     */
    private void updateUI() {
        if (mUploadResult == null) {
            if (mPageInfoList.size() == 0) {
                ll_auto_recognize.setVisibility(View.GONE);
                ll_select_by_hand.setVisibility(View.GONE);
            } else {
                ll_auto_recognize.setVisibility(View.GONE);
                ll_select_by_hand.setVisibility(View.VISIBLE);
            }
        } else {
            ll_select_by_hand.setVisibility(View.GONE);
            ll_auto_recognize.setVisibility(View.VISIBLE);
            updateAutoRecognize();
        }

        initPageGroup(ll_image_list);
    }

    /**
     * Glide shows the placeholder until the cover loads; the info line joins grade, subject,
     * bracketed phase, version and JXJDHFName.
     */
    private void updateAutoRecognize() {
        Glide.with(this)
                .load(mUploadResult.BookCoverUrl)
                .placeholder(R.drawable.icon_homework_empty)
                .into(iv_book_icon);

        tv_book_title.setText(String.format(getResources().getString(R.string.book_instance), mUploadResult.BookName));
        tv_book_info.setText(mUploadResult.GradeName + mUploadResult.SubjectName + " " +
                String.format(getResources().getString(R.string.bracks), mUploadResult.GradePhaseName) + " " +
                mUploadResult.VerName + mUploadResult.JXJDHFName);
        tv_homework_info.setText(mUploadResult.LessonName);
    }

    /**
     * Reads the remaining correction count for the logged-in user from AuthManager; mExpendInfo
     * stays null when there is no user or no expend info, and then the screen closes.
     */
    private void updateLastTime() {
        int timesLast = 0;
        YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
        mExpendInfo = null;
        if (ui != null) {
            RTStudentExpendInfo ei = AuthManager.getInstance(getApplication()).getExpendInfo(ui.mID);
            mExpendInfo = ei;
            if (ei != null) {
                timesLast = ei.UnUseServiceCount;
            } else {
                timesLast = 0;
            }
        }
        if (mExpendInfo == null) {
            ToastManager.getInstance(this).show("system error,no expend info.");
            finish();
            return;
        }

        // Reached only with a user, since a non-null mExpendInfo needs ui; the tag holds the grade
        // id as a string for a manual submit.
        cb_my_grade.setText(ui.GradeName);
        cb_my_grade.setTag(String.valueOf(ui.GradeID));
        tv_correct_count_last.setText(String.format(getString(R.string.msg_cap_times), timesLast));
    }

    /**
     * Fills the slot views already present in the layout and creates none, so no more pages show
     * than ll_image_list has children.
     */
    private void initPageGroup(ViewGroup viewGroup) {
        int pageCount = mPageNumList.size();
        // Manual mode: slots below the shot count show thumbnails with delete, the slot at exactly
        // the count shows the add icon, later ones hide. E.g. 2 shots and 5 children: slots 0 and
        // 1 show pictures, slot 2 is the add slot, 3 and 4 are gone.
        if (pageCount == 0) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ImageView bt_delete = child.findViewById(R.id.bt_delete);
                // Listeners are set on each pass; onClick finds the slot again through
                // findPageIndex, so no index is stored in the views.
                bt_delete.setOnClickListener(this);

                ImageView iv_page_image = child.findViewById(R.id.iv_page_image);
                TextView tv_page_num = child.findViewById(R.id.tv_page_num);
                tv_page_num.setVisibility(View.GONE);
                iv_page_image.setOnClickListener(this);

                if (i == mPageInfoList.size()) {
                    child.setVisibility(View.VISIBLE);
                    bt_delete.setVisibility(View.INVISIBLE);
                    iv_page_image.setImageResource(R.drawable.icon_page_new);
                    // Clears the line color a filled slot sets, since the same slot views are
                    // reused as shots come and go.
                    iv_page_image.setBackgroundColor(0);
                    iv_page_image.postInvalidate();
                } else if (i < mPageInfoList.size()) {
                    child.setVisibility(View.VISIBLE);
                    bt_delete.setVisibility(View.VISIBLE);
                    iv_page_image.setBackgroundColor(getResources().getColor(R.color.linecolor));
                    Glide.with(this)
                            .load(mPageInfoList.get(i).Thumbnail)
                            .placeholder(R.drawable.icon_homework_empty)
                            .into(iv_page_image);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        } else {
            // Recognized mode: one labelled slot per page number; empty slots show the add icon
            // without delete, filled ones the thumbnail. No extra add slot appears, as the page
            // set is fixed.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ImageView bt_delete = child.findViewById(R.id.bt_delete);
                bt_delete.setOnClickListener(this);

                ImageView iv_page_image = child.findViewById(R.id.iv_page_image);
                TextView tv_page_num = child.findViewById(R.id.tv_page_num);

                if (i < mPageNumList.size()) {
                    child.setVisibility(View.VISIBLE);
                    iv_page_image.setVisibility(View.VISIBLE);
                    tv_page_num.setVisibility(View.VISIBLE);
                    tv_page_num.setText(String.format(getString(R.string.msg_page_index), mPageNumList.get(i)));
                    ParaPageInfoEx pageInfo = mPageInfoList.get(i);
                    if (pageInfo == null) {
                        bt_delete.setVisibility(View.INVISIBLE);
                        iv_page_image.setImageResource(R.drawable.icon_page_new);
                        iv_page_image.setBackgroundColor(0);
                        iv_page_image.postInvalidate();
                    } else {
                        bt_delete.setVisibility(View.VISIBLE);
                        iv_page_image.setBackgroundColor(getResources().getColor(R.color.linecolor));
                        Glide.with(this)
                                .load(mPageInfoList.get(i).Thumbnail)
                                .placeholder(R.drawable.icon_homework_empty)
                                .into(iv_page_image);
                    }
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    private void doChangeGrade() {
        final DialogBase db = new DialogBase(this);
        db.setYJTitleRes(R.string.str_change_grade);
        db.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(boolean clickOK) {
                if (clickOK) {
                    Intent intent = new Intent(getApplicationContext(), ActivityGradeSelect.class);
                    intent.putExtra("type_jxjd",
                            AuthManager.getInstance(getApplication()).getLoginUser().JXJDHFID);
                    startActivityForResult(intent, REQ_GRADE);
                    overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
                }
                return true;
            }
        });
        db.show();
    }

    /**
     * Maps a clicked view to its slot by matching its direct parent against the children of
     * ll_image_list; -1 if it sits deeper or elsewhere.
     */
    private int findPageIndex(View v) {
        int i;
        for (i = 0; i < ll_image_list.getChildCount(); i++) {
            View child = ll_image_list.getChildAt(i);
            if (child == v.getParent()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The chosen subject is the first child of ll_subject; null when that container is empty,
     * which blocks a manual submit.
     */
    private View findSubjectView() {
        return ll_subject.getChildAt(0);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_page_image: {
                int selectIndex = findPageIndex(v);
                if (selectIndex >= 0) {
                    // A slot holding a shot opens a preview of all shot answer pictures in list
                    // order, empty slots skipped; any other slot, the add slot or an unshot page,
                    // opens the camera.
                    if (selectIndex < mPageInfoList.size() && mPageInfoList.get(selectIndex) != null) {
                        // click for show.
                        if (selectIndex >= 0 && selectIndex < mPageInfoList.size()) {
                            ArrayList<String> imageList = new ArrayList<>();
                            for (ParaPageInfoEx page : mPageInfoList) {
                                if (page != null) {
                                    imageList.add(page.AnswerPicUrl);
                                }
                            }
                            ActivityHomeworkResult.start(this, imageList);
                        }
                    } else {
                        // click for capture.
                        Intent it = new Intent(this, ActivityShootHomework.class);
                        // In recognized mode the camera screen also gets the book id and the page
                        // range as a JSON array, e.g. "[12,13]".
                        it.putExtra("is_beg_correct", true);

                        if (mUploadResult != null) {
                            it.putExtra("book_id", String.valueOf(mUploadResult.BookID));
                            it.putExtra("page_range", JSON.toJSONString(mPageNumList));
                        }

                        startActivityForResult(it, REQ_CAMERA);
                    }
                }
                break;
            }
            case R.id.bt_delete: {
                final int deleteIndex = findPageIndex(v);
                if (deleteIndex >= 0 && deleteIndex < mPageInfoList.size()) {
                    DialogBase db = new DialogBase(this);

                    db.setYJTitleRes(R.string.msg_delete_or_not);
                    db.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
                        @Override
                        public boolean onYJDialogDismiss(boolean clickOK) {
                            if (clickOK) {

                                // Manual mode removes the entry so later shots move down;
                                // recognized mode only empties the slot so its page number stays.
                                if (mPageNumList.size() == 0) {
                                    mPageInfoList.remove(deleteIndex);
                                } else {
                                    mPageInfoList.set(deleteIndex, null);
                                }

                                boolean isAllNull = true;
                                for (ParaPageInfoEx page : mPageInfoList) {
                                    if (page != null) {
                                        isAllNull = false;
                                        break;
                                    }
                                }
                                // With no shot left, the recognition result and page numbers go
                                // too, so the next shot is checked for recognition again. E.g.
                                // [p12, null] becomes all null after deleting p12, and both lists
                                // clear.
                                if (isAllNull) {
                                    mUploadResult = null;
                                    mPageNumList.clear();
                                    mPageInfoList.clear();
                                }

                                updateUI();
                                return true;
                            }
                            return true;
                        }
                    });

                    db.show();
                }
                break;
            }
            case R.id.cb_change_grade: {
                // Unchecked at once so the checkbox acts as a button.
                cb_change_grade.setChecked(false);
                doChangeGrade();
                break;
            }
            case R.id.tv_correct_buy: {
                Intent intent = new Intent(this, ActivityProductBuy.class);
                startActivity(intent);
                break;
            }
            case R.id.bt_submit: {
                if (mPageInfoList.size() == 0) {
                    ToastManager.getInstance(this).show(R.string.error_no_picture);
                    break;
                }

                ParaSubmitYQJ submitOne = new ParaSubmitYQJ();

                // Manual mode parses the subject from the chosen subject view's tag and the grade
                // from cb_my_grade's tag, with BookID 0; recognized mode copies all three from the
                // recognition result.
                if (mUploadResult == null) {
                    View selSubject = findSubjectView();
                    if (selSubject == null) {
                        ToastManager.getInstance(this).show(R.string.error_no_subject);
                        break;
                    } else {
                        submitOne.SubjectID = Integer.parseInt(selSubject.getTag().toString());
                        submitOne.GradeID = Integer.parseInt(cb_my_grade.getTag().toString());
                        submitOne.BookID = 0;
                    }
                } else {
                    submitOne.SubjectID = mUploadResult.SubjectID;
                    submitOne.GradeID = mUploadResult.GradeID;
                    submitOne.BookID = mUploadResult.BookID;
                }

                // Recognized mode needs every page slot filled; manual mode numbers pages by
                // position, e.g. three shots become pages 1, 2, 3. These numbers are also what
                // doPostOrigin stores with each cached picture.
                if (mPageNumList.size() != 0) {
                    for (ParaPageInfoEx page : mPageInfoList) {
                        if (page == null) {
                            ToastManager.getInstance(this).show(R.string.tx_homework_capture_not_finish);
                            return;
                        }
                    }
                } else {
                    // how many picture, how many page.
                    for (int i = 0; i < mPageInfoList.size(); i++) {
                        mPageInfoList.get(i).Page = i + 1;
                    }
                }

                // Checked after the numbering step; a count of zero stops the submit with a toast.
                if (mExpendInfo.UnUseServiceCount == 0) {
                    ToastManager.getInstance(getApplication()).show(R.string.correct_service_times_0);
                    break;
                }

                // In both modes the list holds no nulls by this point.
                submitOne.PageList = mPageInfoList;
                submitOne.HWType = 2;
                showProgress();
                ServerUtil.postValidJSON("Product/HomeWork/Submit/HW", submitOne, onServerFail, onServerOK);
                break;
            }
        }
    }

    private ServerUtil.IServerOK onServerOK = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(final JSONObject response) {
            closeProgress();
            // optInt defaults to 0 here, so a response without Code counts as success.
            int code = response.optInt("Code");
            String msg = response.optString("Msg");
            JSONObject jData = response.optJSONObject("Data");

            if (code == 0) {
                Sync.postEvent(Sync.Event.HWK_SUBMIT_ONCE);
                // The ids are set before doPostOrigin, which tags cache rows with them; without
                // Data no pictures reach the uploader, yet the result screen still opens.
                if (jData != null) {
                    resultJSID = jData.optInt("JSID");
                    resultSublogID = jData.optInt("SubLogID");
                    doPostOrigin();
                }

                Intent it = new Intent(ActivityShootOneHandIn.this, ActivityShootOneResult.class);
                startActivity(it);
                finish();
            } else {
                // Non-zero codes go through the failure handler, which closes the progress and
                // shows the message.
                onServerFail.onServerFail(code, msg);
            }
        }
    };

    private ServerUtil.IServerFail onServerFail = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(final int errorCode, final String errorMsg) {
            closeProgress();
            // Both network codes share one generic message; other errors show the server text.
            if (errorCode == ServerConstans.SERVER_ERROR_NETWORK || errorCode == ServerConstans.SERVER_CODE_ERR_NET_WORK) {
                ToastManager.getInstance(getApplicationContext()).show(R.string.str_net_error);
            } else {
                ToastManager.getInstance(getApplicationContext()).show(errorMsg);
            }
        }
    };

    private Sync.IOnNotifications mOnNotify = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            updateLastTime();
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreateContentView so the listener does not outlive the
        // activity.
        Sync.unRegNotification(mOnNotify);
        super.onDestroy();
    }

    /**
     * For each page, the temp cache entry found by AnswerPicUrl is copied into the picture cache
     * with the JSID string, crop flag, page number and SubLogID; pages without an entry are
     * skipped. The whole temp cache is then cleared and ServicePicUploader started to send the
     * rows.
     */
    private void doPostOrigin() {
        for (int i = 0; i < mPageInfoList.size(); i++) {
            ParaPageInfoEx pageOneInfo = mPageInfoList.get(i);
            DBStorage.PicCacheStore picCacheStore = DBStorage.getInstance(getApplication()).fetchTemp(pageOneInfo.AnswerPicUrl);
            if (picCacheStore != null) {
                DBStorage.getInstance(getApplication()).insertPicCache(picCacheStore.pic,
                        String.valueOf(resultJSID), picCacheStore.iscrop, pageOneInfo.Page, resultSublogID);
            }
        }
        DBStorage.getInstance(getApplication()).clearTemp();
        Intent intent = new Intent(this, ServicePicUploader.class);
        startService(intent);
    }
}
