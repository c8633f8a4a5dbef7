/*
 * Shows a list of icon-and-title menu entries in a PopupWindow placed just below an anchor view.
 * Callers add MenuItemInfo entries, set a listener and an anchor, then call popup. mMenuItems is
 * the one list that the adapter renders and the click handler indexes by position. Tapping a row
 * dismisses the popup and then reports that entry, and a menu-key press while the list or root has
 * focus also dismisses it.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.MyDebug;

import java.util.ArrayList;
import java.util.List;

public class CustomPopupMenu extends PopupWindow {

    private static final String TAG = "CustomPopupMenu";

    /**
     * Pixels by which the popup overlaps the anchor's bottom edge.
     */
    private static final int ANCHOR_OFFSET = 10;

    private MenuItemClickListener mListener;
    private View mAnchorView; // 显示在该View的下方
    private final LayoutInflater mInflater;
    private final ListView mListView;
    private final PopMenuAdapter mAdapter;

    private final List<MenuItemInfo> mMenuItems = new ArrayList<MenuItemInfo>();

    /**
     * Buffer reused by popup to receive the anchor's screen coordinates.
     */
    private final int[] mPos = new int[2];

    /**
     * Immutable entry; id is not used for lookup here and is only handed back to the listener with
     * the rest of the entry.
     */
    public static class MenuItemInfo {
        public final int id;
        public final String title;
        public final Drawable icon;

        public MenuItemInfo(int id, String title, Drawable icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }
    }

    public interface MenuItemClickListener {
        void onMenuItemClicked(MenuItemInfo mii);
    }

    public CustomPopupMenu(Context context) {
        super(context);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = mInflater.inflate(R.layout.common_popmenu, null);
        mListView = (ListView) root.findViewById(R.id.oupeng_sort_menu_list);
        mAdapter = new PopMenuAdapter();
        mListView.setAdapter(mAdapter);
        // The list takes focus so key presses reach keyEventHandler; getView makes the rows
        // non-focusable so they do not take focus from it.
        mListView.setFocusable(true);
        mListView.setFocusableInTouchMode(true);

        View.OnKeyListener keyEventHandler = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                MyDebug.d("keyEventHandler:" + keyCode);
                boolean handled = false;
                // Only the ACTION_DOWN of the menu key is consumed; every other key returns false
                // and is left to default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                        && event.getAction() == KeyEvent.ACTION_DOWN) {// 点击menu可以关闭popmenu
                    dismiss();
                    handled = true;
                }
                return handled;
            }
        };

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The popup is dismissed first, then the entry is read at the clicked position,
                // which matches because getItem and getView read the same list in the same order.
                dismiss();
                if (mListener != null) {
                    MenuItemInfo mii = mMenuItems.get(position);
                    mListener.onMenuItemClicked(mii);
                }
            }
        });

        setContentView(root);
        // A focusable popup receives key events instead of the window behind it.
        setFocusable(true);

        mListView.setOnKeyListener(keyEventHandler);
        mListView.requestFocus();

        root.setOnKeyListener(keyEventHandler);

        // No soft keyboard is needed; the width comes from a dimension resource and the height
        // wraps the rows.
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setWidth(context.getResources().getDimensionPixelSize(
                R.dimen.base_common_menu_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background (color 0) lets only the inflated layout's own background show.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void addMenuItem(MenuItemInfo mii) {
        if (mii == null) {
            return;
        }
        // Entries are not de-duplicated, so adding the same entry twice lists it twice.
        mMenuItems.add(mii);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void clearMenuItem(){
    	// The list is cleared only when it holds more than one entry; with zero or one entry it is
    	// left unchanged.
    	if (mMenuItems == null || mMenuItems.size() <= 1) {
            return;
        }
    	mMenuItems.clear();
    	if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void removeMenuItem(MenuItemInfo mii) {
        if (mMenuItems == null || mMenuItems.size() < 1) {
            return;
        }
        // MenuItemInfo does not override equals, so removal matches by identity and needs the same
        // instance that was added.
        mMenuItems.remove(mii);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        mListener = listener;
    }

    public void setAnchorView(View v) {
        mAnchorView = v;
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    private class PopMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, not MenuItemInfo.id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            // A row is inflated, with its icon and title views cached in a ViewHolder tag, only
            // when no recycled view is supplied.
            if (vRes == null) {
                vRes = mInflater.inflate(R.layout.common_popmenu_item, null);
                vRes.setFocusable(false);
                vRes.setFocusableInTouchMode(false);

                ViewHolder vh = new ViewHolder();
                vh.icon = (ImageView) vRes.findViewById(R.id.iv_icon);
                vh.title = (TextView) vRes.findViewById(R.id.tv_title);
                vRes.setTag(vh);
            }

            MenuItemInfo mii = (MenuItemInfo) getItem(position);
            ViewHolder vh = (ViewHolder) vRes.getTag();
            // Both branches set a value because a recycled row still shows the previous entry's
            // text and icon; a null icon falls back to the launcher drawable.
            if (mii.title != null) {
                vh.title.setText(mii.title);
            } else {
                vh.title.setText("");
            }
            if (mii.icon != null) {
                vh.icon.setImageDrawable(mii.icon);
            } else {
                vh.icon.setImageResource(R.drawable.ic_launcher);
            }
            return vRes;
        }

    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView title;
    }

    public void popup() {
        // setAnchorView must be called first. The popup's top-left goes to the anchor's screen x
        // and its bottom minus ANCHOR_OFFSET: an anchor at (20, 100) with height 48 gives (20,
        // 138).
        mAnchorView.getLocationOnScreen(mPos);
        showAtLocation(mAnchorView, Gravity.NO_GRAVITY, mPos[0],
                mPos[1] + mAnchorView.getHeight() - ANCHOR_OFFSET);
    }

}
