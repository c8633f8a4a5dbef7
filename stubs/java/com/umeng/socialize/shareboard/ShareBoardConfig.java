// Stand-in for Umeng share's board settings: keeps them; no board is shown.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    private boolean mIndicatorVisible = true;

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        mIndicatorVisible = visible;
        return this;
    }
}
