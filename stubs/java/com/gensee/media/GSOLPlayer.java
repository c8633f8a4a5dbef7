// Stand-in for the Gensee live-classroom SDK's recorded-lesson player base and its callbacks, as
// the caller implements them.
package com.gensee.media;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public class GSOLPlayer {
    public interface OnOLPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docList);

        void onError(int errorCode);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int width, int height, int rotate);

        void onPageSize(int pageId, int width, int height);

        void onSeek(int position);

        void onAudioLevel(int level);

        void onCaching(boolean start);

        void onVideoStart();

        void onChat(List<ChatMsg> chatMsgs);
    }
}
