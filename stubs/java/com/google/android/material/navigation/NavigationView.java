// Stand-in for the Material NavigationView: a FrameLayout holding the menu given by the layout
// attribute "menu" (and the "headerLayout" view), shown as a column of clickable rows.
package com.google.android.material.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationView extends android.widget.FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private final LinearLayout column;
    private final List<View> headers = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();
    private OnNavigationItemSelectedListener listener;
    private String shownState = "";

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        menu = new PopupMenu(context, this).getMenu();
        ScrollView scroll = new ScrollView(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int menuRes = attributeResource(attrs, "menu");
        int headerRes = attributeResource(attrs, "headerLayout");
        if (headerRes != 0) {
            inflateHeaderView(headerRes);
        }
        if (menuRes != 0) {
            inflateMenu(menuRes);
        }
    }

    private static int attributeResource(AttributeSet attrs, String name) {
        if (attrs == null) {
            return 0;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String attrName = attrs.getAttributeName(i);
            if (attrName != null && (attrName.equals(name) || attrName.endsWith(":" + name))) {
                return attrs.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    public void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, menu);
        refreshRows();
    }

    public View inflateHeaderView(int res) {
        View header = LayoutInflater.from(getContext()).inflate(res, column, false);
        addHeaderView(header);
        return header;
    }

    public void addHeaderView(View view) {
        column.addView(view, headers.size());
        headers.add(view);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshRows();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && column != null && menu != null) {
            refreshRows();
        }
    }

    /** Rebuilds the rows when an item's title, visibility or enabled state changed. */
    public void refreshRows() {
        String state = describe(menu);
        if (state.equals(shownState)) {
            return;
        }
        shownState = state;
        for (View row : rows) {
            column.removeView(row);
        }
        rows.clear();
        addRows(menu, false);
    }

    private static String describe(Menu m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.size(); i++) {
            MenuItem item = m.getItem(i);
            sb.append(item.getItemId()).append(item.isVisible()).append(item.isEnabled())
                    .append(item.getTitle()).append('|');
            if (item.hasSubMenu()) {
                sb.append('[').append(describe(item.getSubMenu())).append(']');
            }
        }
        return sb.toString();
    }

    private void addRows(Menu m, boolean indented) {
        for (int i = 0; i < m.size(); i++) {
            final MenuItem item = m.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            row.setPadding(indented ? pad * 2 : pad, pad / 2, pad, pad / 2);
            row.setTag(item);
            row.setEnabled(item.isEnabled());
            if (item.hasSubMenu()) {
                // a submenu's own title is a heading; its items follow as rows
                row.setAlpha(0.6f);
                column.addView(row);
                rows.add(row);
                addRows(item.getSubMenu(), true);
                continue;
            }
            row.setClickable(true);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
                        item.setChecked(true);
                    }
                }
            });
            column.addView(row);
            rows.add(row);
        }
    }
}
