/*
 * Scans QR codes with the camera view and routes each decoded text. Text that starts with a listed
 * prefix and ends with TAIL_HTTP opens ActivityQRCodeComplete with an id taken from the URL, and
 * this screen closes. Any other http or https text opens the in-app web page with preview stopped,
 * and this screen stays in the back stack. Everything else only shows a toast. The camera preview
 * follows the activity lifecycle, starting in onResume and stopping in onPause.
 */
package com.yj.homework;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.MyQRCodeReaderView;
import com.yj.homework.view.ScanMaskView;

public class ActivityQRCode extends BackableActivity implements QRCodeReaderView.OnQRCodeReadListener {

    public final static String QRCODE_UUID = "qrcode_uuid";

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_qr, null);

        mydecoderview = (MyQRCodeReaderView) ViewFinder.findViewById(vRes, R.id.qrcode_view);
        mask_view = (ScanMaskView) ViewFinder.findViewById(vRes, R.id.mask_view);

        mydecoderview.setOnQRCodeReadListener(this);

        return vRes;
    }

    public static final String[] PREF_HTTP_LIST = {
            "http://www.scanhost.example",
            "https://www.scanhost.example",
            "http://www.scanhost.example",
            "https://www.scanhost.example"
    };

    public static final String COMMON_HTTP = "http://";
    public static final String COMMON_HTTPS = "https://";
    public static final String TAIL_HTTP = "&projectid=4";//以此结尾的是扫描大纲

    /**
     * Plain prefix match against PREF_HTTP_LIST. It is called only after text has been checked as
     * non-empty.
     */
    private boolean isSupport(String text) {
        for (String pre : PREF_HTTP_LIST) {
            if (text.startsWith(pre)) return true;
        }
        return false;
    }


    private MyQRCodeReaderView mydecoderview;
    private ScanMaskView mask_view;

    @Override
    public void onQRCodeRead(final String text, PointF[] points) {
        if (!TextUtils.isEmpty(text) && isSupport(text) && text.endsWith(TAIL_HTTP)) {
            Intent intent = new Intent(this, ActivityQRCodeComplete.class);
            // TAIL_HTTP is cut off before the id is extracted, so it never ends up in the id.
            intent.putExtra(ActivityQRCode.QRCODE_UUID, getUUIDFromUrl(text.substring(0, text.length() - TAIL_HTTP.length())));
            startActivity(intent);
            finish();

        } else if (!TextUtils.isEmpty(text) && (text.startsWith(COMMON_HTTP) || text.startsWith(COMMON_HTTPS))) {
            Intent intent = new Intent(this, ActivityYJBaseWeb.class);
            intent.putExtra("WebURL", text.trim());
            // Preview is stopped before the web page opens because this activity is not finished.
            // onResume restarts the preview on return.
            mydecoderview.getCameraManager().stopPreview();
            startActivity(intent);
        } else {
            ToastManager.getInstance(getApplication()).show(getString(R.string.desc_scan_not_yqj_url));
        }
    }

    /**
     * Both callbacks are left empty, so a missing camera or an empty frame gives no feedback.
     */
    @Override
    public void cameraNotFound() {

    }

    @Override
    public void QRCodeNotFoundOnCamImage() {


    }

    /**
     * Returns the part after the first '?' minus its first five characters, or "" when there is no
     * query or it is five characters or shorter. For example, "...?uuid=abc123" gives
     * "uuid=abc123", which becomes "abc123". Any text after a second '?' is dropped.
     */
    public String getUUIDFromUrl(String url) {

        String uuid = "";
        String str[] = url.split("\\?");
        if (str.length > 1 && str[1].length() > 5) {
            MyDebug.e("-----------:" + str[1].substring(5));
            uuid = str[1].substring(5);
        }

        return uuid;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mydecoderview.getCameraManager().startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mydecoderview.getCameraManager().stopPreview();
    }
}
