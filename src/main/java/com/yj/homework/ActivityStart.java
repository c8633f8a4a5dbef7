/*
 * Splash screen that, on the first creation in the process, shows a full-screen layout, sets the
 * update config, starts a background update check and loads the online config, then after two
 * seconds opens the next screen. Later creations skip straight to that choice. The next screen is
 * ActivityMain for a logged-in non-guest user and ActivityUserGuid otherwise. It listens through
 * Sync for ACTIVITY_MAIN_EXIT and finishes when it arrives, and onDestroy cancels the pending
 * delayed launch and unregisters the listener.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTOnlineConfig;
import com.yj.homework.common.DefaultUpdateConfig;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.update.UpdateManager;
import com.yj.homework.uti.ThreadUtils;

public class ActivityStart extends Activity implements Sync.IOnNotifications {
    /**
     * Static, so it lasts as long as the process; once true, later instances skip the layout,
     * update check and two-second delay.
     */
    public static boolean sGlobalInited = false;
    /**
     * Reset to false on each creation here and set to true by ActivityUserGuid when the user
     * enters as a guest.
     */
    public static boolean isGlance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the branch so that both paths can be closed by the exit event.
        Sync.regNotification(this, Sync.Event.ACTIVITY_MAIN_EXIT);
        isGlance = false;
        if (sGlobalInited) {
            goToNextActivity();
        } else {
            sGlobalInited = true;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_start);
            UpdateManager.getInstance(ActivityStart.this).setUpdateConfig(DefaultUpdateConfig.class);
            // 开启联网后台升级检测
            UpdateManager.getInstance(ActivityStart.this).checkUpdateBack();
            RTOnlineConfig.load();
            // The delayed runnable is the same field instance that onDestroy cancels, so leaving
            // within two seconds stops the next screen from opening.
            ThreadUtils.postOnUiThreadDelayed(mNextActivity, 2000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        ThreadUtils.cancleOnUiThread(mNextActivity);
        Sync.unRegNotification(this);
        super.onDestroy();
    }

    private Runnable mNextActivity = new Runnable() {

        @Override
        public void run() {
            goToNextActivity();
        }
    };

    private void goToNextActivity() {
        Intent intent;
        YJUserInfo userInfo = AuthManager.getInstance(getApplicationContext()).getLoginUser();
        // A null user and a guest user both go to the guide screen.
        if (userInfo != null && !userInfo.isGuest()) {
            intent = new Intent(ActivityStart.this, ActivityMain.class);
        } else {
            intent = new Intent(ActivityStart.this, ActivityUserGuid.class);
        }
        startActivity(intent);
    }

    @Override
    public void onNotify(Sync.Notification notification) {
        // Finishes on any notification; ACTIVITY_MAIN_EXIT is the only event this class registers
        // for.
        finish();
    }
}
