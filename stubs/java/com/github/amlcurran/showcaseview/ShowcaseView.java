// Stand-in for ShowcaseView: a dimmed overlay on the activity's content frame that rings the target
// point and shows a text and a button that hides it.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseView extends FrameLayout {

    private final TextView titleView;
    private final TextView textView;
    private final Button button;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Target target = Target.NONE;
    private boolean hideOnTouchOutside;

    ShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xB0000000);
        setClickable(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(dp(4));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setVisibility(GONE);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        column.addView(titleView);
        column.addView(textView);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        button = new Button(context);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        LayoutParams blp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END);
        int m = (int) dp(16);
        blp.setMargins(m, m, m, m);
        addView(button, blp);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setContentText(CharSequence text) {
        textView.setText(text);
    }

    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    public void setTarget(Target target) {
        this.target = target == null ? Target.NONE : target;
        invalidate();
    }

    public void setHideOnTouchOutside(boolean hide) {
        hideOnTouchOutside = hide;
    }

    public boolean isShowing() {
        return getParent() != null && getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (hideOnTouchOutside && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Point p = target.getPoint();
        if (p != null) {
            canvas.drawCircle(p.x, p.y, dp(48), ringPaint);
        }
    }

    public static class Builder {

        private final Activity activity;
        private final ShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new ShowcaseView(activity);
        }

        public Builder setContentTitle(CharSequence title) {
            view.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.setContentText(text);
            return this;
        }

        /** The style is a theme resource in the library; this overlay has one look and ignores it. */
        public Builder setStyle(int theme) {
            return this;
        }

        public Builder hideOnTouchOutside() {
            view.setHideOnTouchOutside(true);
            return this;
        }

        public Builder setTarget(Target target) {
            view.setTarget(target);
            return this;
        }

        /** Adds the overlay over the activity's content and returns it. */
        public ShowcaseView build() {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) {
                content = (ViewGroup) activity.getWindow().getDecorView();
            }
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.show();
            return view;
        }
    }
}
