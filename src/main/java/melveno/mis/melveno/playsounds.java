package melveno.mis.melveno;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short sound (R.raw.beep, R.raw.errorsu) once.
 */
public class playsounds {

    public void playsound(Context context, int resId) {
        MediaPlayer player = MediaPlayer.create(context, resId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
