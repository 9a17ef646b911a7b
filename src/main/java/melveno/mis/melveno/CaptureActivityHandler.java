package melveno.mis.melveno;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

/**
 * Drives the scan screen: starts the preview, hands decoded results (message R.id.activity_sys,
 * obj = Result) to CaptureActivity.handleDecode, and restarts scanning on R.id.action_settings.
 */
public final class CaptureActivityHandler extends Handler {

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet,
                                  CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        // formats, hints and character set are for the frame decoder; the camera stand-in sends no frames
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.action_settings) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.activity_sys) {
            if (state == State.DONE) {
                return;
            }
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj, null, 1.0f);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        removeMessages(R.id.activity_sys);
        removeMessages(R.id.action_settings);
    }

    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            activity.drawViewfinder();
        }
    }
}
