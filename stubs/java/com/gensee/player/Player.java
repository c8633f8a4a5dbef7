// Stand-in for the Gensee live-classroom SDK's live player: there is no live service here, so
// joining answers onJoin(JOIN_CONNECT_FAILED) ("连接失败") on the main thread.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;
import com.gensee.pdu.GSDocView;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSVideoView;

public class Player {
    public static final int JOIN_CONNECT_FAILED = 8;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void setGSVideoView(GSVideoView view) {
    }

    public void setGSDocView(GSDocView view) {
    }

    public void setGSChatView(GSImplChatView view) {
    }

    public void join(Context context, InitParam param, final OnPlayListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onJoin(JOIN_CONNECT_FAILED);
            }
        });
    }

    public void leave() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void release(Context context) {
        mHandler.removeCallbacksAndMessages(null);
    }
}
