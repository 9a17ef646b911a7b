/*
 * Plays a short bundled beep sound and/or a vibration as feedback. The constructor calls
 * updatePrefs, which builds and prepares a MediaPlayer once. playBeepSoundAndVibrate starts it,
 * and onCompletion rewinds it so the same player can be replayed. onError releases and rebuilds
 * the player, or finishes the activity if the media server died, and close releases it. Methods
 * that touch mediaPlayer are synchronized on the instance.
 */
package melveno.mis.melveno;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Manages beeps and vibrations.
 */
public final class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    public static final String TAG = BeepManager.class.getSimpleName();

    public final Activity activity;
    public MediaPlayer mediaPlayer;
    public boolean shouldBeep;
    public boolean shouldVibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;

        updatePrefs(false,true);
    }

    /**
     * A requested beep is turned off unless the ringer mode is normal, so silent or vibrate mode
     * mutes it; a false input always stays false.
     */
    public static boolean isBeepAllowed(boolean shouldBeep, Context activity) {
        if (shouldBeep) {
            AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                shouldBeep = false;
            }
        }
        return shouldBeep;
    }


    public synchronized void updatePrefs(boolean isvibrate,boolean isbeep) {


        shouldBeep = isBeepAllowed(isbeep,activity);




        shouldVibrate =  isvibrate;

        // Creation depends on isbeep rather than shouldBeep, so the player is prepared even while
        // the ringer is muted; a non-null player is reused, not rebuilt.
        if (isbeep && mediaPlayer == null) {
            // play on the music stream
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = createPlayer(activity);
        }



    }

    public final MediaPlayer createPlayer(Context activity) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The descriptor is closed whether or not setDataSource succeeds.
                file.close();
            }
            mediaPlayer.setVolume(0.10f, 0.10f);

            // Prepared synchronously here so that later start calls can play at once.
            mediaPlayer.prepare();

            return mediaPlayer;
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            mediaPlayer.release();
            // Returns null on failure; playBeepSoundAndVibrate checks for null before starting.
            return null;
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (shouldBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (shouldVibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200L);
        }
    }

    @Override
    synchronized  public void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the beep has finished playing, rewind to queue up another one.
        mp.seekTo(0);
    }

    @Override
    synchronized  public boolean onError(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // the media server died, so finish the activity
            activity.finish();
        } else {
            // possibly media player error, so release and recreate
            mp.release();
            mediaPlayer = null;

            // Rebuilds the player, which also resets shouldVibrate to false. Returning true marks
            // the error as handled, so the completion listener is not called for it.
            updatePrefs(false,true);
        }
        return true;
    }
}
