/*
 * Bridges ServerUtil callbacks to an RTResponse.Handler, with the same object serving as the pair,
 * the success listener and the failure listener. On success, the raw JSON response and the
 * expected response class go to handleData. On failure, the handler gets a fixed error code and
 * string resource.
 */
package com.yj.homework.bean.utils;

import com.yj.homework.R;
import com.yj.homework.network.ServerUtil;

import org.json.JSONObject;

public class RTBaseResponseAdapter implements ServerUtil.IServerPair, ServerUtil.IServerOK,
		ServerUtil.IServerFail {
	RTResponse.Handler<?> mRespHandler;
	private Class<?> mRespTypeInfo = null;

	@Override
	public ServerUtil.IServerOK getIServerOK() {
		return this;
	}

	@Override
	public ServerUtil.IServerFail getIServerFail() {
		return this;
	}

	public RTBaseResponseAdapter(RTResponse.Handler<?> respHandler,
			Class<?> respTypeInfo) {
		mRespHandler = respHandler;
		mRespTypeInfo = respTypeInfo;
	}

	@Override
	public void onServerFail(int nEventId, String errMsg) {
		// nEventId and errMsg are not passed on; the handler always receives -1 and the same
		// string resource.
		mRespHandler.handleError(-1,
				R.string.str_net_error);
	}

	@Override
	public void onServerOK(JSONObject response) {
		try {
			mRespHandler.handleData(response, mRespTypeInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
