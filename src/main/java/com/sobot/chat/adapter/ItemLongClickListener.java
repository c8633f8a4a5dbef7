/*
 * Handles a long press on one chat row by fetching the adapter's message at the stored position
 * and, when its answer has no rich picture URL, showing a pop-up menu for the answer text.
 */
package com.sobot.chat.adapter;

import android.text.TextUtils;
import android.view.View;

import com.sobot.chat.api.model.ZhiChiMessageBase;

class ItemLongClickListener implements View.OnLongClickListener {

    final ChatAdapter adapter;
    final int position;

    ItemLongClickListener(ChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        ZhiChiMessageBase message = adapter.messages.get(position);
        if (TextUtils.isEmpty(message.getAnswer().getRichpricurl())){
            adapter.showPopMenu(v, message.getAnswer().getMsg(), 30, 0);
        }
        // Returns false, so the long press is not consumed.
        return false;
    }
}
