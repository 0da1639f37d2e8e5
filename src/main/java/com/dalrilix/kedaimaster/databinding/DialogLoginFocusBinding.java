/*
 * Gives typed access to the seven child views of the dialog_login_focus layout, whose root is a
 * CardView: a nested CardView, two TextViews, two EditTexts, a CheckBox and a ProgressBar.
 * Creation runs through inflate into bind, or through bind alone. bind resolves the children in a
 * fixed order and only then builds the instance, so every field is non-null. The class stores the
 * views and reads nothing from them.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

public final class DialogLoginFocusBinding implements ViewBinding {

    /**
     * The root and dialogBtnSubmit are both CardViews but separate objects: findChildViewById
     * skips the root itself, so the root can never satisfy the dialogBtnSubmit lookup.
     */
    private final CardView rootView;

    public final CardView dialogBtnSubmit;

    public final TextView dialogBtnText;

    public final EditText dialogPasswordET;

    public final CheckBox dialogPasswordToggle;

    public final ProgressBar dialogPb;

    public final TextView dialogTitle;

    public final EditText dialogUsernameET;

    private DialogLoginFocusBinding(
            CardView rootView,
            CardView dialogBtnSubmit,
            TextView dialogBtnText,
            EditText dialogPasswordET,
            CheckBox dialogPasswordToggle,
            ProgressBar dialogPb,
            TextView dialogTitle,
            EditText dialogUsernameET) {
        this.rootView = rootView;
        this.dialogBtnSubmit = dialogBtnSubmit;
        this.dialogBtnText = dialogBtnText;
        this.dialogPasswordET = dialogPasswordET;
        this.dialogPasswordToggle = dialogPasswordToggle;
        this.dialogPb = dialogPb;
        this.dialogTitle = dialogTitle;
        this.dialogUsernameET = dialogUsernameET;
    }

    @Override
    public CardView getRoot() {
        return this.rootView;
    }

    public static DialogLoginFocusBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogLoginFocusBinding inflate(
            LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added to the parent only when asked; asking with a
        // null parent throws NullPointerException from addView.
        View root = layoutInflater.inflate(R.layout.dialog_login_focus, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is dialogBtnSubmit, dialogBtnText, dialogPasswordET, dialogPasswordToggle,
     * dialogPb, dialogTitle, dialogUsernameET; the first null result stops the chain, and its id
     * stays in id for the message.
     */
    public static DialogLoginFocusBinding bind(View rootView) {
        int id = R.id.dialogBtnSubmit;
        CardView dialogBtnSubmit = ViewBindings.findChildViewById(rootView, id);
        if (dialogBtnSubmit != null) {
            id = R.id.dialogBtnText;
            TextView dialogBtnText = ViewBindings.findChildViewById(rootView, id);
            if (dialogBtnText != null) {
                id = R.id.dialogPasswordET;
                // Each result is assigned to its declared type without a check, so a view with the
                // right id but another class, for example a TextView where an EditText is
                // expected, throws ClassCastException here.
                EditText dialogPasswordET = ViewBindings.findChildViewById(rootView, id);
                if (dialogPasswordET != null) {
                    id = R.id.dialogPasswordToggle;
                    CheckBox dialogPasswordToggle = ViewBindings.findChildViewById(rootView, id);
                    if (dialogPasswordToggle != null) {
                        id = R.id.dialogPb;
                        ProgressBar dialogPb = ViewBindings.findChildViewById(rootView, id);
                        if (dialogPb != null) {
                            id = R.id.dialogTitle;
                            TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
                            if (dialogTitle != null) {
                                id = R.id.dialogUsernameET;
                                EditText dialogUsernameET = ViewBindings.findChildViewById(rootView, id);
                                if (dialogUsernameET != null) {
                                    // Casting the root to CardView is the last step, so a root of
                                    // another type is only detected after all seven children are
                                    // found.
                                    return new DialogLoginFocusBinding(
                                            (CardView) rootView,
                                            dialogBtnSubmit,
                                            dialogBtnText,
                                            dialogPasswordET,
                                            dialogPasswordToggle,
                                            dialogPb,
                                            dialogTitle,
                                            dialogUsernameET);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands the failing id to a package:type/name string, and the message
        // names one view only, however many are absent.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
