/*
 * Binds the eight TextViews of the dialog_history_detail layout under a LinearLayout root to
 * public fields. Both inflate overloads funnel into bind, which is also the entry point for a tree
 * inflated elsewhere. bind confirms every child before calling the private constructor, so a
 * binding either has all eight views or is never created. Nothing is cached or shared between
 * instances.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

public final class DialogHistoryDetailBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvDate;
    public final TextView tvItems;
    public final TextView tvNotes;
    public final TextView tvPaymentType;
    public final TextView tvRefNo;
    public final TextView tvServingType;
    public final TextView tvStatus;
    public final TextView tvTotal;

    /**
     * Fields are set from arguments that bind has already null-checked; the constructor itself
     * checks nothing.
     */
    private DialogHistoryDetailBinding(
            LinearLayout rootView,
            TextView tvDate,
            TextView tvItems,
            TextView tvNotes,
            TextView tvPaymentType,
            TextView tvRefNo,
            TextView tvServingType,
            TextView tvStatus,
            TextView tvTotal) {
        this.rootView = rootView;
        this.tvDate = tvDate;
        this.tvItems = tvItems;
        this.tvNotes = tvNotes;
        this.tvPaymentType = tvPaymentType;
        this.tvRefNo = tvRefNo;
        this.tvServingType = tvServingType;
        this.tvStatus = tvStatus;
        this.tvTotal = tvTotal;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DialogHistoryDetailBinding inflate(LayoutInflater layoutInflater) {
        // Shortcut with a null parent and false, leaving the root unattached and without
        // parent-derived layout parameters.
        return inflate(layoutInflater, null, false);
    }

    public static DialogHistoryDetailBinding inflate(
            LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false; the parent, if any, only shapes the root's layout
        // parameters, and the view is added below only on request.
        View root = layoutInflater.inflate(R.layout.dialog_history_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks children from tvDate to tvTotal in order; each failed lookup leaves its id in the id
     * variable, which is what the exception reports.
     */
    public static DialogHistoryDetailBinding bind(View rootView) {
        int id = R.id.tvDate;
        TextView tvDate = ViewBindings.findChildViewById(rootView, id);
        if (tvDate != null) {
            id = R.id.tvItems;
            TextView tvItems = ViewBindings.findChildViewById(rootView, id);
            if (tvItems != null) {
                id = R.id.tvNotes;
                TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
                if (tvNotes != null) {
                    id = R.id.tvPaymentType;
                    TextView tvPaymentType = ViewBindings.findChildViewById(rootView, id);
                    if (tvPaymentType != null) {
                        id = R.id.tvRefNo;
                        TextView tvRefNo = ViewBindings.findChildViewById(rootView, id);
                        if (tvRefNo != null) {
                            id = R.id.tvServingType;
                            TextView tvServingType = ViewBindings.findChildViewById(rootView, id);
                            if (tvServingType != null) {
                                id = R.id.tvStatus;
                                TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
                                if (tvStatus != null) {
                                    id = R.id.tvTotal;
                                    TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
                                    if (tvTotal != null) {
                                        // The LinearLayout cast has no check, so a root of another
                                        // type throws ClassCastException only after all eight
                                        // lookups succeed.
                                        return new DialogHistoryDetailBinding(
                                                (LinearLayout) rootView,
                                                tvDate,
                                                tvItems,
                                                tvNotes,
                                                tvPaymentType,
                                                tvRefNo,
                                                tvServingType,
                                                tvStatus,
                                                tvTotal);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first absent view is named: if tvNotes is missing, id still equals R.id.tvNotes
        // and the message ends with that id's package:type/name string.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
