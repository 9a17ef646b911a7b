package melveno.mis.melveno;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service the main screen starts; nothing binds to it or sends it work.
 */
public class MPOSService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
