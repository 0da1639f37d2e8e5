/*
 * Wraps the custom_simple_spinner_item layout, a lone TextView root that doubles as the text1
 * field; inflate hands the new view to bind, which only null-checks and casts it.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.dalrilix.kedaimaster.R;

public final class CustomSimpleSpinnerItemBinding implements ViewBinding {

    private final TextView rootView;
    public final TextView text1;

    private CustomSimpleSpinnerItemBinding(
            TextView rootView,
            TextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    public TextView getRoot() {
        return this.rootView;
    }

    public static CustomSimpleSpinnerItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CustomSimpleSpinnerItemBinding inflate(
            LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Attaching with a null parent fails at addView with NullPointerException.
        View root = layoutInflater.inflate(R.layout.custom_simple_spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CustomSimpleSpinnerItemBinding bind(View rootView) {
        if (rootView != null) {
            // With no child lookup, this cast is the only type check: a non-TextView root throws
            // ClassCastException, while a null root reaches the NullPointerException below.
            TextView text1 = (TextView) rootView;
            return new CustomSimpleSpinnerItemBinding((TextView) rootView, text1);
        }
        throw new NullPointerException("rootView");
    }
}
