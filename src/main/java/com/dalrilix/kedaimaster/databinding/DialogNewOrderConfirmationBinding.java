/*
 * Exposes the fifteen child views of the dialog_new_order_confirmation layout under a ScrollView
 * root: three CardViews, three TextViews and three ProgressBars whose names pair with those cards,
 * plus six more TextViews. The two inflate overloads both hand the new tree to bind, and bind may
 * also be called on an existing tree. It checks all fifteen children before the private
 * constructor runs, so a binding always has every field set. Instances hold only these references.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

public final class DialogNewOrderConfirmationBinding implements ViewBinding {
    /**
     * The CardView, TextView and ProgressBar fields come in three groups sharing a name stem
     * (BayarNanti, Cancel, Confirm); the binding only exposes them and leaves any coordination
     * between a card, its label and its progress bar to callers.
     */
    public final CardView btnBayarNanti;
    public final TextView btnBayarNantiText;
    public final CardView btnCancel;
    public final TextView btnCancelText;
    public final CardView btnConfirmPayment;
    public final TextView btnConfirmText;
    public final ProgressBar pbBayarNanti;
    public final ProgressBar pbCancel;
    public final ProgressBar pbConfirm;
    /**
     * Private and typed as ScrollView so getRoot can return it without callers casting.
     */
    private final ScrollView rootView;
    public final TextView tvCustomerInfo;
    public final TextView tvItems;
    public final TextView tvNotes;
    public final TextView tvPaymentType;
    public final TextView tvRefNo;
    public final TextView tvTotal;

    /**
     * Parameter order differs from field declaration order, which is harmless because each field
     * is assigned by name; bind must still pass views in exactly this parameter order, since many
     * share the TextView type and a swap would compile.
     */
    private DialogNewOrderConfirmationBinding(
            ScrollView rootView,
            CardView btnBayarNanti,
            TextView btnBayarNantiText,
            CardView btnCancel,
            TextView btnCancelText,
            CardView btnConfirmPayment,
            TextView btnConfirmText,
            ProgressBar pbBayarNanti,
            ProgressBar pbCancel,
            ProgressBar pbConfirm,
            TextView tvCustomerInfo,
            TextView tvItems,
            TextView tvNotes,
            TextView tvPaymentType,
            TextView tvRefNo,
            TextView tvTotal) {
        this.rootView = rootView;
        this.btnBayarNanti = btnBayarNanti;
        this.btnBayarNantiText = btnBayarNantiText;
        this.btnCancel = btnCancel;
        this.btnCancelText = btnCancelText;
        this.btnConfirmPayment = btnConfirmPayment;
        this.btnConfirmText = btnConfirmText;
        this.pbBayarNanti = pbBayarNanti;
        this.pbCancel = pbCancel;
        this.pbConfirm = pbConfirm;
        this.tvCustomerInfo = tvCustomerInfo;
        this.tvItems = tvItems;
        this.tvNotes = tvNotes;
        this.tvPaymentType = tvPaymentType;
        this.tvRefNo = tvRefNo;
        this.tvTotal = tvTotal;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Passes null and false, so the root is inflated with no parent-derived layout parameters and
     * left unattached for the caller to place.
     */
    public static DialogNewOrderConfirmationBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogNewOrderConfirmationBinding inflate(
            LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false; the optional parent only shapes the root's layout
        // parameters, and the view is added below only when attachToParent is true, which with a
        // null parent throws NullPointerException at addView.
        View root = layoutInflater.inflate(R.layout.dialog_new_order_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Fifteen lookups nest one inside the next in a fixed order, from btnBayarNanti to tvTotal; id
     * is overwritten before each, so on the first null result, falling out of the nesting leaves
     * the failing id for the message.
     */
    public static DialogNewOrderConfirmationBinding bind(View rootView) {
        int id = R.id.btnBayarNanti;
        // findChildViewById looks beneath rootView, not at it, and its result is bound to the
        // declared type without a check, so an id found on a view of another class throws
        // ClassCastException rather than reaching the missing-view message.
        CardView btnBayarNanti = ViewBindings.findChildViewById(rootView, id);
        if (btnBayarNanti != null) {
            id = R.id.btnBayarNantiText;
            TextView btnBayarNantiText = ViewBindings.findChildViewById(rootView, id);
            if (btnBayarNantiText != null) {
                id = R.id.btnCancel;
                CardView btnCancel = ViewBindings.findChildViewById(rootView, id);
                if (btnCancel != null) {
                    id = R.id.btnCancelText;
                    TextView btnCancelText = ViewBindings.findChildViewById(rootView, id);
                    if (btnCancelText != null) {
                        id = R.id.btnConfirmPayment;
                        CardView btnConfirmPayment = ViewBindings.findChildViewById(rootView, id);
                        if (btnConfirmPayment != null) {
                            id = R.id.btnConfirmText;
                            TextView btnConfirmText = ViewBindings.findChildViewById(rootView, id);
                            if (btnConfirmText != null) {
                                id = R.id.pbBayarNanti;
                                ProgressBar pbBayarNanti = ViewBindings.findChildViewById(rootView, id);
                                if (pbBayarNanti != null) {
                                    id = R.id.pbCancel;
                                    ProgressBar pbCancel = ViewBindings.findChildViewById(rootView, id);
                                    if (pbCancel != null) {
                                        id = R.id.pbConfirm;
                                        ProgressBar pbConfirm = ViewBindings.findChildViewById(rootView, id);
                                        if (pbConfirm != null) {
                                            id = R.id.tvCustomerInfo;
                                            TextView tvCustomerInfo = ViewBindings.findChildViewById(rootView, id);
                                            if (tvCustomerInfo != null) {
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
                                                                id = R.id.tvTotal;
                                                                TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
                                                                if (tvTotal != null) {
                                                                    // Only here is the root cast to ScrollView; a
                                                                    // different root type throws ClassCastException
                                                                    // after every child has been found.
                                                                    return new DialogNewOrderConfirmationBinding(
                                                                            (ScrollView) rootView,
                                                                            btnBayarNanti,
                                                                            btnBayarNantiText,
                                                                            btnCancel,
                                                                            btnCancelText,
                                                                            btnConfirmPayment,
                                                                            btnConfirmText,
                                                                            pbBayarNanti,
                                                                            pbCancel,
                                                                            pbConfirm,
                                                                            tvCustomerInfo,
                                                                            tvItems,
                                                                            tvNotes,
                                                                            tvPaymentType,
                                                                            tvRefNo,
                                                                            tvTotal);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if btnCancelText is absent, the first three lookups succeed, id holds
        // R.id.btnCancelText, and the message ends with its package:type/name; later views are
        // never searched, so other gaps go unreported.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
