/*
 * Binds the fragment_cart layout to one object holding final references to its CoordinatorLayout
 * root and to the buttons, lists, spinner, card views, text views, images, SwipeRefreshLayout and
 * ProgressBar inside it. Both inflate methods inflate the layout and then call bind, while callers
 * holding an already inflated root may call bind directly. bind finds each id below the root,
 * stops at the first that is absent and throws with that id's name, and otherwise passes the found
 * views to the private constructor. The constructor's parameter order differs from both the field
 * order and the lookup order, so the call in bind must follow the parameter list.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

public final class FragmentCartBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, typed as the CoordinatorLayout that bind
     * casts the root to.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull public final FrameLayout onlineOrderContainer;
    @NonNull public final LinearLayout layoutSwitchButtons;
    @NonNull public final Button btnShowCart;
    @NonNull public final Button btnShowHistory;
    @NonNull public final LinearLayout layoutToggleFilter;
    @NonNull public final ImageView ivArrowFilter;

    @NonNull public final LinearLayout cartContainer;
    @NonNull public final RecyclerView rvCart;

    /**
     * Declared here but taken as the second-to-last constructor parameter, so field order tells
     * nothing about where each view goes in the argument list.
     */
    @NonNull public final ImageView mainLogo;

    @NonNull public final LinearLayout historyContainer;
    @NonNull public final RecyclerView rvHistoryTransaction;
    @NonNull public final TextView tvTotalPaid;
    @NonNull public final CardView cardTotalPaid;

    @NonNull public final Spinner spinnerDateFilter;
    @NonNull public final Button btnCustomDate;
    @NonNull public final Button btnPrintSummary;
    @NonNull public final TextView titleToolbar;
    /**
     * Typed CardView, not Button. Its lookup in bind throws ClassCastException if the layout gives
     * this id a view of another class.
     */
    @NonNull public final CardView btnOrder;
    @NonNull public final TextView emptyText;
    @NonNull public final ImageView emptyImg;

    @NonNull public final LinearLayout layoutFilterPendapatan;
    @NonNull public final TextView tvSelectedRange;

    @NonNull public final LinearLayout layoutCashCashless;
    @NonNull public final TextView tvCashAmount;
    @NonNull public final TextView tvCashCount;
    @NonNull public final TextView tvCashlessAmount;
    @NonNull public final TextView tvCashlessCount;

    /**
     * These three are separate lookups, so each needs its own id in the layout for bind to
     * succeed.
     */
    @NonNull public final LinearLayout emptyHistoryContainer;
    @NonNull public final ImageView imgEmptyHistory;
    @NonNull public final TextView textEmptyHistory;

    @NonNull public final SwipeRefreshLayout swiper;
    @NonNull public final ProgressBar progressBarLoading;

    @NonNull public final TextView tvTotalPaidCount;

    /**
     * Takes the root and then every view in a fixed positional order. Many parameters share a
     * type, so swapping two TextView or LinearLayout arguments at the call in bind still compiles
     * but wires each field to the wrong view.
     */
    private FragmentCartBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull FrameLayout onlineOrderContainer,
            @NonNull LinearLayout layoutSwitchButtons,
            @NonNull Button btnShowCart,
            @NonNull Button btnShowHistory,
            @NonNull LinearLayout layoutToggleFilter,
            @NonNull ImageView ivArrowFilter,
            @NonNull LinearLayout cartContainer,
            @NonNull RecyclerView rvCart,
            @NonNull LinearLayout historyContainer,
            @NonNull RecyclerView rvHistoryTransaction,
            @NonNull TextView tvTotalPaid,
            @NonNull CardView cardTotalPaid,
            @NonNull Spinner spinnerDateFilter,
            @NonNull Button btnCustomDate,
            @NonNull Button btnPrintSummary,
            @NonNull CardView btnOrder,
            @NonNull TextView emptyText,
            @NonNull ImageView emptyImg,
            @NonNull LinearLayout layoutFilterPendapatan,
            @NonNull TextView tvSelectedRange,
            @NonNull LinearLayout layoutCashCashless,
            @NonNull TextView tvCashAmount,
            @NonNull TextView tvCashCount,
            @NonNull TextView tvCashlessAmount,
            @NonNull TextView tvCashlessCount,
            @NonNull LinearLayout emptyHistoryContainer,
            @NonNull ImageView imgEmptyHistory,
            @NonNull TextView textEmptyHistory,
            @NonNull SwipeRefreshLayout swiper,
            @NonNull ProgressBar progressBarLoading,
            @NonNull TextView tvTotalPaidCount,
            @NonNull ImageView mainLogo,
            @NonNull TextView titleToolbar
    ) {
        this.rootView = rootView;
        this.onlineOrderContainer = onlineOrderContainer;
        this.layoutSwitchButtons = layoutSwitchButtons;
        this.btnShowCart = btnShowCart;
        this.btnShowHistory = btnShowHistory;
        this.layoutToggleFilter = layoutToggleFilter;
        this.ivArrowFilter = ivArrowFilter;
        this.cartContainer = cartContainer;
        this.mainLogo = mainLogo;
        this.rvCart = rvCart;
        this.historyContainer = historyContainer;
        this.rvHistoryTransaction = rvHistoryTransaction;
        this.tvTotalPaid = tvTotalPaid;
        this.cardTotalPaid = cardTotalPaid;
        this.spinnerDateFilter = spinnerDateFilter;
        this.btnCustomDate = btnCustomDate;
        this.btnPrintSummary = btnPrintSummary;
        this.btnOrder = btnOrder;
        this.emptyText = emptyText;
        this.emptyImg = emptyImg;
        this.layoutFilterPendapatan = layoutFilterPendapatan;
        this.tvSelectedRange = tvSelectedRange;
        this.layoutCashCashless = layoutCashCashless;
        this.tvCashAmount = tvCashAmount;
        this.tvCashCount = tvCashCount;
        this.tvCashlessAmount = tvCashlessAmount;
        this.tvCashlessCount = tvCashlessCount;
        this.emptyHistoryContainer = emptyHistoryContainer;
        this.imgEmptyHistory = imgEmptyHistory;
        this.textEmptyHistory = textEmptyHistory;
        this.swiper = swiper;
        this.progressBarLoading = progressBarLoading;
        this.tvTotalPaidCount = tvTotalPaidCount;
        // Because every field is final, the constructor must assign each exactly once for the
        // class to compile. Adding a view therefore means adding a field, a parameter, an
        // assignment here, a lookup in bind and an argument in its constructor call.
        this.titleToolbar = titleToolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        // Returns the same root object that bind received, so adding it to or removing it from a
        // container moves the whole bound view tree.
        return rootView;
    }

    @NonNull
    public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root gets no container layout params and stays detached until
        // the caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCartBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, because a true flag would make the
        // inflater return the parent rather than the CoordinatorLayout root that bind needs. The
        // parent still supplies layout params.
        View root = inflater.inflate(R.layout.fragment_cart, parent, false);
        // With attachToParent true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static FragmentCartBinding bind(@NonNull View rootView) {
        // Only finds views and changes no text, visibility, adapter or listener, so each view
        // keeps what the layout declared until the caller sets it.
        int id;
        // Lookups run in alphabetical order of id name and stop at the first null. For example, if
        // both tvCashAmount and btnOrder were absent, only btnOrder is reported, since id still
        // holds its value at the break.
        missingId:
        {
            // findChildViewById returns a type inferred from the receiving variable. A view found
            // under this id but of another class therefore throws ClassCastException on assignment
            // instead of producing null.
            id = R.id.btnCustomDate;
            Button btnCustomDate = ViewBindings.findChildViewById(rootView, id);
            if (btnCustomDate == null) break missingId;

            id = R.id.btnOrder;
            CardView btnOrder = ViewBindings.findChildViewById(rootView, id);
            if (btnOrder == null) break missingId;

            id = R.id.btnPrintSummary;
            Button btnPrintSummary = ViewBindings.findChildViewById(rootView, id);
            if (btnPrintSummary == null) break missingId;

            id = R.id.btnShowCart;
            Button btnShowCart = ViewBindings.findChildViewById(rootView, id);
            if (btnShowCart == null) break missingId;

            id = R.id.btnShowHistory;
            Button btnShowHistory = ViewBindings.findChildViewById(rootView, id);
            if (btnShowHistory == null) break missingId;

            id = R.id.cardTotalPaid;
            CardView cardTotalPaid = ViewBindings.findChildViewById(rootView, id);
            if (cardTotalPaid == null) break missingId;

            id = R.id.cartContainer;
            LinearLayout cartContainer = ViewBindings.findChildViewById(rootView, id);
            if (cartContainer == null) break missingId;

            id = R.id.emptyHistoryContainer;
            LinearLayout emptyHistoryContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyHistoryContainer == null) break missingId;

            id = R.id.emptyImg;
            ImageView emptyImg = ViewBindings.findChildViewById(rootView, id);
            if (emptyImg == null) break missingId;

            id = R.id.emptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) break missingId;

            id = R.id.historyContainer;
            LinearLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
            if (historyContainer == null) break missingId;

            id = R.id.imgEmptyHistory;
            ImageView imgEmptyHistory = ViewBindings.findChildViewById(rootView, id);
            if (imgEmptyHistory == null) break missingId;

            id = R.id.ivArrowFilter;
            ImageView ivArrowFilter = ViewBindings.findChildViewById(rootView, id);
            if (ivArrowFilter == null) break missingId;

            id = R.id.layoutCashCashless;
            LinearLayout layoutCashCashless = ViewBindings.findChildViewById(rootView, id);
            if (layoutCashCashless == null) break missingId;

            id = R.id.layoutFilterPendapatan;
            LinearLayout layoutFilterPendapatan = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilterPendapatan == null) break missingId;

            id = R.id.layoutSwitchButtons;
            LinearLayout layoutSwitchButtons = ViewBindings.findChildViewById(rootView, id);
            if (layoutSwitchButtons == null) break missingId;

            id = R.id.layoutToggleFilter;
            LinearLayout layoutToggleFilter = ViewBindings.findChildViewById(rootView, id);
            if (layoutToggleFilter == null) break missingId;

            id = R.id.mainLogo;
            ImageView mainLogo = ViewBindings.findChildViewById(rootView, id);
            if (mainLogo == null) break missingId;

            id = R.id.onlineOrderContainer;
            FrameLayout onlineOrderContainer = ViewBindings.findChildViewById(rootView, id);
            if (onlineOrderContainer == null) break missingId;

            id = R.id.progressBarLoading;
            ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressBarLoading == null) break missingId;

            id = R.id.rvCart;
            RecyclerView rvCart = ViewBindings.findChildViewById(rootView, id);
            if (rvCart == null) break missingId;

            id = R.id.rvHistoryTransaction;
            RecyclerView rvHistoryTransaction = ViewBindings.findChildViewById(rootView, id);
            if (rvHistoryTransaction == null) break missingId;

            id = R.id.spinnerDateFilter;
            Spinner spinnerDateFilter = ViewBindings.findChildViewById(rootView, id);
            if (spinnerDateFilter == null) break missingId;

            id = R.id.swiper;
            SwipeRefreshLayout swiper = ViewBindings.findChildViewById(rootView, id);
            if (swiper == null) break missingId;

            id = R.id.textEmptyHistory;
            TextView textEmptyHistory = ViewBindings.findChildViewById(rootView, id);
            if (textEmptyHistory == null) break missingId;

            id = R.id.titleToolbar;
            TextView titleToolbar = ViewBindings.findChildViewById(rootView, id);
            if (titleToolbar == null) break missingId;

            id = R.id.tvCashAmount;
            TextView tvCashAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvCashAmount == null) break missingId;

            id = R.id.tvCashCount;
            TextView tvCashCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCashCount == null) break missingId;

            id = R.id.tvCashlessAmount;
            TextView tvCashlessAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvCashlessAmount == null) break missingId;

            id = R.id.tvCashlessCount;
            TextView tvCashlessCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCashlessCount == null) break missingId;

            id = R.id.tvSelectedRange;
            TextView tvSelectedRange = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectedRange == null) break missingId;

            id = R.id.tvTotalPaid;
            TextView tvTotalPaid = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalPaid == null) break missingId;

            id = R.id.tvTotalPaidCount;
            // Last check. Past it, every local holds a found view.
            TextView tvTotalPaidCount = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalPaidCount == null) break missingId;

            // The cast throws ClassCastException if the root passed to bind is not a
            // CoordinatorLayout. Arguments follow the constructor's parameter order, which puts
            // mainLogo and titleToolbar last, not the lookup order above.
            return new FragmentCartBinding(
                    (CoordinatorLayout) rootView,
                    onlineOrderContainer,
                    layoutSwitchButtons,
                    btnShowCart,
                    btnShowHistory,
                    layoutToggleFilter,
                    ivArrowFilter,
                    cartContainer,
                    rvCart,
                    historyContainer,
                    rvHistoryTransaction,
                    tvTotalPaid,
                    cardTotalPaid,
                    spinnerDateFilter,
                    btnCustomDate,
                    btnPrintSummary,
                    btnOrder,
                    emptyText,
                    emptyImg,
                    layoutFilterPendapatan,
                    tvSelectedRange,
                    layoutCashCashless,
                    tvCashAmount,
                    tvCashCount,
                    tvCashlessAmount,
                    tvCashlessCount,
                    emptyHistoryContainer,
                    imgEmptyHistory,
                    textEmptyHistory,
                    swiper,
                    progressBarLoading,
                    tvTotalPaidCount,
                    mainLogo,
                    titleToolbar
            );
        }
        // Reached only through a break, with id holding the missing view's id. getResourceName
        // turns it into its package:type/entry name, so the message ends in id/tvTotalPaidCount
        // when only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
