/*
 * Wraps the custom_simple_spinner_dropdown_item layout, whose root is itself a single
 * CheckedTextView, so rootView and text1 point at the same object and bind searches for no
 * children.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.viewbinding.ViewBinding;

import com.dalrilix.kedaimaster.R;

public final class CustomSimpleSpinnerDropdownItemBinding implements ViewBinding {

    private final CheckedTextView rootView;
    public final CheckedTextView text1;

    private CustomSimpleSpinnerDropdownItemBinding(
            CheckedTextView rootView,
            CheckedTextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    public CheckedTextView getRoot() {
        return this.rootView;
    }

    public static CustomSimpleSpinnerDropdownItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CustomSimpleSpinnerDropdownItemBinding inflate(
            LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added by hand only when attachToParent is true, so the
        // parent only supplies layout parameters.
        View root = layoutInflater.inflate(R.layout.custom_simple_spinner_dropdown_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView throws NullPointerException with the message "rootView"; a non-null root
     * that is not a CheckedTextView fails the cast with ClassCastException instead.
     */
    public static CustomSimpleSpinnerDropdownItemBinding bind(View rootView) {
        if (rootView != null) {
            CheckedTextView text1 = (CheckedTextView) rootView;
            return new CustomSimpleSpinnerDropdownItemBinding((CheckedTextView) rootView, text1);
        }
        throw new NullPointerException("rootView");
    }
}
