// Stand-in for the Notify helper library: builds and posts a platform Notification through
// NotificationManager, on its own channel.
package com.application.isradeleon.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class Notify {

    public static final String CHANNEL_ID = "notify_channel";
    private static final String CHANNEL_NAME = "Notifications";

    private static int nextId = 1;

    private final Context context;
    private String title = "";
    private String content = "";
    private Intent action;
    private int colorRes;
    private boolean largeCircularIcon;
    private boolean autoCancel = true;
    private int id;

    private Notify(Context context) {
        this.context = context;
        synchronized (Notify.class) {
            this.id = nextId++;
        }
    }

    public static Notify build(Context context) {
        return new Notify(context);
    }

    public Notify setTitle(String title) {
        this.title = title;
        return this;
    }

    public Notify setContent(String content) {
        this.content = content;
        return this;
    }

    /** The activity intent opened when the notification is tapped. */
    public Notify setAction(Intent action) {
        this.action = action;
        return this;
    }

    /** A colour resource id (R.color.*), not a colour value. */
    public Notify setColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    /** Shows the app icon, cut to a circle, as the large icon. */
    public Notify largeCircularIcon() {
        this.largeCircularIcon = true;
        return this;
    }

    public Notify setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public Notify setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID)
                : new Notification.Builder(context);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(content)
                .setStyle(new Notification.BigTextStyle().bigText(content))
                .setAutoCancel(autoCancel);
        if (colorRes != 0) {
            try {
                builder.setColor(context.getColor(colorRes));
            } catch (Resources.NotFoundException e) {
                // no such colour: the system colour is used
            }
        }
        if (largeCircularIcon) {
            Bitmap circle = circularAppIcon();
            if (circle != null) {
                builder.setLargeIcon(circle);
            }
        }
        if (action != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, action,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    private Bitmap circularAppIcon() {
        try {
            Drawable d = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            Bitmap src;
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                src = ((BitmapDrawable) d).getBitmap();
            } else {
                int w = Math.max(1, d.getIntrinsicWidth());
                int h = Math.max(1, d.getIntrinsicHeight());
                src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(src);
                d.setBounds(0, 0, w, h);
                d.draw(c);
            }
            int size = Math.min(src.getWidth(), src.getHeight());
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
