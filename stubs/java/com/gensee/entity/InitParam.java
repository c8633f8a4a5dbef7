// Stand-in for the Gensee live-classroom SDK's join / lookup parameters: keeps them.
package com.gensee.entity;

import com.gensee.common.ServiceType;

public class InitParam {
    private String mDomain;
    private String mNumber;
    private String mJoinPwd;
    private String mNickName;
    private String mLoginAccount;
    private String mLoginPwd;
    private String mVodPwd;
    private String mK;
    private ServiceType mServiceType;

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setJoinPwd(String joinPwd) {
        mJoinPwd = joinPwd;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setLoginAccount(String loginAccount) {
        mLoginAccount = loginAccount;
    }

    public void setLoginPwd(String loginPwd) {
        mLoginPwd = loginPwd;
    }

    public void setVodPwd(String vodPwd) {
        mVodPwd = vodPwd;
    }

    public void setK(String k) {
        mK = k;
    }

    public void setServiceType(ServiceType serviceType) {
        mServiceType = serviceType;
    }
}
