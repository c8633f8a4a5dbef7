/*
 * Android view helpers: dp-to-pixel conversion and touch swallowing. Also setting a background
 * across API levels with optional padding restore, and mapping a view's bounds into an ancestor's
 * coordinates. The rest debounce click listeners and show, hide or query the soft keyboard through
 * InputMethodManager.
 */
package com.yj.homework.uti;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {

    public static int dpToPx(Resources res, int dp) {
        // applyDimension scales by the display density and the cast truncates. For example, 10 dp
        // at density 1.5 gives 15, and 3 dp at density 1.33 gives 3.99, which becomes 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (float) dp, res.getDisplayMetrics());
    }

    public static void eatOffTouchEvent(View view) {
        // The listener returns true for every event and so consumes it. The view's own touch
        // handling and click listeners never see the event.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
    }

    private static void setBackgroundDrawable(View v, Drawable bg) {
        // View.setBackground exists from API 16 (JELLY_BEAN); older releases fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            JellyBeanCompatLayer.setBackgroundDrawable(v, bg);
        } else {
            v.setBackgroundDrawable(bg);
        }
    }

    public static void setBackground(View v, int drawableId, boolean keepPaddings) {
        Resources res = v.getResources();
        Drawable drawable = res.getDrawable(drawableId);
        setBackground(v, drawable, keepPaddings);
    }

    public static void setBackground(View v, Drawable drawable, boolean keepPaddings) {
        // A background drawable with its own padding can replace the view's padding. The four
        // values are read first and put back afterwards.
        if (keepPaddings) {
            int paddingLeft = v.getPaddingLeft();
            int paddingTop = v.getPaddingTop();
            int paddingRight = v.getPaddingRight();
            int paddingBottom = v.getPaddingBottom();
            setBackgroundDrawable(v, drawable);
            v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else {
            setBackgroundDrawable(v, drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static private class JellyBeanCompatLayer {
        static void setBackgroundDrawable(View v, Drawable bg) {
            v.setBackground(bg);
        }
    }

    public static void getBoundsInAncestor(View ancestor, View descendant, Rect out) {
        if (!isDescendant(ancestor, descendant)) {
            // A view that is not a strict descendant (the same view, or a null) yields an empty
            // rect at 0,0.
            out.set(0, 0, 0, 0);
        } else {
            // Starts from the descendant's frame relative to its direct parent. It then adds each
            // parent's left and top while walking up to the ancestor. For example, a child at
            // (5,10) inside a parent at (20,30) in the ancestor gives left/top (25,40).
            out.set(descendant.getLeft(), descendant.getTop(),
                descendant.getRight(), descendant.getBottom());
            View parent = (View) descendant.getParent();
            while (parent != ancestor) {
                int left = parent.getLeft();
                int top = parent.getTop();
                out.left += left;
                out.right += left;
                out.top += top;
                out.bottom += top;
                parent = (View) parent.getParent();
            }
        }
    }

    public static boolean isDescendant(View ancestor, View descendant) {
        // A view is not counted as its own descendant.
        if (descendant == null || ancestor == null || ancestor == descendant) {
            return false;
        }

        for (ViewParent vp = descendant.getParent(); vp != null; vp = vp.getParent()) {
            if (vp == ancestor) {
                return true;
            }
        }
        return false;
    }

    public static View.OnClickListener wrapDelayOnClick(final View.OnClickListener onClickListener) {
        return new OnClickDelayWrapper(onClickListener);
    }

    /**
     * Wraps a listener and drops clicks that arrive less than MAX_CLICK_LENGTH ms after the last
     * accepted click.
     */
    private static class OnClickDelayWrapper implements View.OnClickListener {
        private static final int MAX_CLICK_LENGTH = 500;

        private long lastClickTime;
        private View.OnClickListener onClickListener;

        private boolean isFastDoubleClick() {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            // lastClickTime moves only on accepted clicks. If a click is accepted at 1000, one at
            // 1300 is dropped (300 < 500) and one at 1600 passes (600). A difference of 0 or less
            // also passes, and the starting value 0 lets the first click through.
            if (0 < timeD && timeD < MAX_CLICK_LENGTH) {
                return true;
            } else {
                lastClickTime = time;
                return false;
            }
        }

        @Override
        public void onClick(View v) {
            if (!isFastDoubleClick()) {
                onClickListener.onClick(v);
            }
        }

        OnClickDelayWrapper(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }
    }

    /**
     * 打开输入法键盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void openKeyboard(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭输入法键盘
     */
    public static void closeKeyboard(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * 判断输入法键盘是否显示
     */
    public static boolean isKeyboardShow(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The no-view form of isActive asks whether any view is active in the input method.
        return imm.isActive();
    }

    /**
     * 判断输入法键盘是否显示
     */
    public static boolean isKeyboardShow(Context mContext, View view) {
        InputMethodManager imm = (InputMethodManager) mContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This form asks only about the given view.
        return imm.isActive(view);
    }
}
