/*
 * Plays a live lesson. The lesson id from the launching intent is posted to the server for cast
 * details, and the first returned lesson becomes join parameters for a player bound to the video,
 * document and chat views. The progress dialog is shared by the request's failure and success
 * callbacks and by the player's onJoin and onErr callbacks, and each path that ends the wait
 * dismisses it. Join and error results become toasts on the UI thread, and failures close the
 * screen. onPause finishes the activity and onStop leaves and releases the player, so leaving the
 * screen ends the session.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.UserInfo;
import com.gensee.pdu.GSDocView;
import com.gensee.player.OnPlayListener;
import com.gensee.player.Player;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSVideoView;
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
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程直播播放界面
 */
@Deprecated
public class ActivityLessonPlay extends BackableActivity implements OnPlayListener,
        View.OnClickListener {

    /**
     * Intent extra key. Its string value is read in onCreateStart and sent to the server as the
     * ClID request field.
     */
    public static final String CLID = "clid";//课程ID

    private LiveGroup lg_control;
    private GSVideoView gs_video_view;
    private GSDocView gs_doc_view;
    private GSImplChatView gs_chat_view;
    private DialogProgress mProgressDialog;
    private String clid;
    private RTLiveLessonInfo mLiveLessonInfo;
    private Player mPlayer;
    private InitParam mInitParam;
    /**
     * Domain set on every InitParam built here, for both the lesson-based and the fixed test
     * parameters.
     */
    public static final String LIVE_DOMAIN = "live-site.example";//直播网站域名
    static {
        GenseeConfig.isDocDataPng = true;
    }


    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // With no intent or no extra, clid stays null, and that null is still sent as ClID later.
        Intent intent = getIntent();
        if (intent != null) {
            clid = intent.getStringExtra(CLID);
        }

        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        // The document canvas starts with gestures forbidden. Clicks on both canvases go to
        // onClick for full-screen switching.
        View vRes = getLayoutInflater().inflate(R.layout.activity_lesson_play, null);
        lg_control = (LiveGroup) ViewFinder.findViewById(vRes, R.id.lg_control);
        gs_video_view = (GSVideoView) ViewFinder.findViewById(vRes, R.id.gs_video_view);
        gs_doc_view = (GSDocView) ViewFinder.findViewById(vRes, R.id.gs_doc_view);
        gs_chat_view = (GSImplChatView) ViewFinder.findViewById(vRes, R.id.gs_chat_view);
        mProgressDialog = new DialogProgress(this);
        gs_video_view.setBackgroundColor(android.graphics.Color.BLACK);//通过此方法设置视频画布背景色
        gs_doc_view.setBackgroundColor(android.graphics.Color.WHITE);//通过此方法设置文档画布背景色
        gs_doc_view.showAdaptView();//通过此方法显示图片自适应
        gs_doc_view.setTouchforbidden(true);// 通过此方法禁止手势拖动文档
        gs_doc_view.setOnClickListener(this);
        gs_video_view.setOnClickListener(this);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // Starts the lesson request only after the views and clid from the earlier creation steps
        // are in place.
        getLessonParams();
    }

    /**
     * The progress dialog shown here is dismissed by the request failure callback, by the response
     * callback when no lesson comes back, or by onJoin or onErr once the player reports.
     */
    public void getLessonParams() {
        Map<String, String> paras = new HashMap<>();
        paras.put("ClID", clid);
        ServerUtil.postRequest("Product/Telecast/Cast_Info", error, listener, paras, null);
        // The dialog stays up through both the network reply and the player join, until one of the
        // paths named above dismisses it.
        mProgressDialog.show();
    }

    /**
     * Request failure ends the wait with the generic network error, but the screen stays open.
     */
    ServerUtil.IServerFail error = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {

            mProgressDialog.dismiss();
            ToastManager.getInstance(getApplication()).show(getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            // Only Code 0 goes on to join; any other code, or Data that parses to null, dismisses
            // the progress dialog and shows an error. Data is the lesson list, as the VOD and
            // payment screens read it.
            int code = response.optInt("Code");
            RTLiveLessonInfo info = null;
            if (code == 0) {
                // Only the first element of Data is used. optJSONObject(0) yields null for an
                // empty array.
                JSONObject jObj = response.optJSONArray("Data").optJSONObject(0);
                info = RTLiveLessonInfo.parseFromJsonObj(jObj);
            }
            if (info == null) {
                mProgressDialog.dismiss();
                ToastManager.getInstance(getApplication()).show(getString(R.string.str_net_error));
                return;
            }
            onRemoteOk(info);
        }
    };

    /**
     * Stores the lesson and rebuilds mInitParam on each call, but creates and joins a player only
     * while mPlayer is null. A second call during a session replaces the stored lesson and
     * parameters without rejoining. join passes this activity as the listener, so onJoin, onErr
     * and the other callbacks below report on this session.
     */
    public void onRemoteOk(RTLiveLessonInfo liveLessonInfo) {
        if (liveLessonInfo != null) {
            mLiveLessonInfo = liveLessonInfo;
            mInitParam = initParams();
            if (mPlayer == null) {
                mPlayer = new Player();
                mPlayer.setGSVideoView(gs_video_view);
                mPlayer.setGSDocView(gs_doc_view);
                mPlayer.setGSChatView(gs_chat_view);
                mPlayer.join(getApplicationContext(), mInitParam, this);
                MyDebug.e("mPlayer" + mPlayer);
            }

        }

    }

    // 直播编号取地址的最后8位
    private String splitLiveNum(String StudentInUrl) {
        // Null or empty gives an empty number. Otherwise the last eight characters are kept, e.g.
        // a URL ending in /room/12345678 gives 12345678.
        if (TextUtils.isEmpty(StudentInUrl)) {
            StudentInUrl = "";
        } else {
            StudentInUrl = StudentInUrl.substring(StudentInUrl.length() - 8, StudentInUrl.length());
        }

        return StudentInUrl;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the screen from surviving a trip to the background. onStop then
        // tears the player down.
        finish();
    }

    /**
     * Builds the K value: a JSON object holding the lesson's SDKID and the current time in
     * milliseconds as TsTime, then Base64-encoded. It reads mLiveLessonInfo, which initParams
     * checks for null before calling this.
     */
    private String makeParamsK() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("SDKID", mLiveLessonInfo.SDKID);
        map.put("TsTime", String.valueOf(System.currentTimeMillis()));
        String json = JSON.toJSONString(map);
        return getBase64(json);
    }

    /**
     * Flag 0 is Base64.DEFAULT, which wraps the output into lines and ends it with a newline. The
     * result is null only if the UTF-8 encoding step throws.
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
     * Returns null when no lesson is stored. Otherwise it fills the domain, the number taken from
     * StudentInUrl, the password from StudentClientKey, the training service type and K.
     */
    private InitParam initParams() {

        InitParam initParam = null;
        if (mLiveLessonInfo == null) {
            return initParam;
        }

        initParam = new InitParam();
        initParam.setDomain(LIVE_DOMAIN);
        initParam.setNumber(splitLiveNum(mLiveLessonInfo.StudentInUrl));
        initParam.setJoinPwd(mLiveLessonInfo.StudentClientKey);
        initParam.setServiceType(ServiceType.TRAINING);

        initParam.setK(makeParamsK());
        return initParam;
    }

    /**
     * Builds parameters with a fixed number and nickname and no K value, unlike initParams.
     */
    private InitParam testParams() {
        InitParam initParam = new InitParam();
        initParam.setDomain(LIVE_DOMAIN);
        initParam.setNumber("28302235");
        initParam.setNickName("tester");
        initParam.setJoinPwd("<JOIN_PASSWORD>");
        initParam.setServiceType(ServiceType.TRAINING);
        return initParam;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {

        // The session is left before the player is released. Clearing the field lets a later
        // onRemoteOk create a fresh player.
        if (mPlayer != null) {
            mPlayer.leave(); //直播离开
            mPlayer.release(getApplicationContext());
            mPlayer = null;
        }
        super.onStop();

    }

    @Override
    public void onClick(View v) {

        // Tapping a canvas that is not already full screen enlarges it. Document gestures are
        // allowed only while the document is full screen, and they are forbidden again when the
        // video takes over.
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

    private void onErrorMsg(final String msg, final boolean bExit) {

        final String tmsg = msg;
        final boolean tbexit = bExit;
        // The toast and the optional finish are posted to the UI thread through ThreadUtils, so
        // player callbacks can call this directly.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance(getApplication()).show(tmsg);
                if (tbexit) {
                    finish();
                }
            }
        });
    }

    /**
     * 加入直播结果处理，失败时提示并关闭
     */
    @Override
    public void onJoin(int result) {

        // Every result ends the wait. Results 6 and 7 only show a toast. Any other result,
        // including unlisted ones shown as 系统异常(n), shows a toast and finishes, e.g. 11 shows
        // 直播还未开始 and closes the screen.
        mProgressDialog.dismiss();
        String msg = null;
        switch (result) {
            case 6://加入成功
                msg = "加入成功";
                break;
            case 7://正在加入
                msg = "正在加入";
                break;
            case 8://连接失败
                msg = "连接失败";
                break;
            case 10://连接服务器失败
                msg = "连接服务器失败";
                break;
            case 11://直播还未开始
                msg = "直播还未开始";
                break;
            case 12://人数已满
                msg = "人数已满";
                break;

            default:
                msg = "系统异常(" + result + ")";
        }
        MyDebug.e("join message:" + msg + "," + Integer.toString(result));
        if (msg != null) {

            onErrorMsg(msg, result != 6 && result != 7);

        }

    }

    /**
     * Roster, connection and caching callbacks only write to the debug log.
     */
    @Override
    public void onUserJoin(UserInfo userInfo) {
        MyDebug.e(userInfo.toString());
    }

    @Override
    public void onUserLeave(UserInfo userInfo) {
        MyDebug.e(userInfo.toString());
    }

    @Override
    public void onUserUpdate(UserInfo userInfo) {
        MyDebug.e(userInfo.toString());
    }

    @Override
    public void onRosterTotal(int total) {
        MyDebug.e("onRosterTotal:" + Integer.toString(total));
    }

    @Override
    public void onReconnecting() {
        MyDebug.e("onReconnecting");
    }

    @Override
    public void onLeave(int result) {
        MyDebug.e("onLeave:" + Integer.toString(result));
    }

    @Override
    public void onCaching(boolean caching) {
        MyDebug.e("onCaching" + caching);
    }

    @Override
    public void onErr(int errCode) {
        // Every code closes the screen. For -106, -107 and unlisted codes the user sees 系统异常
        // followed by the code, e.g. -107 shows 系统异常(-107) while the log keeps initparam参数不全. For
        // the other listed codes, the detailed message itself is both logged and shown.
        mProgressDialog.dismiss();
        String msg = null;
        String showMsg = "";
        switch (errCode) {
            case 0://编号不存在
                msg = "编号不存在";
                break;

            case 4://口令错误
                msg = "口令错误";
                break;
            case 5://站点登录帐号或登录密码错误
                msg = "站点登录帐号或登录密码错误";
                break;
            case 6:// 直播未开始
                msg = "直播未开始";
                break;

            case -104:// 网络不可用，请检查网络连接正常后再试
                msg = "网络不可用，请检查网络连接正常后再试";
                break;
            case -101:// 请求超时，稍后重试
                msg = "请求超时，稍后重试";
                break;
            case -103:// 站点不可用，请联系客服或相关人员
                msg = "站点不可用，请联系客服或相关人员";
                break;
            case -100:
                msg = "域名domain不正确";
                break;
            case -106:
                msg = "service  错误，请确认是webcast还是training";
                showMsg = "系统异常";
                break;
            case -107:
                msg = "initparam参数不全";
                showMsg = "系统异常";
                break;
            case -108:
                msg = "第三方认证失败";
                break;
            default:
                msg = "unknown";
                showMsg = "系统异常";
                break;
        }

        if (msg != null) {

            MyDebug.e("onErr：" + msg + "," + errCode);
            // showMsg is only ever empty or 系统异常 at this point. So the inner check always appends
            // the code, and the else branch falls back to msg.
            if (!TextUtils.isEmpty(showMsg)) {

                if (TextUtils.equals(showMsg, "系统异常")) {

                    showMsg = showMsg + "(" + errCode + ")";
                }
            } else {

                showMsg = msg;
            }
            onErrorMsg(showMsg, true);
        }

    }

    @Override
    public void onDocSwitch(int docId, String docName) {
        MyDebug.e("onDocSwitch " + docName);
        // Visibility is changed through a post to the UI thread, as in onErrorMsg.
        ThreadUtils.postOnUiThread(new Runnable() {

            @Override
            public void run() {
                gs_doc_view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Video, audio, publishing, text, rollcall, lottery, file-share, invite and mic callbacks only
     * log their names; none of them changes any view.
     */
    @Override
    public void onVideoBegin() {
        MyDebug.e("onVideoBegin");
    }

    @Override
    public void onVideoEnd() {
        MyDebug.e("onVideoEnd");
    }

    @Override
    public void onAudioLevel(int level) {
        MyDebug.e("onAudioLevel");
    }

    @Override
    public void onPublish(boolean publish) {
        MyDebug.e("onPublish");
    }

    @Override
    public void onSubject(String subject) {
        MyDebug.e("onSubject");
    }

    @Override
    public void onPageSize(int maxWidth, int maxHeight, int vW) {
        MyDebug.e(String.format("onPageSize %d %d %d", maxWidth, maxHeight, vW));
    }

    @Override
    public void onPublicMsg(long time, String msg) {
        MyDebug.e("onPublicMsg");
    }

    @Override
    public void onLiveText(String nick, String text) {
        MyDebug.e("onLiveText");
    }

    @Override
    public void onRollcall(int timespan) {
        MyDebug.e("onRollcall");
    }

    @Override
    public void onLottery(int timeSpan, String prize) {
        MyDebug.e("onLottery");
    }

    @Override
    public void onFileShare(int fileId, String name, String url) {
        MyDebug.e("onFileShare");
    }

    @Override
    public void onFileShareDl(int fileId, String name, String url) {
        MyDebug.e("onFileShareDl");
    }

    @Override
    public void onInvite(int timeSpan, boolean audio) {
        MyDebug.e("onInvite");
    }

    @Override
    public void onMicNotify(int status) {
        MyDebug.e("onMicNotify");

    }

    @Override
    protected void onDestroy() {
        // The player is already released in onStop, so nothing else is freed here.
        MyDebug.e("onDestroy");


        super.onDestroy();
    }
}
