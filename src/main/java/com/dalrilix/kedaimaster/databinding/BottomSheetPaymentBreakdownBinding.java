/*
 * Keeps typed references to the views of the bottom_sheet_payment_breakdown layout: a LinearLayout
 * root, one Button, two CardViews and six TextViews. Both inflate overloads end in bind, and bind
 * can also be called on a view tree that already exists. bind resolves every child before the
 * private constructor runs, so a returned binding has no null field. The instance keeps no other
 * state.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

public final class BottomSheetPaymentBreakdownBinding implements ViewBinding {
    public final Button btnCloseModal;
    public final CardView cardCash;
    public final CardView cardCashless;
    /**
     * Private and exposed only through getRoot, whose LinearLayout return type narrows
     * ViewBinding's View so callers need no cast.
     */
    private final LinearLayout rootView;
    public final TextView tvModalTotalCount;
    public final TextView tvModalTotalPaid;
    public final TextView tvTotalCash;
    public final TextView tvTotalCashCount;
    public final TextView tvTotalCashless;
    public final TextView tvTotalCashlessCount;

    /**
     * Private, so bind is the only way to build one; the constructor copies its arguments and
     * checks none of them.
     */
    private BottomSheetPaymentBreakdownBinding(
            LinearLayout rootView,
            Button btnCloseModal,
            CardView cardCash,
            CardView cardCashless,
            TextView tvModalTotalCount,
            TextView tvModalTotalPaid,
            TextView tvTotalCash,
            TextView tvTotalCashCount,
            TextView tvTotalCashless,
            TextView tvTotalCashlessCount) {
        this.rootView = rootView;
        this.btnCloseModal = btnCloseModal;
        this.cardCash = cardCash;
        this.cardCashless = cardCashless;
        this.tvModalTotalCount = tvModalTotalCount;
        this.tvModalTotalPaid = tvModalTotalPaid;
        this.tvTotalCash = tvTotalCash;
        this.tvTotalCashCount = tvTotalCashCount;
        this.tvTotalCashless = tvTotalCashless;
        this.tvTotalCashlessCount = tvTotalCashlessCount;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent and no attaching, so the root gets no layout parameters derived from a
     * container.
     */
    public static BottomSheetPaymentBreakdownBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static BottomSheetPaymentBreakdownBinding inflate(
            LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false and the view is added afterwards by hand, so the parent
        // only shapes the root's layout parameters; attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = layoutInflater.inflate(R.layout.bottom_sheet_payment_breakdown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is reassigned before each lookup, so when a lookup returns null and control falls out of
     * the nesting, id still holds the one that failed.
     */
    public static BottomSheetPaymentBreakdownBinding bind(View rootView) {
        int id = R.id.btnCloseModal;
        // The lookup searches beneath rootView and binds its result to Button without a check, so
        // a view with this id but another class throws ClassCastException.
        Button btnCloseModal = ViewBindings.findChildViewById(rootView, id);
        if (btnCloseModal != null) {
            id = R.id.cardCash;
            CardView cardCash = ViewBindings.findChildViewById(rootView, id);
            if (cardCash != null) {
                id = R.id.cardCashless;
                CardView cardCashless = ViewBindings.findChildViewById(rootView, id);
                if (cardCashless != null) {
                    id = R.id.tvModalTotalCount;
                    TextView tvModalTotalCount = ViewBindings.findChildViewById(rootView, id);
                    if (tvModalTotalCount != null) {
                        id = R.id.tvModalTotalPaid;
                        TextView tvModalTotalPaid = ViewBindings.findChildViewById(rootView, id);
                        if (tvModalTotalPaid != null) {
                            id = R.id.tvTotalCash;
                            TextView tvTotalCash = ViewBindings.findChildViewById(rootView, id);
                            if (tvTotalCash != null) {
                                id = R.id.tvTotalCashCount;
                                TextView tvTotalCashCount = ViewBindings.findChildViewById(rootView, id);
                                if (tvTotalCashCount != null) {
                                    id = R.id.tvTotalCashless;
                                    TextView tvTotalCashless = ViewBindings.findChildViewById(rootView, id);
                                    if (tvTotalCashless != null) {
                                        id = R.id.tvTotalCashlessCount;
                                        TextView tvTotalCashlessCount = ViewBindings.findChildViewById(rootView, id);
                                        if (tvTotalCashlessCount != null) {
                                            // The root is cast only here, so a root that is not a
                                            // LinearLayout fails with ClassCastException after all
                                            // nine children were found.
                                            return new BottomSheetPaymentBreakdownBinding(
                                                    (LinearLayout) rootView,
                                                    btnCloseModal,
                                                    cardCash,
                                                    cardCashless,
                                                    tvModalTotalCount,
                                                    tvModalTotalPaid,
                                                    tvTotalCash,
                                                    tvTotalCashCount,
                                                    tvTotalCashless,
                                                    tvTotalCashlessCount);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if cardCashless is absent, id equals R.id.cardCashless and getResourceName
        // gives its package:type/name form; lookups after it never run, so only the first gap is
        // reported.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
