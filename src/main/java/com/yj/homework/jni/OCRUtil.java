/*
 * Unpacks the OCR data files bundled under the ocr_data assets into the app's private files
 * directory, once per OCR_VERSION. It also provides the paths used for OCR data and saved images.
 * prepareModules reads the stored version from the default shared preferences and does nothing
 * when that version is already at least OCR_VERSION. Otherwise it clears the target directory,
 * copies each asset not already present, and records the new version only after a successful copy.
 */
package com.yj.homework.jni;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.yj.homework.uti.FileUti;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OCRUtil {
    private final static String PREF_NAME = "ocr_version";
    private final static String PREF_PARA_KEY = "key_ocr_version";
    private static final int OCR_VERSION = 100;
    public static final String OCR_DIR = "ocr_data";
    public static String getLocalOCRPath(Context context){
        String localPath = context.getFilesDir().getAbsolutePath();
        File localFile = new File(localPath, OCR_DIR);
        return localFile.getAbsolutePath();
    }

    public static String getImgSaveFolder() {
        String localFile = android.os.Environment.getExternalStorageDirectory().getPath()
                + File.separator + "YJHomework";
        return localFile;
    }

    /**
     * Returns true only when at least one file was copied and no IOException occurred. If every
     * file already existed, or listing or copying fails, it returns false and records no version,
     * so the next call tries again. For example, a fresh install reads 0, which is below 100, so
     * the copy runs.
     */
    public static boolean prepareModules(Context context){
        boolean result = false;
        int oldVersion = getOldOCRVersion(context);
        if (oldVersion >= OCR_VERSION)
            return result;
        String localPath = getLocalOCRPath(context);
        File localFile = new File(localPath);
        if(localFile.exists()){
            FileUti.clearDir(localFile);
            localFile = new File(localPath);
        }

        String[] assetsLists;
        try{
            assetsLists = context.getResources().getAssets().list(OCR_DIR);
        }
        catch (IOException ex){
            return result;
        }
        localFile.mkdirs();
        for (String assets: assetsLists){
            File fTemp = new File(localPath, assets);
            if(!fTemp.exists()){
                try{
                    result = true;
                    fTemp.createNewFile();
                    InputStream is = context.getAssets().open(OCR_DIR + File.separator + assets);
                    OutputStream os = new FileOutputStream(fTemp);
                    byte[] buf = new byte[1024];
                    int len = 0;
                    // read returns -1 at end of stream, which ends the loop; each chunk is at most
                    // 1024 bytes.
                    while((len=is.read(buf)) > 0){
                        os.write(buf, 0, len);
                    }
                    is.close();
                    os.close();
                }catch (IOException e){
                    e.printStackTrace();
                    result = false;
                    // A failed copy abandons the remaining assets and leaves result false.
                    break;
                }
            }
        }
        if (result)
            resetOCRVersion(context, OCR_VERSION);

        return result;
    }

    private static int getOldOCRVersion(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 0 when no version has been stored yet.
        return sharedPref.getInt(PREF_PARA_KEY, 0);
    }
    private static void resetOCRVersion(Context context, int versionCode){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putInt(PREF_PARA_KEY, versionCode);
        ed.commit();
    }
}
