// Stand-in for the Gensee live-classroom SDK's recorded-lesson lookup: there is no service here,
// so a lookup answers onVodErr on the main thread: ERR_PARAM_INCOMPLETE (-107, "initparam参数不全")
// without parameters or a lesson number, else ERR_VOD_INIT_FAIL (14, "点播初始化失败").
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;

import java.util.List;

public class VodSite {
    public static final int ERR_PARAM_INCOMPLETE = -107;
    public static final int ERR_VOD_INIT_FAIL = 14;

    public interface OnVodListener {
        void onVodErr(int errCode);

        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObject);

        void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex, boolean more);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnVodListener mListener;

    public static void init(Context context, Object callback) {
    }

    public static void release() {
    }

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        mListener = listener;
    }

    public void getVodObject(InitParam param) {
        final int err = (param == null || TextUtils.isEmpty(param.getNumber()))
                ? ERR_PARAM_INCOMPLETE : ERR_VOD_INIT_FAIL;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onVodErr(err);
                }
            }
        });
    }
}
