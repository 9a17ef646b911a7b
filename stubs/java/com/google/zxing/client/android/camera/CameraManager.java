// Stand-in for the camera manager of zxing's Android scanner app
// (com.google.zxing.client.android.camera, not published as a library), with the app's 4-argument
// constructor. The camera is a device: no preview frames are produced; the stand-in keeps the
// driver, focus, torch and framing settings so the scan screen can run.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private final Context context;
    private final int displayRotation;
    private boolean autoFocus;
    private boolean torchOn;
    private boolean open;
    private boolean previewing;
    private int requestedCameraId = -1;
    private int manualWidth;
    private int manualHeight;
    private Rect framingRect;

    public CameraManager(Context context, int displayRotation, boolean autoFocus, boolean torchOn) {
        this.context = context;
        this.displayRotation = displayRotation;
        this.autoFocus = autoFocus;
        this.torchOn = torchOn;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No preview surface");
        }
        open = true;
        if (manualWidth > 0 && manualHeight > 0) {
            setManualFramingRect(manualWidth, manualHeight);
        }
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        stopPreview();
        open = false;
        framingRect = null;
    }

    public synchronized void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    public synchronized void setTorch(boolean newSetting) {
        torchOn = newSetting;
    }

    public synchronized void setAutoFocus(boolean newSetting) {
        autoFocus = newSetting;
    }

    public synchronized void setManualCameraId(int cameraId) {
        requestedCameraId = cameraId;
    }

    /** Framing rectangle of the given size centred on the screen. */
    public synchronized void setManualFramingRect(int width, int height) {
        manualWidth = width;
        manualHeight = height;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int w = Math.min(width, metrics.widthPixels);
        int h = Math.min(height, metrics.heightPixels);
        int left = (metrics.widthPixels - w) / 2;
        int top = (metrics.heightPixels - h) / 2;
        framingRect = new Rect(left, top, left + w, top + h);
    }

    /** The area of the screen where barcodes are looked for; null while the driver is closed. */
    public synchronized Rect getFramingRect() {
        if (!open) {
            return null;
        }
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int w = metrics.widthPixels * 5 / 8;
            int h = metrics.heightPixels * 5 / 8;
            setManualFramingRect(w, Math.min(w, h));
            manualWidth = 0;
            manualHeight = 0;
        }
        return framingRect;
    }
}
