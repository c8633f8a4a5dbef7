/*
 * Lets the user confirm a photographed answer sheet, cut it into answer regions with a native OCR
 * routine and upload the result. Setup reads the capture time, picture size, book size and
 * question blocks from the intent, then onCreateFinish starts EdgeDetectTask, whose four detected
 * corners seed the crop view unless the native call reports blur or darkness. The analysis button
 * works in two stages: while picPath is empty it runs PageSegmentTask, which yields a cropped
 * picture and two points per question block; once picPath is set it uploads both pictures with a
 * JSON body built from those points. The cached pictures are deleted on re-capture, on back, and
 * after a successful upload.
 */
package com.yj.homework;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.yj.homework.model.AsheetResult;
import com.yj.homework.model.QuestionBlock;
import com.yj.homework.constants.PathConstants;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.storage.DBStorage;
import com.yj.homework.uti.ImageToSdCard;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.jni.OCRImage;
import com.yj.homework.network.ApiRequest;
import com.yj.homework.network.RequestManager;
import com.yj.homework.ui.CropImageView;
import com.yj.homework.ui.ShowResultView;
import com.yj.homework.services.ServicePicUploader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the re-capture row, the analysis row and the error text
 * registered in onCreateContentView.
 */
public class ActivityASheetCrop extends BackableActivity implements OnClickListener {

    TextView descText;
    TextView capText;
    TextView submitText;
    PageSegmentTask segmentTask;
    ImageView capIcon;
    ImageView analysisIcon;
    TextView errorText;
    private ApiRequest remoteRequest;
    AsheetResult result;
    /**
     * Written by detectEdges on the background thread and read on the UI thread; while either is
     * true, segmentation is refused in onClick.
     */
    private boolean isBlurred;
    private boolean isDark;
    ShowResultView resultView;
    LinearLayout analysisLayout;

    /**
     * picPath stays null until segmentation starts and is reset to null when segmentation fails,
     * so an empty picPath means the next analysis press segments and a non-empty one means it
     * uploads.
     */
    String picPath, origPicPath;
    int pageColumn;
    Point bookSize;
    long capTime;
    Point picSize;
    int homeworkId;
    int pageNum;
    List<QuestionBlock> questionBlocks;
    CropImageView cropView;
    EdgeDetectTask edgeTask;
    DialogProgress progressDialog;
    /**
     * Two points per question block, taken from the segmentation result and read by
     * buildUploadJson.
     */
    PointF[] points;
    /**
     * Picture size reported by native segmentation, sent as the W and H fields of the upload.
     */
    Point analysisPicSize;
    View fixGuideView;
    ImageView guideImage;
    /**
     * Paired timestamps whose differences are reported as analysis and upload durations.
     */
    long analysisStartTime, analysisEndTime;
    long requestStartTime, uploadEndTime;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        super.onCreateStart(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra yields -1, which stops creation with a toast.
        capTime = intent.getLongExtra("cap_time", -1);
        if (capTime < 0) {
            ToastManager.getInstance(this).show(
                    "Can not find: cap_time");
            return false;
        }

        // The original picture's path is derived from the capture time, as is the cropped
        // picture's path chosen later in onClick.
        origPicPath = PathConstants.getASheetCachePicPath(PathConstants
                .getASheetOrigName(capTime));
        picPath = null;
        picSize = new Point();
        picSize.x = intent.getIntExtra("pic_size_w", -1);
        picSize.y = intent.getIntExtra("pic_size_h", -1);
        // A missing dimension yields -1 and aborts; a zero size still passes this check.
        if (picSize.x < 0 || picSize.y < 0) {
            ToastManager.getInstance(this)
                    .show("Can not find valid pic size");
            return false;
        }
        homeworkId = intent.getIntExtra("id_homework", -1);
        // Page number defaults to 0, column count to 1 and book size to 0 by 0; column count and
        // book size go to the native segmentation call.
        pageNum = intent.getIntExtra("page_num", 0);
        pageColumn = intent.getIntExtra("page_column", 1);
        bookSize = new Point(intent.getIntExtra("book_width", 0),
                intent.getIntExtra("book_height", 0));

        // An empty block list also aborts, because segmentation success is judged as two points
        // per block.
        questionBlocks = JSON.parseArray(
                intent.getStringExtra("ques_blocks"),
                QuestionBlock.class);
        if (questionBlocks == null || questionBlocks.size() < 1) {
            ToastManager.getInstance(this).show(
                    "Can not find: ques_blocks");
            return false;
        }
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(
                R.layout.activity_asheet_crop, null);
        fixGuideView = ViewFinder.findViewById(view, R.id.view_fix_guid);
        cropView = (CropImageView) ViewFinder.findViewById(view, R.id.crop_view);
        resultView = (ShowResultView)ViewFinder.findViewById(view, R.id.result_view);
        // The crop view gets the full picture dimensions from the intent, independent of the
        // bitmap decoded below.
        cropView.setBitmapSize(picSize.x, picSize.y);

        ViewFinder.findViewById(view, R.id.ll_re_cap).setOnClickListener(this);
        analysisLayout = (LinearLayout) ViewFinder.findViewById(view, R.id.ll_analysis);
        capText = ((TextView) ViewFinder.findViewById(view, R.id.tv_cap));
        submitText = ((TextView) ViewFinder.findViewById(view, R.id.tv_analysis));
        capIcon = ((ImageView) ViewFinder.findViewById(view, R.id.iv_cap));
        analysisIcon = ((ImageView) ViewFinder.findViewById(view, R.id.iv_analysis));
        analysisLayout.setOnClickListener(this);
        descText = (TextView) ViewFinder.findViewById(view, R.id.tv_desc);
        errorText = (TextView) ViewFinder.findViewById(view, R.id.tv_error);
        errorText.setOnClickListener(this);

        // The preview is rotated by the degree read from the picture file so it shows upright.
        int degree = ImageToSdCard.getBitmapDegree(origPicPath);
        Bitmap bitmap = ImageToSdCard.rotateBitmapByDegree(
                ImageToSdCard.makeBitmapFromFile(origPicPath, 2), degree);
        cropView.setImageBitmap(bitmap);

        // The guide appears on every visit until the user picks the no-remind button, which stores
        // false under fix_guid.
        if (shouldShowGuide()) {
            showGuide(R.drawable.capture_guide_2);
        }

        return view;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);

        // The dialog is dismissed and cleared in handleEdgeResult when detection finishes.
        progressDialog = new DialogProgress(this);
        progressDialog.show();
        edgeTask = new EdgeDetectTask();
        edgeTask.execute();
    }

    public class EdgeDetectTask extends AsyncTask<String, Integer, Point[]> {
        @Override
        protected Point[] doInBackground(String... params) {
            return detectEdges(params);
        }

        @Override
        protected void onPostExecute(Point[] result) {
            // onPostExecute runs on the UI thread, so handleEdgeResult may touch views directly.
            handleEdgeResult(result);
        }

        protected void handleEdgeResult(Point[] result) {
            if (result == null) {
                MyDebug.i("EdgeDetectTask failed");
            } else {
                for (int i = 0; i < result.length; i++) {
                    MyDebug.i("EdgeDetectTask Pt[" + i + "]" + result[i]);
                }
            }
            progressDialog.dismiss();
            progressDialog = null;
            // Darkness is checked before blur; either one shows an animated error and leaves the
            // crop view's points as they were.
            if (isDark) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.cap_dark));
                errorText.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.tv_crop_error));
            } else if (isBlurred) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.cap_blur));
                errorText.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.tv_crop_error));
            } else if (result == null || result.length < 4) {
                ToastManager.getInstance(getApplication()).show(
                        R.string.msg_analysis_no_edget);
            } else {
                // Exactly four corners replace the crop view's points and force a redraw.
                cropView.setBitmapSize(picSize.x, picSize.y);
                cropView.setPoints(result);
                cropView.invalidate();
            }
        }

        // Result is "blur", "dark" or eight comma-separated corner coordinates
        protected Point[] detectEdges(String... params) {
            // Both flags are reset before each call so an earlier blur or dark result does not
            // persist.
            isBlurred = false;
            isDark = false;
            String reStr = OCRImage.getOCRImage().FindBookEdge(0.55f, 80);
            MyDebug.i("EdgeDetectTask:" + reStr);
            Point[] re = null;
            if (!TextUtils.isEmpty(reStr)) {
                if (TextUtils.equals(reStr, "blur")) {
                    isBlurred = true;
                }
                else if (TextUtils.equals(reStr, "dark")) {
                    isDark = true;
                }
                else {
                    // For example "10,20,300,22,305.7,400,8,398" becomes (10,20), (300,22),
                    // (305,400), (8,398), with each float cut to an int; any count other than
                    // eight fields leaves the result null.
                    String[] fields = reStr.split(",");
                    if (fields.length == 8) {
                        re = new Point[4];
                        for (int i = 0; i < re.length; i++) {
                            float fx = Float.valueOf(fields[i * 2]);
                            float fy = Float.valueOf(fields[i * 2 + 1]);
                            re[i] = new Point((int) fx, (int) fy);
                        }
                    }
                }
            }
            return re;
        }
    }

    public class PageSegmentTask extends AsyncTask<String, Integer, PointF[]> {
        /**
         * The task's own picSize field, separate from the activity's, holding the size returned by
         * SegmentPage until it is copied to analysisPicSize.
         */
        Point picSize;

        @Override
        protected PointF[] doInBackground(String... params) {
            return segmentPage(params);
        }

        @Override
        protected void onPostExecute(PointF[] result) {
            handleSegmentResult(result);
        }

        protected void handleSegmentResult(PointF[] result) {
            // Dismisses the dialog opened in onClick before segmentation started.
            progressDialog.dismiss();
            progressDialog = null;
            points = result;
            analysisPicSize = picSize;
            MyDebug.i("DoAnalysisTask picSize:" + analysisPicSize);
            if (result == null) {
                MyDebug.i("DoAnalysisTask failed");
            } else {
                for (int i = 0; i < result.length; i++) {
                    MyDebug.i("DoAnalysisTask Pt[" + i + "]" + result[i]);
                }
            }
            // Success needs at least two points per question block; three blocks, for instance,
            // need six points. On failure the cropped file is removed and picPath reset, so the
            // next press runs segmentation again.
            if (result == null || result.length < questionBlocks.size() * 2) {
                // 未识别填空结果位置
                new File(picPath).delete();
                picPath = null;
                ToastManager.getInstance(getApplication()).show(
                        R.string.msg_analysis_seg_error);
            } else {
                // The analysis duration runs from the start of segmentPage to here and is sent as
                // an analytics value.
                analysisEndTime = System.currentTimeMillis();
                int durationAnalysis = (int)(analysisEndTime - analysisStartTime);
                MyDebug.e("durationAnalytics : " + durationAnalysis);
                AnayzerUtility.onEventValue(ActivityASheetCrop.this, "pic_analysis", null, durationAnalysis);
                // The screen switches to review mode: buttons are relabeled back and submit, the
                // crop view is hidden and the result view shows the cropped picture with its block
                // points.
                submitText.setText(R.string.cap_bt_submit);
                capIcon.setImageResource(R.drawable.icon_cap_back);
                capText.setText(getString(R.string.back_adjust));
                analysisIcon.setImageResource(R.drawable.icon_cap_commit);
                cropView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                resultView.setPoint(points);
                resultView.setImageURI(Uri.fromFile(new File(picPath)));
                descText.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.desc_upload));
				// The error text becomes a fixed upload hint, so tapping it no longer hides it
				// through onClick.
				errorText.setClickable(false);
            }
        }

        /**
         * Parameters arrive in the order passed by onClick: corner string, block string, column
         * count, output path and quality.
         */
        protected PointF[] segmentPage(String... params) {
            analysisStartTime = System.currentTimeMillis();
            String origFile = params[0];
            String blocksStr = params[1];
            int pageColumn = Integer.valueOf(params[2]);
            String picFile = params[3];
            int quality = Integer.valueOf(params[4]);
            // The cropped picture this call produces at picFile is what handleSegmentResult later
            // displays from picPath.
            String re = OCRImage.getOCRImage().SegmentPage(origFile, blocksStr,
                    pageColumn, picFile, quality, bookSize.x, bookSize.y, 2);
            PointF[] points = null;
            // The first pair is the picture size and each later pair a point;
            // "800,600,10,20,100,30" gives a size of 800 by 600 and points (10,20) and (100,30).
            // An odd trailing field is dropped because cnt2 is half the field count.
            if (!TextUtils.isEmpty(re) && re.length() >= 2) {
                String[] fields = re.split(",");
                if (fields != null && fields.length >= 2) {
                    float fx = Float.valueOf(fields[0]);
                    float fy = Float.valueOf(fields[1]);
                    picSize = new Point((int) fx, (int) fy);
                    int cnt2 = fields.length / 2;
                    points = new PointF[cnt2 - 1]; // 第一个点是picSize
                    for (int i = 1; i < cnt2; i++) {
                        fx = Float.valueOf(fields[i * 2]);
                        fy = Float.valueOf(fields[i * 2 + 1]);
                        points[i - 1] = new PointF(fx, fy);
                    }
                }
            }
            return points;
        }
    }

    /**
     * Deletes whichever of the cropped and original pictures exist; picPath itself is left
     * unchanged.
     */
    public void clearImgStorage() {
        if (!TextUtils.isEmpty(picPath)) {
            File picFile = new File(picPath);
            if (picFile.exists()) {
                picFile.delete();
            }
        }
        if (!TextUtils.isEmpty(origPicPath)) {
            File picFileOrig = new File(origPicPath);
            if (picFileOrig.exists()) {
                picFileOrig.delete();
            }
        }
    }
    
    /**
     * Records the original picture in the local database with an edit flag of 1 when the crop
     * corners were moved by hand, then starts the upload service; the service starts even when
     * there is no original path.
     */
    public void doImgCollection(){
    	if (!TextUtils.isEmpty(origPicPath)) {	
    		//判断是否调块
    		int isEditFlag = 0;
    		if(cropView.isManualAdjust()){
    			isEditFlag = 1;
    		}else{
    			isEditFlag = 0;
    		}
    		MyDebug.e("-----------" + isEditFlag);
    		DBStorage.getInstance(getApplication()).insertPicCache(origPicPath, String.valueOf(homeworkId), isEditFlag, 1, 0);
    	}
        startService(new Intent(this, ServicePicUploader.class));     	
    }

    /**
     * A visible guide is closed first; only a back press with no guide showing deletes the cached
     * pictures and leaves.
     */
    @Override
    protected void onBack() {
        if (fixGuideView.getVisibility() == View.VISIBLE) {
            fixGuideView.setVisibility(View.GONE);
        } else {
            clearImgStorage();
            super.onBack();
        }
    }

    /**
     * The base handling runs first, then a visible guide is hidden.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fixGuideView.getVisibility() == View.VISIBLE) {
            fixGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_analysis:
                	// The crop view's own check comes first, before either stage can run.
                	if(cropView.isNoCrop()){
                		ToastManager.getInstance(getApplication()).show(R.string.cannot_crop);
                	} else if (TextUtils.isEmpty(picPath)) {
                		// A blur or dark result from edge detection blocks segmentation and shows
                		// the same error text again.
                		if (isBlurred) {
                			errorText.setVisibility(View.VISIBLE);
                			errorText.setText(getString(R.string.cap_blur));
                			errorText.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.tv_crop_error));
                		} else if(isDark){
                			errorText.setVisibility(View.VISIBLE);
                			errorText.setText(getString(R.string.cap_dark));
                			errorText.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.tv_crop_error));
                		}else {
                			progressDialog = new DialogProgress(this);
                			progressDialog.setYJProgressMsgRes(R.string.fixing);
                			progressDialog.show();
                			segmentTask = new PageSegmentTask();
                			// picPath is assigned before the task starts so handleSegmentResult
                			// and the later upload use the same file.
                			picPath = PathConstants
                					.getASheetCachePicPath(PathConstants
                							.getASheetCorpName(capTime));
                			// Argument order must match what segmentPage reads from params.
                			segmentTask.execute(getCornerPointsString(),
                					getBlocksString(), String.format("%d", pageColumn),
                					picPath, "99");
                		}
                	} else {
                		// A manual corner adjustment is logged as an edge-detection failure and an
                		// untouched crop as a success, just before uploading.
                		if(cropView.isManualAdjust()){
                			AnayzerUtility.onEvent(this, "edge_detect_fail");
                			MyDebug.e("调了");
                		}else{
                			AnayzerUtility.onEvent(this, "edge_detect_ok");
                			MyDebug.e("没调");
                		}
                		uploadAsheet();
                	}
                break;
            case R.id.ll_re_cap:
                // Re-capture discards both pictures and closes without setting a result.
                clearImgStorage();
                this.finish();
                break;
            case R.id.tv_error:
                if (errorText.getVisibility() == View.VISIBLE)
                    errorText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Joins the crop view's corners as x,y pairs; corners (10,20) and (300,22) give
     * "10,20,300,22". If reading the points throws, an empty string is returned and passed on to
     * segmentation.
     */
    private String getCornerPointsString() {
        Point[] points;
        try {
            points = cropView.getPoints();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < points.length; i++) {
            if (i != 0) {
                sb.append(',');
            }
            sb.append(points[i].x).append(',').append(points[i].y);
        }
        return sb.toString();
    }

    /**
     * Emits four values per block (a, b, c, d), so two blocks give eight comma-separated values.
     */
    private String getBlocksString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < questionBlocks.size(); i++) {
            if (i != 0) {
                sb.append(',');
            }
            QuestionBlock qb = questionBlocks.get(i);
            sb.append(qb.a).append(',').append(qb.b).append(',').append(qb.c)
                    .append(',').append(qb.d);
        }
        return sb.toString();
    }

    private void uploadAsheet() {
        // Only one upload runs at a time; both listeners clear remoteRequest, which allows a retry
        // after an error.
        if (remoteRequest != null) {
            MyDebug.e("mRemoteRequest is not null, last reqeust is still processing");
            return;
        }
        requestStartTime = System.currentTimeMillis();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("action", "upimage");
        // The body is built from points and analysisPicSize, so it depends on segmentation having
        // succeeded first.
        params.put("json", buildUploadJson());

        final Map<String, String> fileParams = new HashMap<String, String>();
        // The cropped and original pictures are sent as file parts named pic and pic_orig.
        fileParams.put("pic", picPath);
        fileParams.put("pic_orig", origPicPath);

        remoteRequest = new ApiRequest("http://api.homework.example/indexV2", errorListener,
                responseListener, params, fileParams);

        progressDialog = new DialogProgress(this);
        progressDialog.setYJProgressMsgRes(R.string.post_asheet_proccing);
        progressDialog.show();

        // The request goes on the application's shared Volley queue; the dialog stays up until one
        // of the listeners dismisses it.
        RequestManager.getInstance(YJApplication.instance).getQueue()
                .add(remoteRequest);
    }

    Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            remoteRequest = null;
            progressDialog.dismiss();
            progressDialog = null;
            uploadEndTime = System.currentTimeMillis();
            int durationUpload = (int)(uploadEndTime - requestStartTime);
            MyDebug.e("durationUpload : " + durationUpload);
            AnayzerUtility.onEventValue(ActivityASheetCrop.this, "upload_asheet", null, durationUpload);
            // A code of 0 means success; any other code shows the server's msg text.
            int code = response.optInt("code");
            if (code != 0) {// error
                showError(code, response.optString("msg"));
            } else {
                // After success the cached pictures are deleted, and the data object is both
                // parsed into result and returned whole as a string to the caller.
                clearImgStorage();
                JSONObject dataObj = response.optJSONObject("data");
                result = AsheetResult.parseFromJSONObj(dataObj);
                int isover = dataObj.optInt("isover");
                String range = dataObj.toString();
                finishWithResult(range,isover == 1 ? true :false);
            }
        }
    };
    ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            remoteRequest = null;
            progressDialog.dismiss();
            progressDialog = null;
            showError(1, getString(R.string.str_net_error));
        }
    };

    /**
     * Builds the upload body: homework id, page number, picture size, and an array A with one
     * entry per question block taken from the segmentation points.
     */
    private String buildUploadJson() {
        JSONObject upObj = new JSONObject();
        try {
            upObj.put("ID", homeworkId);
            upObj.put("P", pageNum);
            upObj.put("W", analysisPicSize.x);
            upObj.put("H", analysisPicSize.y);
            JSONArray as = new JSONArray();
            int nLast = -1;
            // The loop reads points[i * 2 + 1] for each block, which the two-points-per-block
            // check in handleSegmentResult makes available.
            for (int i = 0; i < questionBlocks.size(); i++) {
                JSONObject aJson = new JSONObject();
                QuestionBlock qb = questionBlocks.get(i);
                // two points per block: top-left, then width/height
                PointF ptl = points[i * 2];
                PointF ptr = points[i * 2 + 1];
                // Each block's e and f values identify it to the server as N and QID.
                aJson.put("N", qb.e);
                aJson.put("QID", qb.f);

                nLast--;
                aJson.put("L", ptl.x);
                aJson.put("T", ptl.y);
                aJson.put("W", ptr.x);
                aJson.put("H", ptr.y);
                as.put(aJson);
            }
            upObj.put("A", as);
            return upObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending Volley request keeps its listeners from running after the
        // activity is destroyed.
        if (remoteRequest != null) {
            remoteRequest.cancel();
        }
        super.onDestroy();
    }
    
    /**
     * Only the message is shown; the code is not displayed.
     */
    private void showError(int code, String msg){
    	 ToastManager.getInstance(this).show(msg);
    }

    /**
     * Shows a success toast and returns the server data to the caller as the post_range extra with
     * RESULT_OK.
     */
    private void finishWithResult(String range,boolean isover){
    	ToastManager.getInstance(this).show(R.string.post_asheet_ok);
    	Intent re = new Intent();
         re.putExtra("post_range", range);
         setResult(RESULT_OK, re);
         finish();
    }
    
    /**
     * Defaults to true, so the guide shows until the user turns it off.
     */
    private boolean shouldShowGuide() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                "fix_guid", true);
    }

    private void saveFixGuidPref(boolean shouldShow) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        Editor edit = prefs.edit();
        edit.putBoolean("fix_guid", shouldShow);
        edit.commit();
    }

    /**
     * Two buttons close the guide: one only hides it, the other also stores false so it is not
     * shown again.
     */
    private void showGuide(int image) {
        fixGuideView.setVisibility(View.VISIBLE);
        guideImage = (ImageView) ViewFinder.findViewById(fixGuideView,
                R.id.iv_content);
        guideImage.setImageResource(image);
        ViewFinder.findViewById(fixGuideView, R.id.bt_know).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fixGuideView.setVisibility(View.GONE);
                    }
                });
        ViewFinder.findViewById(fixGuideView, R.id.bt_no_remind)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fixGuideView.setVisibility(View.GONE);
                        saveFixGuidPref(false);
                    }
                });
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press with the guide visible only closes the guide and consumes the event;
		// otherwise the cached pictures are deleted before the base class handles the key.
		if(keyCode == event.KEYCODE_BACK){
			if (fixGuideView.getVisibility() == View.VISIBLE) {
				fixGuideView.setVisibility(View.GONE);
				return true;
			}
			this.clearImgStorage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
