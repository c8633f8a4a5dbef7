/*
 * Shows one knowledge point: a header with its name and a colored progress bar for its rate, a web
 * page for the card, and a list of video thumbnails that open in an external player. The point's
 * id, name, rate and origin arrive as intent extras. The id is posted to the server, and a good
 * reply loads the card's URL into the WebView and fills the video list. Two tab buttons switch
 * between the WebView and the frame layout. The empty or error view lets the user retry, which
 * runs the same request again. The card from the last successful reply is kept in mCardInfo, which
 * the list adapter reads directly.
 */
package com.yj.homework;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yj.homework.bean.RTKnowledgeCardInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.ImageLoadUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ActivityKnowledgeCard extends BaseLoadingActivity implements View.OnClickListener
        , CommonEmptyView.EmptyRefreshListener {

    /**
     * Intent extra keys that callers use to pass the knowledge point's id, name, progress rate and
     * origin to this screen.
     */
    public static final String ZSD_ID = "zsd_id", ZSD_NAME = "zsd_name", RATE = "rate", ORIGIN = "origin";

    private String zsdId, zsdName;
    private double rate;
    /**
     * An origin of 1 means rate is already a percentage; any other value, including the default
     * -1, means rate is a fraction that is multiplied by 100.
     */
    private int origin;

    private WebView wv_content;
    private ListView lv_content;
    private Button bt_knowledge_card, bt_teacher_teach;
    private TextView tv_zsd_name, tv_rate;
    private ProgressBar progressBar;
    private FrameLayout fl_content;
    private CommonEmptyView frame_empty;
    private VideosAdapter video_adapter;

    private RTKnowledgeCardInfo mCardInfo;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {

        // A missing rate extra becomes 0 and a missing origin becomes -1, so that case is drawn as
        // 0.0 with the red bar.
        zsdId = getIntent().getStringExtra(ZSD_ID);
        zsdName = getIntent().getStringExtra(ZSD_NAME);
        rate = getIntent().getDoubleExtra(RATE, 0);
        origin = getIntent().getIntExtra(ORIGIN, -1);
        return true;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);

        // The request starts only after the base class has finished creating the screen, so the
        // views it touches already exist.
        getRemoteData();
    }

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {

        // The views are inflated here and held in fields; updateUI and every callback below rely
        // on these fields not being null.
        View vRes = getLayoutInflater().inflate(R.layout.activity_knowledgecard, null);
        wv_content = ViewFinder.findViewById(vRes, R.id.wv_content);
        lv_content = ViewFinder.findViewById(vRes, R.id.lv_content);
        bt_knowledge_card = ViewFinder.findViewById(vRes, R.id.bt_knowledge_card);
        bt_teacher_teach = ViewFinder.findViewById(vRes, R.id.bt_teacher_teach);
        tv_zsd_name = ViewFinder.findViewById(vRes, R.id.tv_zsd_name);
        tv_rate = ViewFinder.findViewById(vRes, R.id.tv_rate);
        progressBar = ViewFinder.findViewById(vRes, R.id.progressBar);
        fl_content = ViewFinder.findViewById(vRes, R.id.fl_content);
        frame_empty = ViewFinder.findViewById(vRes, R.id.frame_empty);

        frame_empty.setOnEmptyRefreshListener(this);
        bt_knowledge_card.setOnClickListener(this);
        bt_teacher_teach.setOnClickListener(this);


        WebSettings webSettings = wv_content.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        //禁止JS自动打开多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //启用网页缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //启用DOM本地存储
        webSettings.setDomStorageEnabled(true);
        //Android 5.0之后WebView默认不支持同时加载Https和Http混合模式。需要进行如下设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.supportMultipleWindows();

        // A plain WebViewClient keeps links that the card page opens inside this WebView instead
        // of handing them to an outside browser.
        wv_content.setWebViewClient(new WebViewClient());
        wv_content.setWebChromeClient(new WebChromeClient());

        // Fills the header from the intent extras, so those extras must already have been read.
        updateUI();

        return vRes;
    }

    private void updateUI() {
        tv_zsd_name.setText(zsdName);

        // The rate is rounded to two decimals before it is shown and compared. For example, with
        // origin 0 and rate 0.705, 70.5 is shown, the bar gets 70 after truncation, and the
        // drawable is green because 70.5 > 70. A negative rate matches no branch and keeps the
        // current drawable.
        if (1 == origin) {
            float process_f = Float.valueOf(String.format(Locale.US, "%.2f", rate));
            tv_rate.setText(String.valueOf(process_f));
            progressBar.setProgress((int) process_f);
            if (process_f >= 0 && process_f <= 30) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
            } else if (process_f > 30 && process_f <= 70) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
            } else if (process_f > 70) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
            }
        } else {
            float process_f = Float.valueOf(String.format(Locale.US, "%.2f", rate * 100));
            tv_rate.setText(String.valueOf(process_f));
            progressBar.setProgress((int) process_f);
            if (process_f >= 0 && process_f <= 30) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
            } else if (process_f > 30 && process_f <= 70) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
            } else if (process_f > 70) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Only views are changed here; no field records which tab is selected. Each branch styles
        // both buttons so that exactly one looks selected.
        switch (v.getId()) {
        case R.id.bt_knowledge_card:

            bt_knowledge_card.setBackgroundResource(R.drawable.tab_selected);
            bt_knowledge_card.setTextColor(getResources().getColor(R.color.tab_select_textcolor));

            bt_teacher_teach.setBackgroundResource(R.drawable.tab_normal);
            bt_teacher_teach.setTextColor(getResources().getColor(R.color.tab_normal_textcolor));

            wv_content.setVisibility(View.VISIBLE);
            fl_content.setVisibility(View.GONE);

            break;

        case R.id.bt_teacher_teach:

            bt_teacher_teach.setBackgroundResource(R.drawable.tab_selected);
            bt_teacher_teach.setTextColor(getResources().getColor(R.color.tab_select_textcolor));

            bt_knowledge_card.setBackgroundResource(R.drawable.tab_normal);
            bt_knowledge_card.setTextColor(getResources().getColor(R.color.tab_normal_textcolor));

            wv_content.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);

            break;
        }// end switch

    }

    public void getRemoteData() {
        // Clears any empty or error view left from an earlier failure before retrying.
        lv_content.setVisibility(View.VISIBLE);
        frame_empty.setVisibility(View.GONE);

        Map<String, String> para = new HashMap<>();
        // If the id extra was missing, String.valueOf sends the text "null" to the server.
        para.put("ZSDID", String.valueOf(zsdId));

        // Both callbacks below set the loading type back to normal data before doing anything
        // else, so the loading state ends whether the request succeeds or fails.
        setLoadingType(TYPE.TYPE_LOADING);

        ServerUtil.postRequest("BasicResources/KnowledgeCard/info",
                errorListener, listener, para, null);

    }

    /**
     * Called when the request fails. The error code decides which picture the empty view shows.
     */
    ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);

            // 1003: server has no data for this knowledge point
            if (errorCode == ServerConstans.SERVER_CODE_ERR_EMPTY) {
                showEmptyVideo();
            } else {
                showNetErrorView();
            }
        }
    };

    ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            // optInt returns 0 when "Code" is absent, so such a reply takes the success path. A
            // nonzero code only shows the server's message, and the list stays visible and empty.
            int resCode = response.optInt("Code");

            if (resCode != 0) {
                String resMsg = response.optString("Msg");
                ToastManager.getInstance(getApplication()).show(resMsg);
            } else {
                // If "Data" is missing or the card cannot be built from it, the empty picture is
                // shown, as for the server's empty-data code.
                JSONObject jObj = response.optJSONObject("Data");

                RTKnowledgeCardInfo cardInfo = new RTKnowledgeCardInfo();
                if (cardInfo.initWithJSONObj(jObj)) {
                    onRemoteOk(cardInfo);
                } else {
                    showEmptyVideo();
                }
            }
        }
    };

    /**
     * Swaps the list for the empty view with the no-content picture and no text; onEmptyRefresh
     * retries from this state.
     */
    private void showEmptyVideo() {
        lv_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.common_empty_view, "");
    }

    /**
     * Same swap as showEmptyVideo, but with the network-error picture.
     */
    private void showNetErrorView() {
        lv_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.icon_common_net_err, "");
    }

    private void onRemoteOk(RTKnowledgeCardInfo cardInfo) {
        if (cardInfo != null) {
            // Stored before the adapter is built because the adapter reads its count and rows from
            // this field.
            mCardInfo = cardInfo;

            // The card page goes into the WebView even while the other tab is shown, so it is
            // ready when the user switches.
            wv_content.loadUrl(cardInfo.ZSDUrl);

            // A new adapter is set on each success, replacing any list from an earlier load.
            video_adapter = new VideosAdapter();
            lv_content.setAdapter(video_adapter);
            video_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmptyRefresh() {

        // Retry from the empty or error view: the whole request runs again, with the same
        // visibility reset.
        getRemoteData();
    }

    /**
     * Has no data of its own. The count is 0 until a card with a video list has been stored, and
     * then it equals that list's size.
     */
    private class VideosAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (mCardInfo != null && mCardInfo.videoInfoList != null) ? mCardInfo.videoInfoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Always returns null, so rows must be read from mCardInfo.videoInfoList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Caches the row's child views in the view tag so that recycled rows skip the
            // findViewById lookups.
            class ViewHolder {
                ImageView iv_video;
                FrameLayout fl_root;
            }

            View vRes = convertView;
            ViewHolder holder;
            if (vRes == null) {
                vRes = getLayoutInflater().inflate(R.layout.list_item_video, null);
                holder = new ViewHolder();
                holder.iv_video = ViewFinder.findViewById(vRes, R.id.iv_video);
                holder.fl_root = ViewFinder.findViewById(vRes, R.id.fl_root);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }

            // The guard only confirms the list exists; position stays in range because getCount
            // uses the same list's size.
            if (mCardInfo != null && mCardInfo.videoInfoList != null && mCardInfo.videoInfoList.size() > 0) {
                ImageLoadUtil.setImageUrl(holder.iv_video, mCardInfo.videoInfoList.get(position).PicUrl);
                // The listener is set again on every bind, so a recycled row opens the video for
                // its current position and not the one it showed before.
                holder.fl_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening the video can throw, for example when no app can handle the
                        // intent, and then a toast says no player was found.
                        try {
                            String url = mCardInfo.videoInfoList.get(position).VideoUrlMp41;
                            Intent it = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            it.setData(uri);
                            // The video/mp4 type lets the system offer apps that play MP4 video
                            // for this URL.
                            it.setDataAndType(uri, "video/mp4");
                            startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.getInstance(getApplication()).show(R.string.not_found_defalt_player);
                        }
                    }
                });
            }

            return vRes;
        }
    }
}
