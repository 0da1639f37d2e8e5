/*
 * Binds the dashboard layout, whose CoordinatorLayout root holds eleven required views: two
 * ImageViews, a Button, a ConstraintLayout panel, a ProgressBar, two RecyclerViews, an AppCompat
 * SearchView, a SwipeRefreshLayout and two TextViews. The inflate overloads only produce a root
 * view. bind resolves every child by id, however deeply nested, and either returns a binding with
 * all eleven fields set or throws. Because the constructor is private, callers can rely on each
 * field being non-null for the binding's lifetime.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/fragment_dashboard.xml} layout resource.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView addMenu;

  @NonNull
  public final ImageView addNewProduct;

  @NonNull
  public final Button btnCheckout;

  @NonNull
  public final ConstraintLayout orderPanelContainer;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final RecyclerView rvProduct;

  /**
   * This is the AppCompat SearchView, not android.widget.SearchView. The layout must use the same
   * class, or bind fails its cast.
   */
  @NonNull
  public final SearchView searchViewProduct;

  @NonNull
  public final SwipeRefreshLayout swiper;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView tvOrderTotal;

  private FragmentDashboardBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView addMenu,
      @NonNull ImageView addNewProduct, @NonNull Button btnCheckout,
      @NonNull ConstraintLayout orderPanelContainer, @NonNull ProgressBar pb,
      @NonNull RecyclerView rvCategories, @NonNull RecyclerView rvProduct,
      @NonNull SearchView searchViewProduct, @NonNull SwipeRefreshLayout swiper,
      @NonNull TextView textView7, @NonNull TextView tvOrderTotal) {
    this.rootView = rootView;
    this.addMenu = addMenu;
    this.addNewProduct = addNewProduct;
    this.btnCheckout = btnCheckout;
    this.orderPanelContainer = orderPanelContainer;
    this.pb = pb;
    this.rvCategories = rvCategories;
    this.rvProduct = rvProduct;
    this.searchViewProduct = searchViewProduct;
    this.swiper = swiper;
    this.textView7 = textView7;
    this.tvOrderTotal = tvOrderTotal;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so attachment is decided only by attachToParent below. The
    // parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the first missing view.
    missingId: {
      // Lookups are in alphabetical order of id. With both addMenu and swiper absent, the break
      // happens at addMenu, and only that id is reported.
      id = R.id.addMenu;
      ImageView addMenu = ViewBindings.findChildViewById(rootView, id);
      if (addMenu == null) {
        break missingId;
      }

      id = R.id.addNewProduct;
      ImageView addNewProduct = ViewBindings.findChildViewById(rootView, id);
      if (addNewProduct == null) {
        break missingId;
      }

      id = R.id.btnCheckout;
      Button btnCheckout = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckout == null) {
        break missingId;
      }

      id = R.id.orderPanelContainer;
      // findChildViewById searches below rootView rather than only among its direct children, so
      // this panel is found even when it sits inside another container.
      ConstraintLayout orderPanelContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderPanelContainer == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.rvProduct;
      RecyclerView rvProduct = ViewBindings.findChildViewById(rootView, id);
      if (rvProduct == null) {
        break missingId;
      }

      id = R.id.searchViewProduct;
      SearchView searchViewProduct = ViewBindings.findChildViewById(rootView, id);
      if (searchViewProduct == null) {
        break missingId;
      }

      id = R.id.swiper;
      // A view with this id of another type fails the implicit cast on assignment with
      // ClassCastException, not with the missing-view message.
      SwipeRefreshLayout swiper = ViewBindings.findChildViewById(rootView, id);
      if (swiper == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.tvOrderTotal;
      TextView tvOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTotal == null) {
        break missingId;
      }

      // All eleven lookups succeeded here. The cast still throws ClassCastException if the root
      // element is not a CoordinatorLayout.
      return new FragmentDashboardBinding((CoordinatorLayout) rootView, addMenu, addNewProduct,
          btnCheckout, orderPanelContainer, pb, rvCategories, rvProduct, searchViewProduct, swiper,
          textView7, tvOrderTotal);
    }
    // Example: a layout lacking tvOrderTotal passes the ten earlier checks and breaks with id
    // equal to R.id.tvOrderTotal. The message then ends with <package>:id/tvOrderTotal.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
