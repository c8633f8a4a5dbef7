/*
 * Base screen for the app that wraps each subclass's content in a shared frame: an action bar with
 * back, title, subtitle, icon and menu views, plus a container that receives the subclass view.
 * onCreate runs its steps in a fixed order: onCreateStart, layout and action-bar setup,
 * onCreateContentView, then onCreateFinish. Fields such as showActionBar and icon must therefore
 * be set before or during onCreateStart to take effect. A static force-jump state shared by all
 * instances lets one screen ask the stack to unwind on each following onResume until ActivityMain
 * opens a target. It also keeps a per-instance UUID across state restores and owns a progress
 * dialog and a login dialog.
 */
package com.yj.homework;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.dialog.DialogAlertLogin;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.StatUtil;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BackableActivity extends SysEventActivity {
    // 处理强制跳转
    private static List<Class> forceJumpClearStack = new ArrayList<Class>(10);
    /**
     * Activity class that ActivityMain starts when the unwind reaches it; null means the unwind
     * only finishes screens. It is guarded, like the class list above, by locking on that list.
     */
    private static Class forceJumpTarget = null;

    /**
     * Arms the unwind by replacing any pending request with the given classes to finish and the
     * final target. Nothing moves here; the work happens in doForceJump as each screen resumes. A
     * null frames array leaves the list empty, so the next non-main screen to resume just clears
     * the request.
     */
    protected void forceJump(Class target, Class[] frames) {
        synchronized (forceJumpClearStack) {
            forceJumpClearStack.clear();
            if (frames != null) {
                for (Class it : frames) {
                    forceJumpClearStack.add(it);
                }
            }
            forceJumpTarget = target;
        }
    }

    /**
     * Runs on every resume. Example: the stack is Main, A, B, and B calls forceJump(X, {A}) and
     * then closes. A resumes, finds its class in the list, removes it and finishes. Main then
     * resumes, starts X and clears the state. A screen whose class is not listed cancels the
     * request, so a gap in the list stops the chain.
     */
    private static void doForceJump(BackableActivity activity) {
        synchronized (forceJumpClearStack) {
            // ActivityMain always ends the chain, listed or not, so a request never survives a
            // return to the main screen.
            if (activity instanceof ActivityMain) {// ActivityMain容错
                if (forceJumpTarget != null) {
                    Intent it = new Intent(activity, forceJumpTarget);
                    activity.startActivity(it);
                }
                forceJumpClearStack.clear();
                forceJumpTarget = null;
            } else {
                if (forceJumpClearStack.contains(activity.getClass())) {
                    // remove(Object) drops one entry only, so listing a class twice finishes two
                    // resumed instances of it.
                    forceJumpClearStack.remove(activity.getClass());
                    activity.finish();
                } else {
                    forceJumpClearStack.clear();
                    forceJumpTarget = null;
                }
            }
        }
    }

    // 处理强制跳转完
    private static final String KEY_UUID = "___activity_uuid___";
    /**
     * Identifier for this screen instance, kept across recreation through the saved-state bundle
     * under KEY_UUID. A new random value is made on a fresh start, or when the bundle lacks the
     * key.
     */
    private String activityUUID;


    /**
     * setIcon called before the views exist only stores the drawable here; onCreate applies it
     * when the bar is shown.
     */
    protected Drawable icon;
    /**
     * Read in onCreate and again in setContentView(View); setActionBarVisibility changes only this
     * flag, not the bar already on screen.
     */
    protected boolean showActionBar = true;
    protected ViewGroup frame_action_bar;
    protected View actionBar;
    protected TextView titleView;
    protected TextView iconBackView;
    protected TextView tv_menu;
    protected ImageView iv_menu;
    protected TextView subTitleView;
    protected ImageView iconView;

    /**
     * When the icon view exists, a null drawable hides it and any other drawable shows it.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        if (iconView != null) {
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
            }
            iconView.setImageDrawable(icon);
        }
    }

    public void setActionBarVisibility(boolean visible) {
        this.showActionBar = visible;
    }

    /**
     * Hook for the subclass's main view, added to the content container during onCreate; null adds
     * nothing.
     */
    protected View onCreateContentView(Bundle savedInstanceState) {
        return null;
    }

    ;

    /**
     * Called before super.onCreate and before any layout exists. Returning false logs the class
     * name and finishes the screen without building its views.
     */
    protected boolean onCreateStart(Bundle savedInstanceState) {
        return true;
    }

    protected void onCreateFinish(Bundle savedInstanceState) {
    }

    ;

    /**
     * When true, the whole action bar, not only the back text, calls onBackPressed on click. When
     * false, the back view is hidden and no click listener is set.
     */
    protected boolean backClickable() {
        return true;
    }

    ;

    /**
     * Only the color's default state is used, as a plain background for the action-bar frame; null
     * keeps the layout's own background.
     */
    protected ColorStateList getActionBarColor() {
        return null;
    }

    /**
     * Chooses between the overlay layout and the top-bar layout; it is read once, during onCreate.
     */
    protected boolean isActionBarOverlay() {
        return false;
    }

    ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The UUID is settled first so that onCreateStart and every later step can use it.
        if (savedInstanceState == null) {
            activityUUID = UUID.randomUUID().toString();
        } else {
            activityUUID = savedInstanceState.getString(KEY_UUID, UUID.randomUUID().toString());
        }
        boolean startRes = onCreateStart(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (!startRes) {
            MyDebug.e("onCreateStart() return false; Can not create such activity:" + this.getClass().getName());
            finish();
        } else {
            // Requested before setContentView, because window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (isActionBarOverlay()) {
                setContentView(R.layout.base_common_activity_overlay);
            } else {
                setContentView(R.layout.base_common_activity_top);
            }
            ViewGroup contentContainer = (ViewGroup) findViewById(R.id.content_container);
            frame_action_bar = (ViewGroup) ViewFinder.findViewById(this, R.id.frame_action_bar);
            ColorStateList scl = getActionBarColor();
            if (scl != null) {
                frame_action_bar.setBackgroundColor(scl.getDefaultColor());
            }
            actionBar = findViewById(R.id.action_bar);
            titleView = (TextView) actionBar.findViewById(R.id.title);
            subTitleView = (TextView) findViewById(R.id.sub_title);
            iconView = (ImageView) actionBar.findViewById(R.id.icon);
            iconBackView = (TextView) actionBar.findViewById(R.id.back);
            iv_menu = (ImageView) frame_action_bar.findViewById(R.id.iv_menu);
            tv_menu = (TextView) frame_action_bar.findViewById(R.id.tv_menu);
            if (showActionBar) {
                frame_action_bar.setVisibility(View.VISIBLE);
                if (backClickable()) {
                    iconBackView.setVisibility(View.VISIBLE);
                    actionBar.setOnClickListener(mBackClick);
                } else {
                    iconBackView.setVisibility(View.GONE);
                }
                // getTitle() still returns the activity's own title here, because the setTitle
                // overrides below do not call super and only write to titleView.
                subTitleView.setText(getTitle());
                if (icon != null) {
                    iconView.setImageDrawable(icon);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                frame_action_bar.setVisibility(View.GONE);
            }

            View contentView = onCreateContentView(savedInstanceState);
            if (contentView != null) {
                contentContainer.addView(contentView);
            }
            onCreateFinish(savedInstanceState);
            // Layout is requested after onCreateFinish, so changes a subclass makes there are
            // included in the next layout pass.
            contentContainer.requestLayout();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated instance keeps the same UUID.
        outState.putString(KEY_UUID, activityUUID);
    }

    /**
     * Routes through onBackPressed, so overriding onBack changes both the hardware back key and
     * the bar's back click.
     */
    final private View.OnClickListener mBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * 子标题 UI
     *
     * @return -
     */
    protected TextView getSubTitleView() {
        return subTitleView;
    }

    /**
     * 右上角菜单 UI
     *
     * @return -
     */
    protected ImageView getMenuView() {
        return iv_menu;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The unwind check runs after super.onResume, on every resume, not only the first.
        super.onResume();

        // 处理强制跳转
        doForceJump(this);
        AnayzerUtility.onResume(this);
    }

    @Override
    protected void onPause() {
        AnayzerUtility.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatUtil.with(this, null)
                .dump();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * The default back action finishes the screen; subclasses override this rather than
     * onBackPressed.
     */
    protected void onBack() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Setting a title before onCreate has found titleView does nothing; the text is not stored
        // for later.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }

    public void setSubTitle(CharSequence title) {
        if (subTitleView != null) {
            subTitleView.setText(title);
        }
    }

    public void setSubTitle(int titleId) {
        if (subTitleView != null) {
            subTitleView.setText(titleId);
        }
    }


    @Override
    public void setTitleColor(int textColor) {
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
    }

    /**
     * 右上角
     *
     * @param srcId
     */
    public void setMenuSrc(int srcId) {
        if (iv_menu != null) {
            iv_menu.setImageResource(srcId);
        }
    }

    private DialogProgress dialogProgress;

    /**
     * One dialog instance is reused while it exists, so calling this twice does not stack a second
     * dialog.
     */
    public void showProgress() {
        if (dialogProgress == null) {
            dialogProgress = new DialogProgress(this);
        }
        if (!dialogProgress.isShowing()) {
            dialogProgress.show();
        }
    }

    /**
     * The dialog reference is dropped after dismissal, so the next showProgress builds a new one.
     * Calling this when no dialog exists does nothing.
     */
    public void closeProgress() {
        if (dialogProgress != null) {
            if (dialogProgress.isShowing()) {
                dialogProgress.dismiss();
            }
            dialogProgress = null;
        }
    }

    private DialogAlertLogin dialogAlertLogin;

    /**
     * Same show-once and reuse rules as the progress dialog.
     */
    public void showDialogAlertLogin() {
        if (dialogAlertLogin == null) {
            dialogAlertLogin = new DialogAlertLogin(this);
        }
        if (!dialogAlertLogin.isShowing()) {
            dialogAlertLogin.show();
        }
    }

    public void closeDialogAlertLogin() {
        if (dialogAlertLogin != null) {
            if (dialogAlertLogin.isShowing()) {
                dialogAlertLogin.dismiss();
            }
            dialogAlertLogin = null;
        }
    }

    public boolean isGuestUser() {
        YJUserInfo ui = AuthManager.getInstance(getApplication())
                .getLoginUser();
        // A missing login counts as a guest, so this is true unless a non-guest user is logged in.
        return ui == null || ui.isGuest();
    }

    /**
     * Container that setContentView(View) fills; subclasses may return another view id inside the
     * frame.
     */
    protected int getContainerID() {
        return R.id.content_container;
    }

    @Override
    public void setContentView(View view) {
        // Must run after onCreate has built the frame, because it looks the container up on the
        // window and uses frame_action_bar, which is null before that. Any previous content is
        // removed and the new view is added at full size.
        ViewGroup contentContainer = (ViewGroup) findViewById(getContainerID());
        contentContainer.removeAllViews();
        contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reapplies showActionBar, so a change made through setActionBarVisibility takes effect
        // here.
        if (showActionBar) {
            frame_action_bar.setVisibility(View.VISIBLE);
        } else {
            frame_action_bar.setVisibility(View.GONE);
        }

        // A second layout request for content_container is posted to the UI thread 100 ms later.
        contentContainer.requestLayout();
        // 延迟再次刷新布局
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentContainer = (ViewGroup) findViewById(R.id.content_container);
                contentContainer.requestLayout();
            }
        }, 100L);
    }

    ;

    public String getActivityUUID() {
        return activityUUID;
    }
}
