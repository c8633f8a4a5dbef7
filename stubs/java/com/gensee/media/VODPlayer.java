// Stand-in for the Gensee live-classroom SDK's recorded-lesson player: the lookup (VodSite) never
// yields a lesson id here, so there is nothing to play; it decodes and draws nothing.
package com.gensee.media;

import com.gensee.pdu.GSDocView;
import com.gensee.view.GSVideoView;

public class VODPlayer extends GSOLPlayer {
    public void setGSVideoView(GSVideoView view) {
    }

    public void setGSDocView(GSDocView view) {
    }

    public void play(String vodId, OnOLPlayListener listener, String pwd) {
    }

    public void seekTo(int position) {
    }

    public void stop() {
    }

    public void release() {
    }
}
