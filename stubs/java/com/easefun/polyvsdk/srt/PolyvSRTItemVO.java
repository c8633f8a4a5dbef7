// Stand-in for the Polyv video SDK's subtitle line.
package com.easefun.polyvsdk.srt;

public class PolyvSRTItemVO {
    private final String mSubTitle;

    public PolyvSRTItemVO(String subTitle) {
        mSubTitle = subTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }
}
