/*
 * Handles intents on the IntentService worker thread, passing on only those whose action equals
 * TYPE_MSG to handleMessage and ignoring every other action.
 */
package com.yj.homework.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

public class ServiceStatics extends IntentService {

    /**
     * Prefixing the action with the fully qualified class name keeps it distinct from other
     * actions.
     */
    private static final String TYPE_MSG = ServiceStatics.class.getName() + ".message";

    public ServiceStatics() {
        super(ServiceStatics.class.getSimpleName());
    }

    public ServiceStatics(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (TextUtils.equals(TYPE_MSG, intent.getAction())) {
            handleMessage(intent);
        }
    }

    private void handleMessage(Intent intent) {

    }
}
