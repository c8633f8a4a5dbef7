/*
 * Plays a recorded lesson on a screen that shows video, document pages and a seek bar. Creation
 * reads the lesson id, builds the views and the VodSite and VODPlayer objects, then posts a server
 * request; the first item of its data becomes RTLiveLessonInfo, from which initParams builds the
 * InitParam passed to getVodObject. The onVodObject callback supplies the vod id, which is stored
 * and handed to VODPlayer.play. Player callbacks are posted to the UI thread to move the seek bar,
 * and onVodErr turns error codes into a toast that closes the screen.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.GSOLPlayer;
import com.gensee.media.VODPlayer;
import com.gensee.pdu.GSDocView;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodSite;
import com.yj.homework.bean.RTLiveLessonInfo;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.ui.LiveGroup;
import android.util.Base64;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频点播界面
 *
 */
//Deprecated 已弃用
@Deprecated
public class ActivityLessonVod extends BackableActivity implements View.OnClickListener, VodSite.OnVodListener {

    /**
     * 课程ID
     */
    public static final String CLID = "clid";

    /**
     * Domain passed to InitParam.setDomain in initParams; testParams uses the same literal.
     */
    public static final String LIVE_DOMAIN = "live-site.example";

    /**
     * Lesson id read from the CLID extra and sent as the CLID request field; it stays null when
     * the activity has no intent.
     */
    private String clid;

    /**
     * Turns an InitParam into a vod id and reports back through this activity's OnVodListener
     * methods.
     */
    private VodSite mVodSite;

    /**
     * Created in onCreateContentView; onStart, onStop and onDestroy all call it.
     */
    private VODPlayer mVODPlayer;
    // 文档
    private GSDocView gs_doc_view;
    // 视频
    private GSVideoView gs_video_view;
    private LiveGroup lg_control;
    private SeekBar sb_progress;
    private TextView tv_progress;

    private DialogProgress mProgressDialog;

    /**
     * Set only by onVodObject; while it is empty, onStart does not start playback.
     */
    private String mVodId;
    /**
     * Server record for the lesson; initParams reads TelecastUrl and TelecastTecUrlKey from it.
     */
    private RTLiveLessonInfo mLiveLessonInfo;

    /**
     * The static VodSite.init runs here, before onCreateContentView builds the VodSite instance,
     * and is paired with VodSite.release in onDestroy.
     */
    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {

        // VodSite的所有Api均不是线程安全的，与VodSite相关的回调和api，应在同一线程中调用
        // 维护VodSite的生命周期，必须与所Activity的生命周期同步
        // 初始化VodSite
        VodSite.init(getApplicationContext(), null);

        Intent intent = getIntent();
        if (intent != null) {
            clid = intent.getStringExtra(CLID);
        }
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        // 加载子布局
        View vRes = getLayoutInflater().inflate(R.layout.activity_lesson_vod, null);

        lg_control = ViewFinder.findViewById(vRes, R.id.lg_control);
        gs_doc_view = ViewFinder.findViewById(vRes, R.id.gs_doc_view);
        gs_video_view = ViewFinder.findViewById(vRes, R.id.gs_video_view);
        sb_progress = ViewFinder.findViewById(vRes, R.id.sb_progress);
        tv_progress = ViewFinder.findViewById(vRes, R.id.tv_progress);

        // The dialog must exist before getLessonParams shows it; the server, player and VodSite
        // callbacks dismiss it.
        mProgressDialog = new DialogProgress(this);

        gs_video_view.setBackgroundColor(0xff000000);
        gs_doc_view.setBackgroundColor(0xffffffff);

        // 隐藏绘图背景
        gs_doc_view.showAdaptView();
        // 防止页面编辑
        gs_doc_view.setTouchforbidden(true);

        // 获取VOD对象，播放需要的数据：VOD编号
        mVodSite = new VodSite(getApplication());
        // The listener is set before onRemoteOk calls getVodObject, so onVodObject and onVodErr
        // reach this activity.
        mVodSite.setVodListener(this);

        // 初始化播放器，并设置视频、文档View
        mVODPlayer = new VODPlayer();
        // Both views are bound before play is called, so video and document pages have somewhere
        // to render.
        mVODPlayer.setGSVideoView(gs_video_view);
        mVODPlayer.setGSDocView(gs_doc_view);

        // 不显示聊天控件
        View chatView = ViewFinder.findViewById(vRes, R.id.gs_chat_view);
        chatView.setVisibility(View.GONE);

        // SeekBar实时监听
        sb_progress.setOnSeekBarChangeListener(mOnSeek);

        gs_doc_view.setOnClickListener(this);
        gs_video_view.setOnClickListener(this);
        return vRes;
    }

    // 视频进度控制
    SeekBar.OnSeekBarChangeListener mOnSeek = new SeekBar.OnSeekBarChangeListener() {
        // Shared between the three callbacks: the label is rewritten here only while a drag is
        // under way, and ProgMsg rewrites it the rest of the time.
        boolean isDragging = false;
        int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isDragging) {
                tv_progress.setText(String.format(
                        "%s/%s", sec2time(progress / 1000), sec2time(sb_progress
                                .getMax() / 1000)));
                // Only user moves are stored, so a setProgress from onPosition during a drag
                // changes the label but not the seek target.
                if (fromUser){
                    this.progress = progress;
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDragging = false;
            mVODPlayer.seekTo(progress);
        }
    };

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // Runs after onCreateContentView, so the progress dialog used by getLessonParams already
        // exists.
        getLessonParams();
    }

    /**
     * Sends CLID to the lesson-info endpoint; the reply goes to the error or listener field, and
     * the dialog stays up until one of the callbacks dismisses it.
     */
    public void getLessonParams() {
        Map<String, String> paras = new HashMap<>();
        paras.put("CLID", clid);
        ServerUtil.postRequest("Product/Telecast/Cast_Info", error, listener, paras, null);
        mProgressDialog.show();
    }

    /**
     * A null record does nothing. A record without a TelecastUrl makes initParams return null,
     * which shows a toast and closes the screen.
     */
    public void onRemoteOk(RTLiveLessonInfo liveLessonInfo) {
        if (liveLessonInfo != null) {
            mLiveLessonInfo = liveLessonInfo;

            InitParam para = initParams();
            if (para == null) {
                ToastManager.getInstance(this).show("录播不存在");
                finish();
                return;
            }
            // Asynchronous: the result arrives in onVodObject with the id or in onVodErr with a
            // code.
            mVodSite.getVodObject(para);
        }
    }


    /**
     * Restarts playback after onStop when an id is already known; on the first start the id is
     * still empty and onVodObject starts play instead.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!TextUtils.isEmpty(mVodId))
            mVODPlayer.play(mVodId, mPlayerListener, null);
    }

    @Override
    protected void onStop() {
        mVODPlayer.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the static VodSite.release, the reverse of the order in
        // which they were set up.
        super.onDestroy();
        // 回收资源
        mVODPlayer.release();
        VodSite.release();
    }

    /**
     * Finishing on every pause means leaving the foreground destroys the screen instead of keeping
     * it stopped.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Returns null when there is no lesson record or TelecastUrl. Otherwise the number is the last
     * eight characters of TelecastUrl, the vod password is TelecastTecUrlKey, account and login
     * password are empty, and K carries an encoded timestamp.
     */
    private InitParam initParams() {
        InitParam initParam = null;
        if (mLiveLessonInfo != null && !TextUtils.isEmpty(mLiveLessonInfo.TelecastUrl)) {
            initParam = new InitParam();
            // 域名，必填
            initParam.setDomain(LIVE_DOMAIN);
            // 编号，必填
            initParam.setNumber(splitLiveNum(mLiveLessonInfo.TelecastUrl));
            // 登陆帐号
            initParam.setLoginAccount("");
            // 登陆密码
            initParam.setLoginPwd("");
            // VOD 密码
            initParam.setVodPwd(mLiveLessonInfo.TelecastTecUrlKey);
            // 服务类型（必须）
            initParam.setServiceType(ServiceType.TRAINING);

            initParam.setK(makeParamsK());
        }
        return initParam;
    }

    /**
     * Builds fixed parameters with a literal number and nickname and no K value.
     */
    private InitParam testParams() {
        // 返回给应用层点播的必须参数：
        // 域名，编号，口令，昵称，其它参数需按实际情况自行添加
        InitParam initParam = new InitParam();
        initParam.setDomain("live-site.example");
        initParam.setNumber("33718577");
        initParam.setLoginAccount("");
        initParam.setLoginPwd("");
        initParam.setVodPwd("");
        initParam.setNickName("tester");
        initParam.setServiceType(ServiceType.TRAINING);
        return initParam;
    }

    /**
     * Keeps the last eight characters, so "ab12345678" gives "12345678"; empty input gives "", and
     * non-empty text shorter than eight characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private String splitLiveNum(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int nReq = 8;
        return text.substring(text.length() - nReq, text.length());
    }

    /**
     * Produces Base64 of the JSON {"TsTime":"<current millis>"}, with the time stored as a string.
     */
    private String makeParamsK() {
        Map<String, String> map = new HashMap<>();
        map.put("TsTime", String.valueOf(System.currentTimeMillis()));
        String json = JSON.toJSONString(map);
        return getBase64(json);
    }

    /**
     * Encodes the UTF-8 bytes with flag 0, which is Base64.DEFAULT, so the result ends with a line
     * break and wraps at 76 characters; null is returned only if the encoding is rejected.
     */
    public static String getBase64(String str) {
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            s = Base64.encodeToString(b, 0);
        }
        return s;
    }

    /**
     * A tap makes the tapped view full screen in lg_control; document touch is allowed only while
     * the document is full screen, and tapping a view that is already full screen does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gs_video_view:
                if (!lg_control.isFullScreen(gs_video_view)) {
                    lg_control.setFullScreen(gs_video_view);
                    gs_doc_view.setTouchforbidden(true);
                }
                break;

            case R.id.gs_doc_view:
                if (!lg_control.isFullScreen(gs_doc_view)) {
                    lg_control.setFullScreen(gs_doc_view);
                    gs_doc_view.setTouchforbidden(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Snapshot of position and duration in milliseconds, applied to the seek bar and label on the
     * UI thread.
     */
    class ProgMsg implements Runnable {
        int position = 0;
        int duration = 0;

        ProgMsg(int position, int duration) {
            this.position = position;
            this.duration = duration;
        }

        public void run() {
            // The maximum is set before the progress, so the new position is not clamped to an
            // older, smaller maximum.
            sb_progress.setMax(duration);
            sb_progress.setProgress(position);
            tv_progress.setText(String.format("%s/%s", sec2time(position / 1000), sec2time(duration / 1000)));
        }
    }

    /**
     * Receives player events; the handlers that touch views post their work to the UI thread.
     */
    GSOLPlayer.OnOLPlayListener mPlayerListener = new GSOLPlayer.OnOLPlayListener() {
        @Override
        public void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docList) {
            mProgressDialog.dismiss();
            MyDebug.e("Result:"+result +" haveVideo:"+haveVideo+" duration"+duration+" docInfos.size"+(docList == null ? 0 : docList.size()));

            // The seek bar is reset to 0 of the duration only when the recording has video.
            if (haveVideo) {
                ThreadUtils.postOnUiThread(new ProgMsg(0, duration));
            }
            // The document view is made visible only when at least one document is reported.
            if (null != docList && 0 != docList.size()) {
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gs_doc_view.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @Override
        public void onError(int errorCode) {
            mProgressDialog.dismiss();
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public void onPlayResume() {

        }

        @Override
        public void onPosition(int position) {
            // Reads the current maximum when the event arrives, so the duration set in onInit is
            // kept.
            ThreadUtils.postOnUiThread(new ProgMsg(position, sb_progress.getMax()));
        }

        @Override
        public void onVideoSize(int width, int height, int rotate) {

        }

        @Override
        public void onPageSize(int pageId, int width, int height) {

        }

        @Override
        public void onSeek(int position) {

        }

        @Override
        public void onAudioLevel(int level) {

        }

        @Override
        public void onCaching(boolean start) {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onChat(List<ChatMsg> chatMsgs) {

        }
    };

    // 有错误信息返回
    private void onErrorMsg(final String msg, final boolean bexit) {
        final String tmsg = msg;
        final boolean tbexit = bexit;
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance(getApplication()).show(tmsg);
                if (tbexit) finish();
            }
        });

    }

    /**
     * Error codes handled by onVodErr alongside the literal codes in its switch.
     */
    public static final int ERR_UN_INVOKE_GETOBJECT = -201;//没有调用getVodObject
    public static final int ERR_VOD_INIT_FAIL = 14;//点播初始化失败
    public static final int ERR_VOD_NUM_UNEXIST = 15;//点播编号不存在或点播不存在
    public static final int ERR_VOD_PWD_ERR = 16;//点播密码错误
    public static final int ERR_VOD_ACC_PWD_WRR = 17;//账号或账号密码错误
    public static final int ERR_UNSURPORT_MOBILE = 18;//不支持移动设备


    /**
     * 错误码，具体可参照直播的错误码说明
     */
    @Override
    public void onVodErr(final int errCode) {
        // Every branch sets errMsg, so a toast is always shown and the screen always closes. An
        // empty msgCode shows errMsg itself; "系统异常" gets the code appended, so -106 shows
        // "系统异常(-106)".
        mProgressDialog.dismiss();
        String msgCode = "";
        String errMsg = null;
        switch (errCode) {
            case ERR_VOD_INIT_FAIL:
                errMsg = "点播初始化失败";
                break;
            case ERR_VOD_NUM_UNEXIST:
                errMsg = "点播编号不存在或点播不存在";
                break;
            case ERR_VOD_PWD_ERR:
                errMsg = "点播密码错误";
                break;
            case ERR_VOD_ACC_PWD_WRR:
                errMsg = "账号或账号密码错误";
                break;
            case ERR_UNSURPORT_MOBILE:
                errMsg = "不支持移动设备";
                break;
            case 0:
                errMsg = "编号不存在";
                break;
            case 4:
                errMsg = "口令错误";
                break;
            case 5:
                errMsg = "站点登录帐号或登录密码错误";
                break;
            case -100:
                errMsg = "域名domain不正确";
                break;
            case -103:
                errMsg = "站点不可用，请联系客服或相关人员";
                break;
            case -104:
                errMsg = "网络不可用，请检查网络连接正常后再试";
                break;
            case -106:
                msgCode = "系统异常";
                errMsg = "service  错误，请确认是webcast还是training";
                break;
            case ERR_UN_INVOKE_GETOBJECT:
                msgCode = "系统异常";
                errMsg = "没有调用getVodObject";
                break;
            case -107:
                msgCode = "系统异常";
                errMsg = "initparam参数不全";
                break;
            case -108:
                errMsg = "第三方认证失败";
                break;
            case -101:
                errMsg = "请求超时，稍后重试";
                break;
            default:
                msgCode = "系统异常";
                errMsg = "错误：errCode = " + errCode;
                break;
        }

        if (null != errMsg) {
            // debug下缺省，直接把错误信息显示出来
            MyDebug.e("error_msg：" + errMsg);
            if (TextUtils.isEmpty(msgCode))
                msgCode = errMsg;
            else if (TextUtils.equals("系统异常", msgCode)) {
                msgCode += "(" + errCode + ")";
            }
            onErrorMsg(msgCode, true);
        }
    }

    /**
     * Strict comparisons set the format: 3725 gives "1:02:05", 90 gives "1:30", 60 gives "60" and
     * 3600 gives "60:00".
     */
    private String sec2time(int sec) {
        if (sec > 3600) {
            return String.format("%d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
        } else if (sec > 60) {
            return String.format("%d:%02d", sec / 60, sec % 60);
        } else {
            return String.format("%d", sec);
        }
    }

    /**
     * VOD编号，播放的必要参数
     *
     * @param vodid vodid
     */
    @Override
    public void onVodObject(String vodid) {
        // An empty id is ignored; otherwise it is stored for onStart and playback begins, with
        // onInit following.
        if (!TextUtils.isEmpty(vodid)) {
            MyDebug.e("VODID:" + vodid);
            mVodId = vodid;
            mVODPlayer.play(mVodId, mPlayerListener, null);
        }
    }

    /**
     * VOD编号拉去成功后的数据对象
     *
     * @param vodObject
     */
    @Override
    public void onVodDetail(VodObject vodObject) {
        MyDebug.e("vodObject:" + vodObject.toString());
    }


    /**
     * 获取聊天历史回调
     *
     * @param s
     * @param chatMsgs
     * @param i
     * @param b
     */
    @Override
    public void onChatHistory(String s, List<ChatMsg> chatMsgs, int i, boolean b) {

    }

    /**
     * 问答历史回调
     */
    @Override
    public void onQaHistory(String s, List<QAMsg> qaMsgs, int i, boolean b) {

    }

    /**
     * Any transport failure hides the dialog and shows the generic network error.
     */
    ServerUtil.IServerFail error = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int err, String msg) {
            mProgressDialog.dismiss();
            ToastManager.getInstance(getApplication()).show(getString(R.string.str_net_error));
        }
    };

    /**
     * Code 0 means success, and only the first element of the Data array is parsed; any other code
     * hides the dialog and shows the network error.
     */
    ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject jobj) {
            MyDebug.i("rerererere:" + jobj.toString());
            int code = jobj.optInt("Code");
            if (code == 0) {
                JSONArray jarray = jobj.optJSONArray("Data");
                JSONObject jData = jarray.optJSONObject(0);
                onRemoteOk(RTLiveLessonInfo.parseFromJsonObj(jData));
            } else {
                mProgressDialog.dismiss();
                ToastManager.getInstance(getApplication()).show(getString(R.string.str_net_error));
            }
        }

    };
}
