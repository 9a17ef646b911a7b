// Stand-in for the helper of zxing's Android scanner app (com.google.zxing.client.android, not
// published as a library) which switches the torch from the light sensor. The sensor is a device:
// this stand-in keeps the camera reference only and never changes the torch.
package com.google.zxing.client.android;

import android.content.Context;

import com.google.zxing.client.android.camera.CameraManager;

public final class AmbientLightManager {

    private final Context context;
    private CameraManager cameraManager;

    public AmbientLightManager(Context context) {
        this.context = context;
    }

    public void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void stop() {
        cameraManager = null;
    }
}
