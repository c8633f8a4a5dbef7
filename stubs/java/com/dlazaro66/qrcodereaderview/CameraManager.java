// Stand-in for QRCodeReaderView's camera manager: opens the back camera and starts or stops its
// preview; a start asked for before the camera is open happens once it opens.
package com.dlazaro66.qrcodereaderview;

import android.hardware.Camera;

public class CameraManager {
    private Camera mCamera;
    private boolean mPreviewWanted;

    /** Opens the first camera; null when there is none or it can't be opened. */
    Camera open() {
        if (mCamera == null) {
            try {
                mCamera = Camera.getNumberOfCameras() > 0 ? Camera.open(0) : null;
            } catch (RuntimeException e) {
                mCamera = null;
            }
        }
        return mCamera;
    }

    void close() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    void resumePreview() {
        if (mPreviewWanted && mCamera != null) {
            mCamera.startPreview();
        }
    }

    public void startPreview() {
        mPreviewWanted = true;
        resumePreview();
    }

    public void stopPreview() {
        mPreviewWanted = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
