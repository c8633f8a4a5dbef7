/*
 * Keeps a process-wide map from remote audio addresses to local file paths, so playback can use a
 * local copy when one has been registered.
 */
package com.yj.homework.audio;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AudioWrapManager {
    private static AudioWrapManager _instance_ = null;
    private Map<String,String> mapRemote2Local = new HashMap<String, String>();

    protected AudioWrapManager() {

    }

    public synchronized void clear() {
        mapRemote2Local.clear();
    }

    /**
     * The argument order is local first, but the map is keyed by remote; adding the same remote
     * again replaces its local path.
     */
    public synchronized void add(String local, String remote) {
        mapRemote2Local.put(remote,local);
    }

    /**
     * Returns the local path registered for remote, or remote itself when none, or an empty one,
     * is stored.
     */
    public synchronized String replaceOnExists(String remote) {
        String file = mapRemote2Local.get(remote);
        if (!TextUtils.isEmpty(file)) {
            return file;
        }

        return remote;
    }

    public static AudioWrapManager instance() {
        if (_instance_ == null) {
            _instance_ = new AudioWrapManager();
        }

        return _instance_;
    }

}
