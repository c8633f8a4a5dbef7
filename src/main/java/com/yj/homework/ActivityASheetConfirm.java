/*
 * Shows each question block of the statically held S_ASheetInfo as a swipeable page, then lets the
 * user return to the scanner or upload the sheet. ASheetPageAdapter reads S_ASheetInfo directly,
 * so that field has to hold the sheet before the pager asks for pages; with it or its question
 * list null, the pager shows no pages. Commit checks for a non-guest login, then postScanRes
 * builds a multipart request carrying the sheet image and the sheet as JSON, shows a progress
 * dialog and queues the request. mRemoteRequest stays non-null until a callback clears it, which
 * blocks a second upload, and onDestroy cancels it and dismisses the dialog.
 */
package com.yj.homework;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.viewpagerindicator.CirclePageIndicator;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.AQuestionInfo;
import com.yj.homework.bean.ASheetInfo;
import com.yj.homework.decode.DecoderConstans;
import com.yj.homework.network.MultipartRequest;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.VolleyInstance;
import com.yj.homework.third.jazzyviewpager.JazzyViewPager;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityASheetConfirm extends BackableActivity implements View.OnClickListener {
    
    /**
     * Intent extra key for the preview time; onCreateStart reads it with a default of 0 when the
     * extra is absent.
     */
    public static final String PARA_PREV_TIME = "prev_time";
    
    /**
     * Sheet under confirmation, shared statically rather than passed in the Intent; nothing in
     * this class assigns it, but the adapter and the commit path both read it.
     */
    public static ASheetInfo S_ASheetInfo;
    
    long mPreviewTime ;
    
    JazzyViewPager view_pager;
    
    ASheetPageAdapter mAdapterPager;
    
    CirclePageIndicator indicator;
    
    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        super.onCreateStart(savedInstanceState);
        mPreviewTime = getIntent().getLongExtra(PARA_PREV_TIME, 0);
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_asheet_review, null);

        view_pager = (JazzyViewPager) ViewFinder.findViewById(vRes, R.id.view_pager);
        indicator = (CirclePageIndicator) ViewFinder.findViewById(vRes, R.id.indicator);
        
        ViewFinder.findViewById(vRes, R.id.bt_re_scan).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.bt_commit).setOnClickListener(this);
        
        mAdapterPager = new ASheetPageAdapter();
        // CirclePageIndicator.setViewPager requires the pager to already have an adapter, so the
        // adapter must be set first.
        view_pager.setAdapter(mAdapterPager);
        indicator.setViewPager(view_pager);
        
        return vRes;
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling stops Volley from delivering the pending upload's callbacks to a destroyed
        // activity.
        if(mRemoteRequest != null) {
            mRemoteRequest.cancel();
        }
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * One page per entry of S_ASheetInfo.mQuesList; each page is a freshly inflated view that
     * serves both as the child added to the container and as the key object, which is why
     * isViewFromObject compares identity.
     */
    public class ASheetPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int tRes = 0;
            if(S_ASheetInfo != null && S_ASheetInfo.mQuesList != null) {
                tRes = S_ASheetInfo.mQuesList.size();
            }
            return tRes;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            MyDebug.invoked();
            View vRes = (View) object;
            container.removeView(vRes);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MyDebug.invoked("instantiateItem():" + position);
            
            View vRes = getLayoutInflater().inflate(R.layout.preview_asheet_block, null);
            
            ImageView iv_block_pic = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_block_pic);
            TextView tv_origin = (TextView) ViewFinder.findViewById(vRes, R.id.tv_origin);
            TextView tv_desc = (TextView) ViewFinder.findViewById(vRes, R.id.tv_desc);
            
            // Calls get with no null check; getCount returns 0 in the null case, so the pager
            // should not ask for a position then.
            AQuestionInfo ai = S_ASheetInfo.mQuesList.get(position);
            
            // The origin line is hidden on every page; only the description and image are filled.
            tv_origin.setVisibility(View.GONE);
            
            // Label rules: an id that is null or starts with "-" is not shown. A choice question
            // with id "3" and answer "B" shows "3. B", and with id "-1" shows just "B". Other
            // types show "3." or an empty label.
            if(ai.mType == AQuestionInfo.QuesType.CHOICE) {
                if(ai.mID == null || ai.mID.startsWith("-")) {
                    tv_desc.setText(String.format("%s", ai.mAnswer));
                } else {
                    tv_desc.setText(String.format("%s. %s", ai.mID, ai.mAnswer));
                }
            } else if(ai.mID != null && !ai.mID.startsWith("-")){
                tv_desc.setText(String.format("%s.", ai.mID));
            } else {
                tv_desc.setText("");
            }

            // Pages whose position data is valid load their sliced image from the sheet's split
            // directory; other pages fall back to the launcher icon as a placeholder.
            if(ai.isPosValid()) {
                String splitRoot = DecoderConstans.getASheetSplitDir(S_ASheetInfo);
                File targetFile = new File(splitRoot, DecoderConstans.getASheetSliceFileName(ai));
                Uri uri = Uri.fromFile(targetFile);
                iv_block_pic.setImageURI(uri);
            } else {
                iv_block_pic.setImageResource(R.drawable.ic_launcher);
            }
            
            // addView throws for a child that already has a parent, so the view is added only when
            // it is detached.
            if (vRes != null && vRes.getParent() == null) {
                container.addView(vRes);
            }

            return vRes;
        }
        
        @Override
        public int getItemPosition(Object object) {
            MyDebug.invoked("getItemPosition");
            // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged
            // instead of keeping stale views.
            return POSITION_NONE;
        }

    }
    
    /**
     * 处理重新扫描和提交答题卡的点击
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.bt_re_scan:
                // Rescan reuses onBack, so it opens the scanner and then runs the base back
                // handling.
                onBack();
                break;
            case R.id.bt_commit:
                YJUserInfo ui = AuthManager.getInstance(this).getLoginUser();
                // A missing or guest user gets a toast and no upload is sent.
                if(ui == null || ui.isGuest()) {
                    ToastManager.getInstance(this).show(R.string.not_login);
                    break;
                }
                
                // Uploads "orign.jpg" from the sheet's split directory along with the whole sheet
                // serialized to a JSON string.
                postScanRes(DecoderConstans.getASheetSplitDir(S_ASheetInfo), 
                            "orign.jpg", 
                            ServerConstans.parseASheetInfoToJsonStr(S_ASheetInfo));
                break;
        }
    }
    
    @Override
    protected void onBack() {
        // Back always opens ActivityScanner before the base back handling runs.
        Intent i = new Intent(this, ActivityScanner.class);
        startActivity(i);
        super.onBack();
    }
    
    /**
     * Non-null only while an upload is pending; postScanRes refuses to start another while it is
     * set.
     */
    private MultipartRequest mRemoteRequest;
    ProgressDialog mProgressDialog;
    
    private void postScanRes(String picPath, String picName, String para) {
        if(mRemoteRequest != null) {
            MyDebug.e("Can not do postScanRes, mRemoteRequest is not null");
            return;
        }
        
        // Joins directory and file name with exactly one separator: "/x/split/" and "/x/split"
        // both become "/x/split/orign.jpg".
        String localPath = picPath;
        if(localPath.endsWith(File.separator)) {
            localPath += picName;
        } else {
            localPath = localPath + File.separator + picName;
        }
        // The file part is sent under field "pic"; the text fields "action", "filename" and "json"
        // go in the other map.
        Map<String, String> mapFileValue = new HashMap<String, String>();
        mapFileValue.put("pic", localPath);
        
        Map<String, String> mapDemoValue = new HashMap<String, String>();
        mapDemoValue.put("action", "upimage");
        mapDemoValue.put("filename", picName);
        mapDemoValue.put("json", para);
        
        mRemoteRequest = new MultipartRequest( "https://api.example/index", 
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Both callbacks clear the request first so a later
                                                        // commit can post again, then drop the dialog before
                                                        // reporting.
                                                        mRemoteRequest = null;
                                                        mProgressDialog.dismiss();
                                                        mProgressDialog = null;
                                                        ToastManager.getInstance(getApplication())
                                                                    .show(
                                                                          getString(R.string.common_error_remote_request, 
                                                                                    error.getMessage())
                                                                    );
                                                    }
                                                }, 
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        mRemoteRequest = null;
                                                        mProgressDialog.dismiss();
                                                        mProgressDialog = null;
                                                        // A non-zero code shows the server's "msg". With
                                                        // code 0, data.isover of 0 shows a prompt and goes
                                                        // back to the scanner; any other value opens
                                                        // ActivityPostOK with data.ordernum as the "rank"
                                                        // extra and finishes this screen.
                                                        int resCode = response.optInt("code");
                                                        if(resCode != 0) {
                                                            ToastManager.getInstance(getApplication())
                                                                        .show(response.optString("msg"));
                                                        } else {
                                                            JSONObject jRes = response.optJSONObject("data");
                                                            if(jRes.optInt("isover") == 0) {
                                                                ToastManager.getInstance(getApplication())
                                                                            .show(R.string.post_asheet_next);
                                                                onBack();
                                                            } else {
                                                                Intent i = new Intent(ActivityASheetConfirm.this, ActivityPostOK.class);
                                                                i.putExtra("rank", jRes.optInt("ordernum"));
                                                                startActivity(i);
                                                                finish();
                                                            }
                                                        }
                                                    }
                                                }, 
                                                mapDemoValue, mapFileValue);
        // The dialog is created before the request is queued, and Volley delivers callbacks on the
        // main thread later, so the callbacks find it set.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.post_asheet_proccing));
        mProgressDialog.show();
        // A 5000 ms timeout, one retry, and Volley's default backoff multiplier.
        mRemoteRequest.setRetryPolicy(new DefaultRetryPolicy(
                                                              5000,   
                                                              1,
                                                              DefaultRetryPolicy.DEFAULT_BACKOFF_MULT 
                                                              ));   
        VolleyInstance.getQueue(YJApplication.CTX).add(mRemoteRequest);
    }
}
