/*
 * Base of most request-parameter classes: each new instance copies the current access token from
 * AuthManager into the public Token field, and fastjson serializes that field along with the
 * subclass's fields. Calling resetToken again picks up a token that changed after construction.
 */
package com.yj.homework.bean.paras;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yj.homework.YJApplication;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.network.AuthSerializableToJSON;

public class ParaToken implements AuthSerializableToJSON {
	public String Token;

	public ParaToken() {
		super();
		resetToken();
	}

	@Override
	public void resetToken() {
		RTYJToken token = AuthManager.getInstance(YJApplication.CTX).getAccessToken();
		if (token != null && !TextUtils.isEmpty(token.Access_Token)) {
			this.Token = token.Access_Token;
		} else {
			// With no token, or a token whose string is empty, the field becomes "0" rather than
			// null, so the request still carries a Token value.
			Token = "0";
		}
	}

	@Override
	public String toJSONString() {
		return JSON.toJSONString(this);
	}

	@Override
	public boolean checkValid() {
		return true;
	}
}
