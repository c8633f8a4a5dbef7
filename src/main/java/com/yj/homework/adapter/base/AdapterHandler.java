/*
 * Callbacks a generic adapter delegates to: item count, creating a row view, building its holder
 * for a view type, and binding a holder at a position.
 */
package com.yj.homework.adapter.base;

import android.view.View;
import android.view.ViewGroup;

public interface AdapterHandler<Holder extends AdapterHolder> {
    public void updateItem(Holder holder, View convertView, int position);

    public int getItemCount();
    public Holder newItemHolder(View view, int type);
    public View newItemView(int position, ViewGroup parent);
}
