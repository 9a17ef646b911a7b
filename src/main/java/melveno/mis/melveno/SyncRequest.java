package melveno.mis.melveno;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * One JSON POST to the e-invoicing server, sent on MySingleton's queue. The answer's HTTP status
 * and text reach the caller also when the server refuses the request; status 0 and no text when no
 * answer came. The server's address and the device's certificate and secret (its Basic
 * credentials) are kept in the "einvoice" settings.
 */
public class SyncRequest extends Request<String> {

    /** Receives the server's answer on the main thread. */
    public interface Answer {
        void onAnswer(int status, String body);
    }

    /** Receives a read answer on the main thread. */
    public interface Result<T> {
        void onResult(T result);
    }

    private final String body;
    private final String user;
    private final String password;
    private final Answer answer;
    private int status;

    public SyncRequest(String url, String body, String user, String password, final Answer answer) {
        super(Method.POST, url, error -> {
            NetworkResponse r = error.networkResponse;
            answer.onAnswer(r == null ? 0 : r.statusCode, r == null || r.data == null ? null : new String(r.data, StandardCharsets.UTF_8));
        });
        this.body = body;
        this.user = user;
        this.password = password;
        this.answer = answer;
        // no retry: a one-time code is spent by the first try, and a repeated invoice breaks the hash chain
        setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        setShouldCache(false);
    }

    /** Posts a body to the path of the server in the settings, with the device's credentials when it has them. */
    public static void post(Context context, String path, String body, Answer answer) {
        SharedPreferences s = settings(context);
        MySingleton.getInstance(context).addToRequestQueue(new SyncRequest(s.getString("url", "") + path, body,
                s.getString("certificate", null), s.getString("secret", null), answer));
    }

    public static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("einvoice", Context.MODE_PRIVATE);
    }

    /** Gson for the models; dates go as ISO text (yyyy-MM-dd). */
    public static Gson gson() {
        return new GsonBuilder().registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
            public void write(JsonWriter out, LocalDate date) throws IOException {
                out.value(date == null ? null : date.toString());
            }

            public LocalDate read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return LocalDate.parse(in.nextString());
            }
        }).create();
    }

    /** The answer read as the given type; null when there is no answer or it cannot be read. */
    public static <T> T parse(String body, Type type) {
        try {
            return body == null ? null : gson().<T>fromJson(body, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** SHA-256 of the bytes, in Base64: an invoice's hash, which the next invoice carries. */
    public static String hash(byte[] bytes) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] getBody() {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        if (user != null && password != null) {
            headers.put("Authorization", "Basic " + Base64.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        status = response.statusCode;
        return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
    }

    @Override
    protected void deliverResponse(String response) {
        answer.onAnswer(status, response);
    }
}
