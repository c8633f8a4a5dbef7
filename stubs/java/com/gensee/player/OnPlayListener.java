// Stand-in for the Gensee live-classroom SDK's live player callbacks, as the caller implements
// them.
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {
    void onJoin(int result);

    void onUserJoin(UserInfo userInfo);

    void onUserLeave(UserInfo userInfo);

    void onUserUpdate(UserInfo userInfo);

    void onRosterTotal(int total);

    void onReconnecting();

    void onLeave(int result);

    void onCaching(boolean caching);

    void onErr(int errCode);

    void onDocSwitch(int docId, String docName);

    void onVideoBegin();

    void onVideoEnd();

    void onAudioLevel(int level);

    void onPublish(boolean publish);

    void onSubject(String subject);

    void onPageSize(int maxWidth, int maxHeight, int vW);

    void onPublicMsg(long time, String msg);

    void onLiveText(String nick, String text);

    void onRollcall(int timespan);

    void onLottery(int timeSpan, String prize);

    void onFileShare(int fileId, String name, String url);

    void onFileShareDl(int fileId, String name, String url);

    void onInvite(int timeSpan, boolean audio);

    void onMicNotify(int status);
}
