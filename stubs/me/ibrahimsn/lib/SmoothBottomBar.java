// Stand-in for the SmoothBottomBar library (me.ibrahimsn.lib): a horizontal bar that inflates the
// menu resource given in app:menu and shows one equal-width item per menu entry. Tapping an item
// marks it selected (bold text on a lighter background) and reports its position to the listener.
package me.ibrahimsn.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class SmoothBottomBar extends LinearLayout {
    private static final int SELECTED_BACKGROUND = 0x33FFFFFF;

    private OnItemSelectedListener onItemSelectedListener;
    private int selectedIndex = 0;

    public SmoothBottomBar(Context context) {
        this(context, null);
    }

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        // The "menu" attribute belongs to the app's resources, so it is looked up by name.
        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        int menuRes = 0;
        if (attrs != null && menuAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{menuAttr});
            menuRes = a.getResourceId(0, 0);
            a.recycle();
        }
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                addItem(context, menu.getItem(i).getTitle(), i);
            }
        }
        updateSelection();
    }

    private void addItem(Context context, CharSequence title, int position) {
        TextView item = new TextView(context);
        item.setText(title);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setGravity(Gravity.CENTER);
        item.setClickable(true);
        item.setOnClickListener(v -> {
            selectedIndex = position;
            updateSelection();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelect(position);
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            item.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            item.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            item.setSelected(selected);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }
}
