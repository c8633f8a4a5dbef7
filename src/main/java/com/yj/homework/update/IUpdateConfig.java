package com.yj.homework.update;

import android.content.Context;

import org.json.JSONObject;

/**
 * 升级检测的配置: 对话框图标与取得升级信息的方式。
 * 实现类要有无参构造函数, 由 UpdateManager 创建。
 */
public interface IUpdateConfig {
    /**
     * 升级对话框的图标
     */
    int launcherIcon();

    /**
     * 同步取得升级信息(App_UpgradeAPP 的 Data), 失败时为 null。在后台线程调用。
     */
    JSONObject getUpdateInfo(Context ctx);
}
