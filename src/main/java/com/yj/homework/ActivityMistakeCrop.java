/*
 * Lets the user mark four corners on a captured photo, has the native SegmentPage call cut out
 * that region into a new file, then uploads it and registers it as a wrong-question entry.
 * onCreateStart reads the capture time and picture size from the Intent and finishes the activity
 * if either is missing; onCreateContentView loads the bitmap into the crop view with default or
 * restored corners. The first press of the analysis button runs DoAnalysisTask in the background;
 * on success the result view replaces the crop view and mPicCortPath holds the output file, so the
 * next press goes to doPostASheet, which uploads the file and then posts the returned URL with the
 * wrong id and cause. mPicCortPath is the shared state that picks between these branches, and both
 * cached image files are deleted on re-capture, back, or successful upload.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.constants.PathConstants;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.jni.OCRImage;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.photoview.PhotoView;
import com.yj.homework.ui.CropImageView;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.ImageToSdCard;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityMistakeCrop extends Activity implements View.OnClickListener {

    /**
     * Extras the caller must set: capture time as a long and picture width and height as ints;
     * onCreateStart treats a negative or absent value as missing.
     */
    public static final String PARA_CAP_TIME = "cap_time";
    public static final String PARA_SIZE_W = "pic_size_w";
    public static final String PARA_SIZE_H = "pic_size_h";
    /**
     * Sent as the width argument to SegmentPage, while the height argument is always -1.
     */
    private static final int DEF_CROP_WIDTH = 1024;
    /**
     * Saved-state keys: the corners flattened to x,y pairs, the result image path, and the result
     * view's visibility.
     */
    private static final String STAT_CROP_POINTS = "crop_points";
    private static final String STAT_RESULT_IMAGE = "result_image";
    private static final String STAT_RESULT_VISIBILITY = "result_view";
    /**
     * Passed as a string because every task argument is a String; doInBackground parses it back to
     * an int.
     */
    public static final String S_COMPRESS = "99";


    TextView tv_cap;
    TextView tv_analysis;
    ImageView iv_cap;
    ImageView iv_analysis;

    CropImageView crop_view;
    PhotoView result_view;
    TextView tv_desc;
    TextView tv_error;
    LinearLayout ll_analysis;


    /**
     * mPicOrigPath is derived from the capture time; mPicCortPath stays empty until analysis
     * succeeds, and its emptiness decides whether the analysis button analyses or uploads.
     */
    String mPicOrigPath;
    String mPicCortPath;
    long mCapTime;
    /**
     * Picture size from the Intent; it sets the crop view's coordinate space and the default
     * corners.
     */
    Point mSize;

    DialogProgress mProgressDlg;

    DoAnalysisTask mDoAnalysisTask;

    /**
     * Taken from the Intent and sent unchanged as WrongID and WrongCause in the Q_Add request.
     */
    String wrongqid;
    String wrongcause;

    /**
     * Start and finish times for the analytics durations of the analysis and upload steps.
     */
    long mTimeAnalyticsStart;
    long mTimeAnalyticsOk;
    long mTimeUploadStart;
    long mTimeUploadOk;

    /**
     * Calls hideProgress first, so any open dialog is replaced by a new one rather than stacked;
     * both methods lock the activity, so the show and hide cannot interleave.
     */
    synchronized void showProgress ()
    {
        hideProgress();

        if(mProgressDlg==null)
        {
            mProgressDlg = new DialogProgress(this);
            mProgressDlg.show();
        }
    }

    /**
     * The field is cleared in finally so that a failing dismiss still lets the next showProgress
     * create a dialog.
     */
    synchronized void hideProgress()
    {
        if(mProgressDlg!=null)
        {
            try
            {
                mProgressDlg.dismiss();
            }
            finally
            {
                mProgressDlg = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // When the extras are invalid the activity finishes without inflating any view.
        if (!onCreateStart(savedInstanceState))
        {
            finish();
        }
        else
        {
            View vRes = onCreateContentView(savedInstanceState);
            // Null means the photo could not be decoded into a bitmap.
            if (vRes == null)
            {
                finish();
                return;
            }
            setContentView(vRes);
        }
    }

    protected boolean onCreateStart(Bundle savedInstanceState)
    {
        Intent intent=getIntent();
        // -1 is the marker for a missing capture time, caught just below.
        mCapTime = intent.getLongExtra(PARA_CAP_TIME, -1);
        wrongqid = intent.getStringExtra("wrong_qid");
        wrongcause = intent.getStringExtra("wrong_cause");

        if(mCapTime < 0)
        {
            ToastManager.getInstance(this).show("Can not find: "+PARA_CAP_TIME);
            return false;
        }

        // The original photo path is derived from the capture time, so the caller must have saved
        // the photo under that name.
        mPicOrigPath = PathConstants.getASheetCachePicPath(PathConstants.getASheetOrigName(mCapTime));
        mPicCortPath = null;
        mSize = new Point();
        mSize.x = intent.getIntExtra(PARA_SIZE_W, -1);
        mSize.y = intent.getIntExtra(PARA_SIZE_H, -1);

        if(mSize.x < 0 || mSize.y < 0)
        {
            ToastManager.getInstance(this).show("Can not find valid Pic size");
            return false;
        }

        return true;
    }

    protected View onCreateContentView(final Bundle savedInstanceState)
    {
        View vRes = getLayoutInflater().inflate(R.layout.activity_mistake_crop, null);

        crop_view = ViewFinder.findViewById(vRes, R.id.crop_view);
        result_view = ViewFinder.findViewById(vRes, R.id.result_view);

        crop_view.setBitmapSize(mSize.x, mSize.y);
        crop_view.setOnClickListener(this);
        ViewFinder.findViewById(vRes,R.id.ll_re_cap).setOnClickListener(this);
        ll_analysis = ViewFinder.findViewById(vRes, R.id.ll_analysis);

        tv_cap = ViewFinder.findViewById(vRes,R.id.tv_cap);
        tv_analysis=ViewFinder.findViewById(vRes,R.id.tv_analysis);
        iv_cap=ViewFinder.findViewById(vRes,R.id.iv_cap);
        iv_analysis=ViewFinder.findViewById(vRes,R.id.iv_analysis);
        iv_cap.setOnClickListener(this);
        iv_analysis.setOnClickListener(this);

        ll_analysis.setOnClickListener(this);

        tv_desc = ViewFinder.findViewById(vRes, R.id.tv_desc);
        tv_error = ViewFinder.findViewById(vRes, R.id.tv_error);
        tv_error.setOnClickListener(this);

        // The file's rotation in degrees is handed to the crop view together with the bitmap.
        int rotate = ImageToSdCard.getBitmapDegree(mPicOrigPath);

        Bitmap btCap = null;
        // Calls makeBitmapFromFile with its second argument running from 2 up to 9, stopping at
        // the first non-null bitmap.
        for(int i = 2; btCap == null && i < 10; i++)
        {
            btCap = ImageToSdCard.makeBitmapFromFile(mPicOrigPath, i);
        }
        // When every attempt fails, returning null makes onCreate finish the activity.
        if (btCap == null)
        {
            vRes = null;
        }
        else
        {
            crop_view.setImageBitmap(btCap, rotate);

            Point[] pts = new Point[4];
            ArrayList<Integer> pa;
            // Saved corners are used only when exactly 8 integers (four x,y pairs) were stored;
            // otherwise a centred rectangle at the quarter points is used, e.g. for 1000x800:
            // (250,200), (750,200), (750,600), (250,600).
            if(savedInstanceState == null || (pa = savedInstanceState.getIntegerArrayList(STAT_CROP_POINTS)) == null || pa.size() != 8)
            {
                pts[0] = new Point(mSize.x / 4, mSize.y / 4);
                pts[1] = new Point(mSize.x * 3 / 4, mSize.y / 4);
                pts[2] = new Point(mSize.x * 3 / 4, mSize.y * 3 / 4);
                pts[3] = new Point(mSize.x / 4, mSize.y * 3 / 4);
            }
            else
            {
                for(int i = 0; i < pts.length; i++)
                {
                    pts[i] = new Point(pa.get(i * 2), pa.get(i * 2 + 1));
                }
            }
            crop_view.setPoints(pts);

            // The result screen is reopened only if it was visible when state was saved and a
            // result path was stored.
            mPicCortPath = savedInstanceState == null ? "" : savedInstanceState.getString(STAT_RESULT_IMAGE, "");
            if (savedInstanceState != null && savedInstanceState.getInt(STAT_RESULT_VISIBILITY, View.GONE) == View.VISIBLE && !TextUtils.isEmpty(mPicCortPath))
            {
                setToResultView();
            }
        }

        return vRes;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saving the visibility lets a recreated activity return to the result screen instead of
        // the crop screen.
        outState.putInt(STAT_RESULT_VISIBILITY, result_view.getVisibility());
        if (!TextUtils.isEmpty(mPicCortPath))
        {
            outState.putString(STAT_RESULT_IMAGE, mPicCortPath);
        }
        // save corner point

        ArrayList<Integer> pa = new ArrayList<Integer>();
        // If reading the corners fails, the list stays shorter than 8, and onCreateContentView
        // falls back to the default corners.
        try
        {
            Point[] pts = crop_view.getPoints();
            for (Point p : pts)
            {
                pa.add(p.x);
                pa.add(p.y);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        outState.putIntegerArrayList(STAT_CROP_POINTS, pa);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Re-capture discards both cached images before closing, so no stale files remain.
            case R.id.ll_re_cap:
            case R.id.iv_cap:
                clearImgStorage();
                finish();
                break;
            case R.id.ll_analysis:
            case R.id.iv_analysis:
                // The order matters: an invalid crop only shows a toast, an empty result path runs
                // analysis, and a present path uploads.
                if (crop_view.isNoCrop())
                {
                    ToastManager.getInstance(getApplication()).show(R.string.cannot_crop);
                }
                else if(TextUtils.isEmpty(mPicCortPath))
                {
                    mDoAnalysisTask = new DoAnalysisTask();
                    PointF res = new PointF();
                    // The path is set before the task runs. It is cleared again if analysis fails,
                    // so only a later press after success takes the upload branch.
                    mPicCortPath = PathConstants.getASheetCachePicPath(PathConstants.getASheetCorpName(mCapTime));
                    String strCorners = getASheetCorners(res);
                    showProgress();
                    // The argument order must match the unpacking in doInBackground: corners,
                    // source, result, compression, width, height.
                    mDoAnalysisTask.execute(strCorners, mPicOrigPath, mPicCortPath, S_COMPRESS, String.valueOf(DEF_CROP_WIDTH), Integer.toString(-1));
                }
                else
                {
                    doPostASheet();
                }
                break;
            case R.id.tv_error:
                // Tapping the error text hides it while it is showing.
                if (tv_error.getVisibility() == View.VISIBLE)
                {
                    tv_error.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed()
    {
        // Back may also pass through onKeyDown, so clearImgStorage can run twice; the exists
        // checks make the second call do nothing.
        super.onBackPressed();
        clearImgStorage();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            clearImgStorage();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the corners as "x0,y0,x1,y1,…" and stores the bounding-box width and height in ptRes.
     * Example: corners (10,20), (110,20), (110,220), (10,220) give
     * "10.0,20.0,110.0,20.0,110.0,220.0,10.0,220.0" and ptRes (100,200). If the crop view throws,
     * it returns "" and leaves ptRes untouched.
     */
    private String getASheetCorners(PointF ptRes)
    {
        PointF[] pt;
        try
        {
            pt = crop_view.getPointFs();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        float left = Float.MAX_VALUE;
        float top = Float.MAX_VALUE;
        float right = Float.MIN_VALUE;
        float bottom = Float.MIN_VALUE;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pt.length; i++)
        {
            if (i != 0)
            {
                sb.append(',');
            }
            sb.append(pt[i].x).append(',').append(pt[i].y);

            if(pt[i].x < left)
            {
                left = pt[i].x;
            }

            if(pt[i].x > right)
            {
                right = pt[i].x;
            }

            if(pt[i].y < top)
            {
                top = pt[i].y;
            }

            if(pt[i].y > bottom)
            {
                bottom = pt[i].y;
            }
        }

        ptRes.x = right - left;
        ptRes.y = bottom - top;
        return sb.toString();
    }

    /**
     * Each file is deleted only when its path is non-empty and the file exists; the result of
     * delete is ignored.
     */
    public void clearImgStorage()
    {
        if(!TextUtils.isEmpty(mPicCortPath))
        {
            File f_crop = new File(mPicCortPath);
            if(f_crop.exists())
            {
                f_crop.delete();
            }
        }
        if(!TextUtils.isEmpty(mPicOrigPath))
        {
            File f_orig = new File(mPicOrigPath);
            if(f_orig.exists())
            {
                f_orig.delete();
            }
        }
    }

    public class DoAnalysisTask extends AsyncTask<String, Integer, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            // The start time is set on the worker thread and read in onPostExecute on the UI
            // thread.
            mTimeAnalyticsStart = System.currentTimeMillis();

            int pos = 0;
            String corners = params[pos++], srcPath = params[pos++], resPath = params[pos++];
            int compress = Integer.valueOf(params[pos++]), width = Integer.valueOf(params[pos++]), height = Integer.valueOf(params[pos++]);
            MyDebug.d(String.format("SegmentPage %s %s %d %d %d", corners, resPath, compress, width, height));
            // The returned string counts as success only together with the output file existing,
            // as checked in onPostExecute.
            return OCRImage.getOCRImage().SegmentPage(corners, srcPath, resPath, compress, width, height);
        }

        @Override
        protected void onPostExecute(String res)
        {
            hideProgress();

            mTimeAnalyticsOk = System.currentTimeMillis();
            int durationAnalytics = (int) (mTimeAnalyticsOk - mTimeAnalyticsStart);
            MyDebug.e("durationAnalytics : " + durationAnalytics);
            AnayzerUtility.onEventValue(ActivityMistakeCrop.this,"pic_analysis",null, durationAnalytics);

            // Success needs a non-empty result, a set path and the output file on disk; otherwise
            // the path is cleared so the next press runs analysis again instead of uploading.
            if (!TextUtils.isEmpty(res) && !TextUtils.isEmpty(mPicCortPath) && (new File(mPicCortPath)).exists())
            {
                setToResultView();
            }
            else
            {
                mPicCortPath = "";
                ToastManager.getInstance(ActivityMistakeCrop.this).show(R.string.msg_analysis_error);
            }
        }

    }

    /**
     * Uploads in two requests: postFile sends the cropped image, and on Code 0 the returned Data
     * URL goes to Q_Add, whose reply is handled by mListenerData. The progress dialog stays up
     * until mListenerData or mListenerError runs.
     */
    private void doPostASheet()
    {
        mTimeUploadStart = System.currentTimeMillis();

        showProgress();

        ServerUtil.IServerOK onUpload = new ServerUtil.IServerOK() {
            @Override
            public void onServerOK(JSONObject response) {
                int resCode = response.optInt("Code");
                if(resCode == 0)
                {
                    String imageUrl = response.optString("Data");
                    Map<String, String> paras = new HashMap<>();
                    paras.put("WrongID", wrongqid);
                    paras.put("WrongCause", wrongcause);
                    paras.put("WrongPicUrl", imageUrl);
                    ServerUtil.postRequest("Product/WrongQuestion/Q_Add", mListenerError, mListenerData, paras, null);
                }
                else
                {
                    // A rejected upload takes the same path as a network failure, so the user sees
                    // the generic network-error text, not the server's Msg.
                    mListenerError.onServerFail(resCode, response.optString("Msg"));
                }
            }
        };

        ServerUtil.postFile("IMG_HW_WRONG", "", new File(mPicCortPath), mListenerError, onUpload, null);
    }

    ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg)
        {
            hideProgress();

            // onRemoteServerError only shows the message; the code passed here is not used.
            onRemoteServerError(1, getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK mListenerData = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response)
        {
            try
            {
                // Measured from the start of doPostASheet, so the duration covers both the image
                // upload and the Q_Add request.
                mTimeUploadOk = System.currentTimeMillis();
                int durationUpload = (int) (mTimeUploadOk - mTimeUploadStart);
                MyDebug.e("durationUpload : " + durationUpload);
                AnayzerUtility.onEventValue(ActivityMistakeCrop.this, "upload_asheet", null, durationUpload);

                int resCode = response.optInt("Code");
                if(resCode != 0)
                {
                    onRemoteServerError(resCode, response.optString("Msg"));
                    return;
                }

                onRemoteOK();
            }
            finally
            {
                // Runs on every branch, including the early return for a non-zero Code.
                hideProgress();
            }
        }
    };

    private void onRemoteServerError(int code, String msg)
    {
        ToastManager.getInstance(this).show(msg);
    }

    private void onRemoteOK()
    {
        // On success the caller gets RESULT_OK, the cached images are deleted and the screen
        // closes.
        ToastManager.getInstance(this).show(R.string.post_asheet_ok);

        setResult(RESULT_OK);

        clearImgStorage();
        finish();
    }
        /**
         * Needs mPicCortPath to name an existing file; it swaps the crop view for a preview of
         * that file and turns tv_error into a non-clickable upload hint.
         */
        void setToResultView ()
    {
        crop_view.setVisibility(View.GONE);
        result_view.setVisibility(View.VISIBLE);
        result_view.setImageURI(Uri.fromFile(new File(mPicCortPath)));
        tv_desc.setVisibility(View.GONE);
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(getString(R.string.desc_upload));
        tv_error.setClickable(false);
    }
}
