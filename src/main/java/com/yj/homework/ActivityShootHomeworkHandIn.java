/*
 * Collects the photographed pages of one homework and submits them. The first OK result from
 * ActivityShootHomework carries recognize_info, which sets the book and fills mPageNumList from
 * PageRange, with a matching null slot in mPageInfoList for each page. Each submit_info result
 * then fills the slot whose page number matches. updateUI redraws a fixed row of page slots from
 * these two index-aligned lists. The button reopens capture until every slot is filled, then posts
 * the submission. On success, answer pictures move into the picture cache, the upload service
 * starts, and the submit data and result pass to ActivityShootHomeworkResult through YJCache.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.yj.homework.bean.RTHwkUploadResult;
import com.yj.homework.bean.RTSubmitHomeworkResult;
import com.yj.homework.bean.paras.ParaPageInfo;
import com.yj.homework.bean.paras.ParaPageInfoEx;
import com.yj.homework.bean.paras.ParaSubmitFree;
import com.yj.homework.bean.paras.ParaSubmitYQJ;
import com.yj.homework.constants.PathConstants;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.services.ServicePicUploader;
import com.yj.homework.storage.DBStorage;
import com.yj.homework.storage.YJCache;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 拍照提交界面
 */
public class ActivityShootHomeworkHandIn extends BackableActivity implements View.OnClickListener {

    public static final String TAG = ActivityShootHomeworkHandIn.class.getSimpleName();

    /**
     * Keys for the YJCache entries read by ActivityShootHomeworkResult: the submit parameters and
     * the server's submit result.
     */
    public static final String CACHE_FREE = "cache_free";
    public static final String CACHE_RESULT = "cache_result";

    /**
     * Bundle keys for the JSON strings written in onSaveInstanceState and parsed back in
     * onCreateStart.
     */
    private final static String STOR_NUM_LIST = "stor_num_list";
    private final static String STOR_PAGE_LIST = "stor_page_list";
    private final static String STOR_UPLOAD_RESULT = "stor_upload_result";

    // 图标
    ImageView iv_handin_icon;
    // 提示文字
    TextView tv_handin_msg;
    // 页面图标
    List<ImageView> iv_page_list = new ArrayList<>();
    // 页面文字
    List<TextView> tv_page_list = new ArrayList<>();
    // 图书图标
    ImageView iv_book_icon;
    //图书标题
    TextView tv_book_info;
    // 按钮
    Button bt_submit_or_continue;
    // 图书信息视图
    View ll_book_info;

    // 页码缓存
    List<Integer> mPageNumList = new ArrayList<>();
    // 作业题目信息缓存
    List<ParaPageInfoEx> mPageInfoList = new ArrayList<>();
    // 上传图书信息缓存
    RTHwkUploadResult mUploadResult;

    /**
     * True when the activity is created fresh rather than restored from saved state.
     */
    boolean mIsFirstTime;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {

        mIsFirstTime = (savedInstanceState == null);

        // Both lists are cleared before any restore, so a fresh start always reaches the
        // empty-list check below and launches capture.
        mPageInfoList.clear();
        mPageNumList.clear();

        if(savedInstanceState != null){
            // Restore replaces the lists with the parsed JSON; both were saved together, so their
            // indexes still line up.
            mPageNumList = JSON.parseArray(savedInstanceState.getString(STOR_NUM_LIST), Integer.class);
            mPageInfoList = JSON.parseArray(savedInstanceState.getString(STOR_PAGE_LIST), ParaPageInfoEx.class);
            mUploadResult = JSON.parseObject(savedInstanceState.getString(STOR_UPLOAD_RESULT), RTHwkUploadResult.class);
        }

        //没有页码列表则不是正常流程，退回到拍照流程
        if(mPageNumList.size() == 0) {
            //清除可能残存的缓存，建立一个新番全流程
            PathConstants.clearASheetCache();

            // With no page numbers yet, the capture screen opens at once with request code 1; its
            // first OK result must carry recognize_info so onActivityResult can build the page
            // list.
            Intent it = new Intent(this, ActivityShootHomework.class);
            startActivityForResult(it, 1);
        }


        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Page numbers, page infos and the recognized book are stored as JSON strings so a
        // recreated activity can rebuild the same state.
        outState.putString(STOR_NUM_LIST, JSON.toJSONString(mPageNumList));
        outState.putString(STOR_PAGE_LIST, JSON.toJSONString(mPageInfoList));
        outState.putString(STOR_UPLOAD_RESULT, JSON.toJSONString(mUploadResult));
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_shoot_homework_handin, null);
        iv_handin_icon = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_handin_icon);
        tv_handin_msg = (TextView) ViewFinder.findViewById(vRes, R.id.tv_handin_msg);
        iv_book_icon = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_book_icon);
        tv_book_info = (TextView) ViewFinder.findViewById(vRes, R.id.tv_book_info);
        bt_submit_or_continue = (Button) ViewFinder.findViewById(vRes, R.id.bt_submit_or_continue);
        ll_book_info = ViewFinder.findViewById(vRes, R.id.ll_book_info);

        // ll_my_homework holds a fixed set of child rows from the layout; each row's tv_page_num
        // and iv_page_image are collected in order, so position i in both view lists is the i-th
        // slot.
        ViewGroup ll_my_homework = (ViewGroup) ViewFinder.findViewById(vRes, R.id.ll_my_homework);

        // Cleared so the slot lists are rebuilt from empty each time the content view is created.
        tv_page_list.clear();
        iv_page_list.clear();

        for(int i = 0; i < ll_my_homework.getChildCount(); i++){
            View vChild = ll_my_homework.getChildAt(i);
            TextView tvChild = (TextView) ViewFinder.findViewById(vChild, R.id.tv_page_num);
            ImageView ivChild = (ImageView) ViewFinder.findViewById(vChild, R.id.iv_page_image);

            tv_page_list.add(tvChild);
            iv_page_list.add(ivChild);

            // All slot images share the id iv_page_image, so onClick tells them apart by their
            // position in iv_page_list.
            ivChild.setOnClickListener(this);
        }

        bt_submit_or_continue.setOnClickListener(this);

        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        updateUI();
    }

    // 更新UI
    private void updateUI(){
        // Walks every slot row. Rows past the page count are hidden, captured rows show their page
        // number and thumbnail, and null rows show the new-page icon and clear isAllFinished. For
        // example, with PageRange [12, 13] and only page 12 captured: row 0 shows page 12, row 1
        // shows the placeholder, later rows are hidden, and the button asks to continue. With no
        // pages at all, isAllFinished stays true, while the button handler still goes to capture
        // because isAllPageTake returns false for an empty list.
        boolean isAllFinished = true;
        for(int i = 0; i < iv_page_list.size(); i++){
            TextView tv = tv_page_list.get(i);
            ImageView iv = iv_page_list.get(i);
            if(i < mPageNumList.size()){
                ((View)tv.getParent()).setVisibility(View.VISIBLE);
                // mPageInfoList is read with the same index, so it must be at least as long as
                // mPageNumList; onActivityResult always adds to both together.
                ParaPageInfo paraInfo = mPageInfoList.get(i);
                if(paraInfo != null){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(String.format(getString(R.string.msg_page_index), mPageNumList.get(i)));
                    Glide.with(this).load(paraInfo.Thumbnail).placeholder(R.drawable.icon_homework_empty).into(iv);
                }else{
                    isAllFinished = false;
                    iv.setImageResource(R.drawable.icon_page_new);
                    tv.setVisibility(View.GONE);
                }
            }else{
                ((View)tv.getParent()).setVisibility(View.GONE);
            }
        }

        //全部完成
        if(isAllFinished){
            //图标
            iv_handin_icon.setImageResource(R.drawable.upload_logo_ok);
            //提示文字
            tv_handin_msg.setText(R.string.tx_homework_capture_finish);
            //按钮
            bt_submit_or_continue.setText(R.string.bt_submit_ensure);
        }
        else{
            //按钮
            bt_submit_or_continue.setText(R.string.bt_continue_take_homework);
            //图标
            iv_handin_icon.setImageResource(R.drawable.upload_logo_unfinish);
            //提示文字
            tv_handin_msg.setText(R.string.tx_homework_capture_unfinish);
        }

        // The book row appears only once a recognized upload result has been stored.
        if(mUploadResult != null){
            ll_book_info.setVisibility(View.VISIBLE);
            Glide.with(this).load(mUploadResult.BookCoverUrl)
                    .placeholder(R.drawable.icon_homework_empty).into(iv_book_icon);
            tv_book_info.setText(mUploadResult.toFullBookInfo());
        }else{
            ll_book_info.setVisibility(View.GONE);
        }
    }

    /**
     * A non-OK result closes this screen only when no pages have been recognized, since there is
     * nothing to submit. Once pages exist, cancelling capture just returns here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case RESULT_OK:
                if(data != null){
                    String pageInfoStr = data.getStringExtra("submit_info");
                    String recoInfoStr = data.getStringExtra("recognize_info");
                    // Only the first OK result defines the page set. It must parse as a known book
                    // (IsKnown 1), or the method returns before submit_info is read. Each page in
                    // PageRange then gets a null slot. Later results skip this block, so the page
                    // set never changes afterwards.
                    if (mPageNumList.size() == 0) {
                        RTHwkUploadResult result = JSON.parseObject(recoInfoStr, RTHwkUploadResult.class);
                        if(result == null || result.IsKnown != 1){
                            MyDebug.e("RTHwkUploadResult parse error.");
                            return;
                        }
                        mUploadResult = result;
                        for(Integer pid : result.PageRange) {
                            mPageNumList.add(pid);
                            mPageInfoList.add(null);

                            //同时刷新UI，占位
                            updateUI();
                        }
                    }

                    // The page is placed by matching its Page number, so capturing the same page
                    // again replaces the earlier slot. For example, with pages [12, 13], a result
                    // for page 13 fills index 1, and a result for page 20 is only logged.
                    ParaPageInfoEx pageInfo = JSON.parseObject(pageInfoStr, ParaPageInfoEx.class);
                    if(pageInfo != null){
                        int index = mPageNumList.indexOf(pageInfo.Page);
                        if(index >= 0){
                            mPageInfoList.set(index, pageInfo);

                            updateUI();
                        }else{
                            MyDebug.e("Bad page number :" + pageInfo.Page + "/" + JSON.toJSONString(mPageNumList));
                        }
                    }else{
                        MyDebug.e("ParaPageInfoEx parse error.");
                    }
                }
                break;

            default:
               if(mPageNumList.size() == 0 && mPageInfoList.size() == 0){
                   finish();
               }
               break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_page_image:{
                // The index is the tapped slot's position. A null slot opens capture; a captured
                // slot opens the result viewer with the answer pictures of all captured pages, not
                // only the tapped one.
                int index = iv_page_list.indexOf(v);
                if(index < 0){
                    //没找到
                    gotoCapture();
                    break;
                }

                ParaPageInfoEx mPageInfo = mPageInfoList.get(index);
                //如果这个图标还没拍照
                if(mPageInfo == null){
                    gotoCapture();
                    break;
                }

                //显示拍照结果
                ArrayList<String> list = new ArrayList<>();
                for(ParaPageInfoEx pageInfoEx : mPageInfoList){
                    if(pageInfoEx != null){
                        list.add(pageInfoEx.AnswerPicUrl);
                    }
                }

                ActivityHomeworkResult.start(this, list);
            }
            break;
            case R.id.bt_submit_or_continue:{
                //检查作业完成情况
                if(isAllPageTake()){
                    //已完成，进行提交
                    submitHomework();
                }else{
                    //未完成，跳转到拍照
                    gotoCapture();
                }
            }
            break;
        }
    }
    // 是否所有作业已拍完
    private boolean isAllPageTake(){
        //如果解析都没有成功
        if(mPageNumList.size() == 0){
            return false;
        }

        // Any null slot means that page has not been photographed yet; an empty page list was
        // already rejected above.
        for ( ParaPageInfoEx pageInfoEx : mPageInfoList){
            if(pageInfoEx == null) return false;
        }
        return true;
    }
    // 跳转到拍照
    private void gotoCapture(){
        // Sends the recognized book id, when there is one, and the current page numbers as a JSON
        // array under page_range; before recognition the array is empty. Results return through
        // onActivityResult.
        Intent it = new Intent(this, ActivityShootHomework.class);
        if(mUploadResult != null){
            it.putExtra("book_id", String.valueOf(mUploadResult.BookID));
        }
        it.putExtra("page_range", JSON.toJSONString(mPageNumList));
        startActivityForResult(it, 1);
    }

    // 提交作业
    private void submitHomework() {
        // Reached only when isAllPageTake is true, which requires a non-empty page list. That list
        // is filled only together with mUploadResult, whether from recognition or from restored
        // state. HWType is 1 here; the result screen sends 2 for a second check.
        ParaSubmitYQJ para = new ParaSubmitYQJ();
        para.GradeID = mUploadResult.GradeID;
        para.SubjectID = mUploadResult.SubjectID;
        para.BookID = mUploadResult.BookID;
        para.HWType = 1;
        para.PageList = mPageInfoList;

        // A copy of the book, subject, grade and page list is kept under CACHE_FREE; the success
        // handler later adds the server's SubLogID to it.
        ParaSubmitFree free = new ParaSubmitFree();
        free.GradeID = para.GradeID;
        free.PageList = para.PageList;
        free.BookID = para.BookID;
        free.SubjectID = para.SubjectID;

        YJCache.reset().put(CACHE_FREE, free);

        showProgress();
        ServerUtil.postValidJSON("Product/HomeWork/Submit/HW", para, mOnFail, mOnOK);
    }
    // 服务器处理
    ServerUtil.IServerFail mOnFail = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // Both network error codes show the generic network message; any other code shows the
            // server's text. This callback also handles a non-zero Code from mOnOK.
            if(errorCode == ServerConstans.SERVER_CODE_ERR_NET_WORK || errorCode == ServerConstans.SERVER_ERROR_NETWORK){
                ToastManager.getInstance(getApplicationContext()).show(R.string.str_net_error);
            }else{
                ToastManager.getInstance(getApplicationContext()).show(errorMsg);
            }
            closeProgress();
        }
    };
    ServerUtil.IServerOK mOnOK = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            // Code 0 means success. The Data object is parsed into RTSubmitHomeworkResult, whose
            // JSID and SubLogID are used below.
            int code = response.optInt("Code");
            String msg = response.optString("Msg");
            JSONObject jsonData = response.optJSONObject("Data");

            if(code == 0){
                Sync.postEvent(Sync.Event.HWK_SUBMIT_TEACH);
                //成功了
                RTSubmitHomeworkResult result = new RTSubmitHomeworkResult();
                if(!result.initWithJSONObj(jsonData)){
                    MyDebug.e("RTSubmitHomeworkResult parse error.");
                    closeProgress();
                    return;
                }

                //给每个答案写入缓存
                for(int i = 0; i < mPageInfoList.size(); i++){
                    // Each page's answer picture is looked up in the temporary picture store by
                    // its URL. Found entries are inserted into the picture cache under the
                    // returned JSID, the page number and SubLogID; missing ones are skipped. The
                    // temporary store is then cleared.
                    ParaPageInfoEx pageOneInfo = mPageInfoList.get(i);

                    DBStorage.PicCacheStore picCacheStore = DBStorage.getInstance(getApplication()).fetchTemp(pageOneInfo.AnswerPicUrl);

                    if(picCacheStore == null) continue;
                    DBStorage.getInstance(getApplication()).insertPicCache(picCacheStore.pic,
                            String.valueOf(result.JSID), picCacheStore.iscrop,
                            pageOneInfo.Page, result.SubLogID);
                }
                // 在这里清空一次
                DBStorage.getInstance(getApplication()).clearTemp();

                // The uploader service is started after the picture cache rows carry the
                // submission's ids.
                Intent intent = new Intent(ActivityShootHomeworkHandIn.this, ServicePicUploader.class);
                startService(intent);

                // The parameters cached in submitHomework are fetched back, given the new
                // SubLogID, and stored again with the result under both keys.
                ParaSubmitFree free = (ParaSubmitFree) YJCache.fetch(CACHE_FREE);
                free.SubLogID = result.SubLogID;

                YJCache.reset()
                        .put(CACHE_FREE, free)
                        .put(CACHE_RESULT, result);
                Intent it = new Intent(ActivityShootHomeworkHandIn.this, ActivityShootHomeworkResult.class);
                startActivity(it);
                finish();
            }
            else{
                mOnFail.onServerFail(code, msg);
            }

            closeProgress();
        }
    };
}
