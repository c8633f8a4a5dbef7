/*
 * Checks for a newer app version and leads the user through downloading and installing it. check
 * runs on a new thread: it instantiates the configured IUpdateConfig class, fetches JSON through
 * it, parses it into RTUpdateInfo and compares the parsed versioncode with the installed one. It
 * then posts the outcome through ThreadUtils.postOnUiThread, where either the UpdateEvent takes a
 * new version or showUpdateDialog offers it. Accepting starts download, which streams the package
 * to a cache file on another thread while updating a progress dialog, then hands the file to
 * install. Without setUpdateConfig, no check ever finds a new version.
 */
package com.yj.homework.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级: 在后台线程取得升级信息, 服务端的 versioncode 大于已安装的 versionCode 即为新版本。
 * 新版本用对话框提示(强制更新时不能取消), 确认后下载安装包并交给系统安装。
 */
public class UpdateManager {
    private static final String TAG = UpdateManager.class.getSimpleName();
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Created lazily inside the synchronized getInstance, so mContextRef and mConfigClass are
     * shared by all callers.
     */
    private static UpdateManager sInstance;

    // 最近一次 getInstance 传入的界面, 用来显示对话框
    private WeakReference<Context> mContextRef;
    /**
     * A class rather than an instance: each check builds a fresh object with newInstance, so the
     * class needs an accessible no-argument constructor.
     */
    private Class<? extends IUpdateConfig> mConfigClass;

    public interface UpdateEvent {
        /**
         * 有新版本(主线程)。返回 true 表示自己处理, false 时由 UpdateManager 弹出升级对话框。
         */
        boolean onNewUpdate(RTUpdateInfo updateInfo, PackageInfo pinfo);

        /**
         * 没有新版本或检测失败(主线程)
         */
        void onNoUpgrade();
    }

    private UpdateManager() {
    }

    public static synchronized UpdateManager getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
        // Every call replaces the context, so dialogs go to whichever screen asked last. The weak
        // reference lets that screen be collected if it goes away before a check.
        sInstance.mContextRef = new WeakReference<Context>(ctx);
        return sInstance;
    }

    public void setUpdateConfig(Class<? extends IUpdateConfig> configClass) {
        mConfigClass = configClass;
    }

    /**
     * 后台静默检测, 只在有新版本时弹出升级对话框
     */
    public void checkUpdateBack() {
        check(null);
    }

    /**
     * 检测并把结果告诉 event
     */
    public void checkUpdateMain(UpdateEvent event) {
        check(event);
    }

    private void check(final UpdateEvent event) {
        // Both fields are read now, on the calling thread. If the context has already been
        // collected, the method returns at once and neither UpdateEvent callback is called.
        final Context ctx = mContextRef != null ? mContextRef.get() : null;
        final Class<? extends IUpdateConfig> configClass = mConfigClass;
        if (ctx == null) {
            return;
        }
        final Context appCtx = ctx.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                IUpdateConfig config = null;
                JSONObject json = null;
                try {
                    if (configClass != null) {
                        config = configClass.newInstance();
                        json = config.getUpdateInfo(appCtx);
                    }
                } catch (Exception e) {
                    // Any failure, including instantiation, leaves json null, which
                    // initWithJSONObj rejects, so the check ends as no upgrade.
                    Log.w(TAG, "check update failed", e);
                }
                final IUpdateConfig theConfig = config;
                final RTUpdateInfo info = new RTUpdateInfo();
                final PackageInfo pinfo = getPackageInfo(appCtx);
                // A new version needs parsed info, known package info and a strictly larger code.
                // Server "12" against installed 11 is new; "11", or "abc" (parsed as -1), is not.
                final boolean isNew = info.initWithJSONObj(json) && pinfo != null
                        && parseVersionCode(info.versioncode) > pinfo.versionCode;
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isNew) {
                            if (event != null) {
                                event.onNoUpgrade();
                            }
                        } else if (event == null || !event.onNewUpdate(info, pinfo)) {
                            // Reached for a silent check or when the event returned false. It uses
                            // the context captured before the thread started, not a newer one from
                            // getInstance.
                            showUpdateDialog(ctx, info, theConfig);
                        }
                    }
                });
            }
        }).start();
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static int parseVersionCode(String versionCode) {
        try {
            // A null string throws on trim and lands in the catch too, so missing or malformed
            // codes all become -1.
            return Integer.parseInt(versionCode.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean canShowDialog(Context ctx) {
        // Dialogs need an Activity window; an application context or a finishing Activity gets
        // none.
        return ctx instanceof Activity && !((Activity) ctx).isFinishing();
    }

    private void showUpdateDialog(final Context ctx, final RTUpdateInfo info, final IUpdateConfig config) {
        if (!canShowDialog(ctx)) {
            // The found version is dropped here, leaving only a log line.
            Log.w(TAG, "no screen to offer update " + info.versioncode);
            return;
        }
        String title = TextUtils.isEmpty(info.versionname) ? "发现新版本" : "发现新版本 " + info.versionname;
        String message = TextUtils.isEmpty(info.description) ? "有新版本可以更新，是否现在更新？" : info.description;
        // A forced update is not cancelable and gets no negative button below, so the update
        // button is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!info.isforce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clicking the positive button also closes this dialog, so a forced update
                        // reappears only if the download fails.
                        download(ctx, info, config);
                    }
                });
        if (config != null) {
            builder.setIcon(config.launcherIcon());
        }
        if (!info.isforce) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * 下载安装包到缓存目录, 成功后交给系统安装; 强制更新下载失败时再次提示
     */
    private void download(final Context ctx, final RTUpdateInfo info, final IUpdateConfig config) {
        // The application context serves toasts, the file and the installer; ctx is kept for the
        // dialogs.
        final Context appCtx = ctx.getApplicationContext();
        if (TextUtils.isEmpty(info.url)) {
            ToastManager.getInstance(appCtx).show("下载地址无效");
            return;
        }
        final ProgressDialog progress = new ProgressDialog(ctx);
        progress.setTitle("正在下载新版本");
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        // The user cannot dismiss the progress dialog; only the posted result below closes it.
        progress.setCancelable(false);
        progress.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File apk = downloadApk(appCtx, info, progress);
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissing is skipped when the activity is no longer an Activity window
                        // that can show dialogs.
                        if (canShowDialog(ctx)) {
                            progress.dismiss();
                        }
                        if (apk != null) {
                            install(appCtx, apk);
                        } else {
                            ToastManager.getInstance(appCtx).show("下载失败，请稍后重试");
                            if (info.isforce) {
                                // A failed forced download offers the dialog again. This repeats
                                // until a download succeeds or the screen can no longer show
                                // dialogs.
                                showUpdateDialog(ctx, info, config);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private static File downloadApk(Context ctx, RTUpdateInfo info, final ProgressDialog progress) {
        // External cache is preferred. When it is null, the internal cache is used and the file is
        // made world-readable after writing.
        File dir = ctx.getExternalCacheDir();
        boolean internal = dir == null;
        if (internal) {
            dir = ctx.getCacheDir();
        }
        // Named after the version, so a second download of the same version overwrites the earlier
        // file.
        File apk = new File(dir, "update_" + info.versioncode + ".apk");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 becomes an exception, so the catch deletes the file and
            // returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length; the loop then writes without progress
            // updates.
            int total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            // done is a long because done * 100 as an int would overflow from 21,474,837 bytes on.
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    final int percent = (int) (done * 100 / total);
                    // Posts only when the whole percent changes; for example, 2,500,000 of
                    // 10,000,000 bytes gives 25. The dialog gets one update per percent, not one
                    // per 8 KB buffer.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        ThreadUtils.postOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.setProgress(percent);
                            }
                        });
                    }
                }
            }
            out.close();
            // Closing here lets a failed close reach the catch and discard the file. Setting out
            // to null keeps finally from closing it again.
            out = null;
            if (internal) {
                // 安装程序要能读到内部缓存里的文件
                apk.setReadable(true, false);
            }
            return apk;
        } catch (Exception e) {
            Log.w(TAG, "download update failed", e);
            // Removes a partial or empty file so it is never handed to the installer.
            apk.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void install(Context ctx, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
        // Needed because ctx is the application context here, and a non-Activity context can start
        // activities only in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            // If nothing can open the package, the user gets a toast instead of a crash.
            Log.w(TAG, "no installer", e);
            ToastManager.getInstance(ctx).show("无法安装新版本");
        }
    }
}
