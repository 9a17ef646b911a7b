package melveno.mis.melveno;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley RequestQueue for the application, made on first use from its context. A new
 * application object (a new process) gets a new queue; the old one is stopped.
 */
public class MySingleton {

    private static MySingleton instance;
    private RequestQueue requestQueue;
    private final Context context;

    private MySingleton(Context context) {
        this.context = context;
    }

    public static synchronized MySingleton getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            if (instance != null && instance.requestQueue != null) {
                instance.requestQueue.stop();
            }
            instance = new MySingleton(app);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
