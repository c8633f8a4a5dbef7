/*
 * Adds a progress dialog to the base adapter. The dialog is shown when the adapter is constructed,
 * using the handler's Context, and it is dismissed before either callback forwards to the base
 * class. Because the constructor shows it, creating this adapter must happen on a thread that can
 * show a dialog.
 */
package com.yj.homework.bean.utils;

import android.content.Context;

import com.yj.homework.dialog.DialogProgress;

import org.json.JSONObject;

public class RTProgressResponseAdapter extends RTBaseResponseAdapter {

	private DialogProgress mProgressDialog;

	/**
	 * Setting the field to null in finally makes any later call do nothing, even if dismiss threw.
	 */
	private void hideProgress() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				// empty catch
			} finally {
				this.mProgressDialog = null;
			}
		}
	}

	private void showProgress(Context ctx, int textId) {
		try {
			mProgressDialog = new DialogProgress(ctx);
			mProgressDialog.show();
		} catch (Exception e) {
			this.mProgressDialog = null;
		}
	}

	public RTProgressResponseAdapter(int progTextID,
			RTResponse.Handler<?> respHandler, Class<?> respTypeInfo) {
		super(respHandler, respTypeInfo);
		showProgress(respHandler.getContext(), progTextID);
	}

	@Override
	public void onServerFail(int nEventId, String errMsg) {
		// Dismissing first means the dialog is gone before the handler reacts to the result.
		hideProgress();
		super.onServerFail(nEventId, errMsg);
	}

	@Override
	public void onServerOK(JSONObject response) {
		hideProgress();
		super.onServerOK(response);
	}
}
