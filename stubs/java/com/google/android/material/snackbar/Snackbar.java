// Stand-in for the Material Snackbar: a bar with a message and an optional action button, added at
// the bottom of the activity's content frame on show() and removed after its duration.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final int SHORT_MS = 1500;
    private static final int LONG_MS = 2750;

    private final ViewGroup parent;
    private final LinearLayout view;
    private final TextView messageView;
    private final Button actionView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        Context context = parent.getContext();
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xFF323232);
        int pad = dp(context, 12);
        view.setPadding(pad, pad / 2, pad, pad / 2);

        messageView = new TextView(context);
        messageView.setId(appId(context, "snackbar_text"));
        messageView.setTextColor(Color.WHITE);
        messageView.setText(text);
        view.addView(messageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        actionView = new Button(context);
        actionView.setId(appId(context, "snackbar_action"));
        actionView.setBackgroundColor(Color.TRANSPARENT);
        actionView.setVisibility(View.GONE);
        view.addView(actionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static int appId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.NO_ID;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** The content frame holding the given view, else its topmost ViewGroup. */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout && current.getId() == android.R.id.content) {
                return (ViewGroup) current;
            }
            if (current instanceof ViewGroup) {
                fallback = (ViewGroup) current;
            }
            ViewParent p = current.getParent();
            current = p instanceof View ? (View) p : null;
        }
        return fallback;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(parent, text, duration);
    }

    public static Snackbar make(View view, int resId, int duration) {
        return make(view, view.getResources().getText(resId), duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (text == null || text.length() == 0 || listener == null) {
            actionView.setVisibility(View.GONE);
            actionView.setOnClickListener(null);
        } else {
            actionView.setText(text);
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    dismiss();
                }
            });
        }
        return this;
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        return setAction(view.getContext().getText(resId), listener);
    }

    public Snackbar setActionTextColor(int color) {
        actionView.setTextColor(color);
        return this;
    }

    public Snackbar setText(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public Snackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNow();
                }
            });
        }
    }

    private void showNow() {
        handler.removeCallbacks(dismissRunnable);
        if (view.getParent() == null) {
            if (parent instanceof FrameLayout) {
                parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            } else {
                parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        if (duration != LENGTH_INDEFINITE) {
            int ms = duration == LENGTH_SHORT ? SHORT_MS : duration == LENGTH_LONG ? LONG_MS : duration;
            handler.postDelayed(dismissRunnable, ms);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(dismissRunnable);
            return;
        }
        ViewParent p = view.getParent();
        if (p instanceof ViewGroup) {
            ((ViewGroup) p).removeView(view);
        }
    }
}
