// Stand-in for AndroidX DrawerLayout: a FrameLayout whose drawer child (the one laid out with a
// start/end layout_gravity, else the second child) is shown on open and hidden on close.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int STATE_IDLE = 0;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;
    private View fallbackDrawer;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // drawers start closed
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)) {
                child.setVisibility(GONE);
            }
        }
        if (getChildCount() > 1 && !hasGravityDrawer()) {
            fallbackDrawer = getChildAt(1);
            fallbackDrawer.setVisibility(GONE);
        }
    }

    /** @deprecated kept because callers use it; replaces the listener it set before. */
    @Deprecated
    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() == VISIBLE) {
            return;
        }
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        if (listener != null) {
            listener.onDrawerSlide(drawer, 1f);
            listener.onDrawerOpened(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer == null || drawer.getVisibility() != VISIBLE) {
            return;
        }
        drawer.setVisibility(GONE);
        if (listener != null) {
            listener.onDrawerSlide(drawer, 0f);
            listener.onDrawerClosed(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    private int absoluteSide(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawerView(View child) {
        if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return false;
        }
        int g = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        if (g == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        int side = absoluteSide(g);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private boolean hasGravityDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawerView(getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    private View findDrawer(int gravity) {
        int wanted = absoluteSide(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawerView(child)
                    && absoluteSide(((FrameLayout.LayoutParams) child.getLayoutParams()).gravity) == wanted) {
                return child;
            }
        }
        if (!hasGravityDrawer() && getChildCount() > 1) {
            // no child names a side: the second child is the drawer (remembered, as bringToFront moves it)
            if (fallbackDrawer == null || fallbackDrawer.getParent() != this) {
                fallbackDrawer = getChildAt(1);
            }
            return fallbackDrawer;
        }
        return null;
    }
}
