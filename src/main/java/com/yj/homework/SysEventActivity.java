/*
 * A base activity that sends and receives account events as broadcasts limited to this app's
 * package. The static senders put an action on an intent, add the user as a JSON string when one
 * is given, and broadcast it. In onCreate, each subclass instance registers up to two receivers,
 * built from the action lists that getAwaredSysEventList and getAwaredCusEventList return.
 * Received intents are passed by action to the overridable onCusSys* hooks or to onCusNotiEvent.
 * onDestroy unregisters both receivers before the activity goes away.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;

public class SysEventActivity extends Activity {

    public static final String SYS_EVENT_LOGIN = "yj.common.base.sys.event.LOGIN";
    public static final String SYS_EVENT_LOGOUT = "yj.common.base.sys.event.LOGOUT_YQJ";
    public static final String SYS_EVENT_USER_MODIFY = "yj.common.base.sys.event.U_MODIFY";
    public static final String SYS_EVENT_NETWORK_AUTHOR_FAILED = "yj.common.base.sys.event.author.failed";
    public static final String SYS_EVENT_PWD_FORMAT_ERROR = "yj.common.base.sys.event.PWD_FORMAT_ERROR";
    public static final String SYS_EVENT_TOEKN_ERROR = "yj.common.base.sys.event.TOEKN_ERROR";

    public static final String PARA_USER_INFO = "user_info";

    /**
     * getAwaredSysEventList returns this shared static array itself, so any change to its contents
     * affects every activity that keeps the default list.
     */
    private static String[] sDefaultSysEvent = new String[]{SYS_EVENT_LOGIN, SYS_EVENT_LOGOUT, SYS_EVENT_USER_MODIFY, SYS_EVENT_NETWORK_AUTHOR_FAILED,
            SYS_EVENT_PWD_FORMAT_ERROR, SYS_EVENT_TOEKN_ERROR};


    /**
     * setPackage limits delivery to receivers in this app. A non-null user is serialized with
     * fastjson under PARA_USER_INFO, so receivers must parse that string back into a YJUserInfo. A
     * null user sends the bare action.
     */
    public static void sendCusSysLogIn(Context context, YJUserInfo ui) {
        Intent i = new Intent(SYS_EVENT_LOGIN);
        i.setPackage(context.getPackageName());
        if (ui != null) {
            i.putExtra(PARA_USER_INFO, JSON.toJSONString(ui));
        }
        context.sendBroadcast(i);
    }

    /**
     * The package is set only when the intent names no explicit component, so an intent that
     * already has a target keeps it. Either way the caller's own intent is changed and then sent.
     */
    public static void sendCusNoti(Context context, Intent intent) {
        if (intent.getComponent() == null) {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }

    /**
     * 用户退出登录产生的事件
     */
    public static void sendCusSysLogOut(Context context, YJUserInfo ui) {
        Intent i = new Intent(SYS_EVENT_LOGOUT);
        i.setPackage(context.getPackageName());
        if (ui != null) {
            i.putExtra(PARA_USER_INFO, JSON.toJSONString(ui));
        }
        context.sendBroadcast(i);

    }

    public static void sendCusSysAuthorFailed(Context context, YJUserInfo ui) {
        Intent i = new Intent(SYS_EVENT_NETWORK_AUTHOR_FAILED);
        i.setPackage(context.getPackageName());
        if (ui != null) {
            i.putExtra(PARA_USER_INFO, JSON.toJSONString(ui));
        }
        context.sendBroadcast(i);
    }

    /**
     * Has the same shape as the login sender; the extra holds the updated user rather than the one
     * that logged in.
     */
    public static void sendCusSysUserModify(Context context, YJUserInfo newUser) {
        Intent i = new Intent(SYS_EVENT_USER_MODIFY);
        i.setPackage(context.getPackageName());
        if (newUser != null) {
            i.putExtra(PARA_USER_INFO, JSON.toJSONString(newUser));
        }
        context.sendBroadcast(i);
    }

    /**
     * Carries no extras, so receivers get only the action.
     */
    public static void sendCusSysPwdFormatError(Context context) {
        Intent i = new Intent(SYS_EVENT_PWD_FORMAT_ERROR);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public static void sendCusSysTokenError(Context context) {
        Intent i = new Intent(SYS_EVENT_TOEKN_ERROR);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    private BroadcastReceiver mSysEventHandler;
    private BroadcastReceiver mCusEventHandler;

    /**
     * From Android 13, context-registered receivers are given RECEIVER_NOT_EXPORTED, so broadcasts
     * from other apps cannot reach them. Older versions use the plain registration.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty list leaves the field null, which is how onDestroy knows that nothing
        // was registered.
        final String[] eventSysList = getAwaredSysEventList();
        if (eventSysList != null && eventSysList.length > 0) {
            mSysEventHandler = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every action in the filter reaches onCusSysEvent, which matches it against
                    // the known constants.
                    onCusSysEvent(intent.getAction(), intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            for (String ev : eventSysList) {
                filter.addAction(ev);
            }
            registerAppReceiver(mSysEventHandler, filter);
        } else {
            mSysEventHandler = null;
        }

        // By default the custom list is null, so this receiver exists only in subclasses that
        // override getAwaredCusEventList.
        final String[] eventCusList = getAwaredCusEventList();
        if (eventCusList != null && eventCusList.length > 0) {
            mCusEventHandler = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    onCusNotiEvent(intent.getAction(), intent);
                }
            };
            IntentFilter filter = new IntentFilter();
            for (String ev : eventCusList) {
                filter.addAction(ev);
            }
            registerAppReceiver(mCusEventHandler, filter);
        } else {
            mCusEventHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Only a receiver that was registered is unregistered, because unregistering one that was
        // never registered throws IllegalArgumentException. Clearing each field stops a second
        // unregister.
        if (mSysEventHandler != null) {
            unregisterReceiver(mSysEventHandler);
            mSysEventHandler = null;
        }
        if (mCusEventHandler != null) {
            unregisterReceiver(mCusEventHandler);
            mCusEventHandler = null;
        }
        super.onDestroy();
    }

    /**
     * 模板方法，可以重载此返回需要监听的事件列表
     */
    protected String[] getAwaredSysEventList() {
        return sDefaultSysEvent;
    }

    /**
     * 模板方法，可以重载此返回需要监听的事件列表
     */
    protected String[] getAwaredCusEventList() {
        // Subclasses return actions here to have them passed to onCusNotiEvent.
        return null;
    }

    /**
     * 模板方法，可以重载事件的处理函数
     */
    protected void onCusSysEvent(String event, Intent intent) {
        // Each branch calls the matching hook. Actions that match no branch are only written to
        // the debug log.
        if (TextUtils.equals(SYS_EVENT_LOGIN, event))
            onCusSysEventLogin(intent);
        else if (TextUtils.equals(SYS_EVENT_LOGOUT, event))
            onCusSysEventLogout(intent);
        else if (TextUtils.equals(SYS_EVENT_USER_MODIFY, event))
            onCusSysEventUModify(intent);
        else if (TextUtils.equals(SYS_EVENT_NETWORK_AUTHOR_FAILED, event))
            onCusSysEventAuthorFailed(intent);
        else if (TextUtils.equals(SYS_EVENT_TOEKN_ERROR, event))
            onCusSysEventTokenError(intent);
        else
            MyDebug.e("onCusSysEvent::Unknow event: " + event);
    }


    protected void onCusNotiEvent(String event, Intent intent)
    {
    }

    protected void onCusSysEventLogin(Intent intent) {
        MyDebug.invoked();

    }

    /**
     * 默认是关闭，可以根据需要重载以重置相应变量
     */
    protected void onCusSysEventLogout(Intent intent) {
        MyDebug.invoked();

        // Account statistics are closed before the activity goes to ActivityUserGuid. finish()
        // then takes this activity out of the back stack.
        AnayzerUtility.closeAccountStatistics();

        Intent it = new Intent(this, ActivityUserGuid.class);
        startActivity(it);
        finish();
    }

    protected void onCusSysEventUModify(Intent intent) {
        MyDebug.invoked();
    }

    protected void onCusSysEventAuthorFailed(Intent intent) {
        MyDebug.invoked();
        // By default the activity just closes, with no message to the user.
        finish();
    }

    protected void onCusSysEventTokenError(Intent intent) {
        MyDebug.invoked();
        // Unlike the auth-failure hook, this shows a toast before finishing.
        ToastManager.getInstance(this).show(R.string.sys_event_token_error);
        finish();
    }

}
