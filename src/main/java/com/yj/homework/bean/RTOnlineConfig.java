/*
 * Holds app-wide camera and purchase settings in static fields. They start from built-in defaults
 * and are replaced by server values once load() gets a successful reply. The static block sets the
 * defaults at class init, so the fields are usable before or without any request. load() builds a
 * Loader, which posts the app version and is passed as its own response listener. Its onServerOK
 * hands the Data object to initWithJSONObj, which writes the statics.
 */
package com.yj.homework.bean;

import com.yj.homework.YJApplication;
import com.yj.homework.bean.paras.ParaOnlineConfig;
import com.yj.homework.network.ParsableFromJSON;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.DeviceInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RTOnlineConfig {
    // 电子作业 直拍 高度
    public static int CAMERA_HEIGHT;
    // 电子作业 直拍 宽度
    public static int CAMERA_WIDTH;
    // 电子作业 直拍 模糊
    public static float CAMERA_BLURNESS;
    static {
        // Runs at class init, so readers see 1600 x 1200 and 0.55 even if load() is never called.
        Loader.setDefaultValue();
    }
    // 是否为客户版本
    public static int IsChapterSectionBuy;

    public static void load() {
        Loader l = new Loader();
        l.post();
    }

    static class Loader implements ParsableFromJSON,  ServerUtil.IServerOK {
        @Override
        public boolean initWithJSONObj(JSONObject jObj) {
            if(null == jObj)
                return false;

            // getInt and getDouble throw JSONException when a key is missing or not a number. A
            // single bad key therefore jumps to the catch, which resets all four values, including
            // ones already assigned above.
            try {
                CAMERA_WIDTH = jObj.getInt("PicWidth");
                CAMERA_HEIGHT = jObj.getInt("PicHeight");
                CAMERA_BLURNESS = (float)jObj.getDouble("Ambiguity");
                IsChapterSectionBuy = jObj.getInt("IsChapterSectionBuy");
                // A height of 0 or less resets only width and height to 1200 x 1600; blurness and
                // IsChapterSectionBuy keep the server values.
                if(CAMERA_HEIGHT <= 0){
                    CAMERA_HEIGHT = 1600;       // 1600
                    CAMERA_WIDTH = 1200;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setDefaultValue();
            }

            // Returns true even after falling back to defaults; only null input gives false.
            return true;
        }

        static void setDefaultValue(){
            CAMERA_HEIGHT = 1600;       // 1600
            CAMERA_WIDTH = 1200;
            CAMERA_BLURNESS = 0.55f;
            IsChapterSectionBuy = 0;
        }

        @Override
        public void onServerOK(JSONObject response) {
            // A missing Code reads as 0 through optInt, the same as a success code.
            int code = response.optInt("Code");
            if(code == 0){
                // If Data is absent, optJSONObject yields null, initWithJSONObj returns false and
                // the current values stay as they were.
                initWithJSONObj(response.optJSONObject("Data"));
            }
        }

        public void post() {
            ParaOnlineConfig para = new ParaOnlineConfig();
            para.PlatForm = 1;
            para.ProjectID = 1;
            para.VersionName = DeviceInfoUtil.getVersionName(YJApplication.CTX);
            ServerUtil.postValidJSON("BasicServices/APP/OnLineConfig",para,  null, this);
        }
    }
}
