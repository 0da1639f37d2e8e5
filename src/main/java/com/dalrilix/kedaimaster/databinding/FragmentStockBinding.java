/*
 * Binds the stock layout, a LinearLayout root with eight required children: a Button, an
 * ImageButton, an ImageView, a CardView, a nested LinearLayout, a RecyclerView, a
 * SwipeRefreshLayout and a TextView. Either inflate overload hands the inflated root to bind. bind
 * checks the children in a fixed order and builds the binding only when all are found, throwing
 * otherwise. The binding keeps referencing the same view objects for as long as it is held.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/fragment_stock.xml} layout resource.
 */
public final class FragmentStockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddStock;

  @NonNull
  public final ImageButton btnCloseInfo;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final CardView infoCard;

  /**
   * Same class as the root, but this is a separate view found by id below the root, not the root
   * itself.
   */
  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final RecyclerView rvStock;

  @NonNull
  public final SwipeRefreshLayout swiper;

  @NonNull
  public final TextView textEmpty;

  private FragmentStockBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddStock,
      @NonNull ImageButton btnCloseInfo, @NonNull ImageView imgEmpty, @NonNull CardView infoCard,
      @NonNull LinearLayout loadingContainer, @NonNull RecyclerView rvStock,
      @NonNull SwipeRefreshLayout swiper, @NonNull TextView textEmpty) {
    this.rootView = rootView;
    this.btnAddStock = btnAddStock;
    this.btnCloseInfo = btnCloseInfo;
    this.imgEmpty = imgEmpty;
    this.infoCard = infoCard;
    this.loadingContainer = loadingContainer;
    this.rvStock = rvStock;
    this.swiper = swiper;
    this.textEmpty = textEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the root's layout_ attributes have no container to resolve
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_stock, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStockBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the first missing view.
    missingId: {
      // Lookups follow alphabetical id order. If btnAddStock and textEmpty are both missing, only
      // btnAddStock is reported.
      id = R.id.btnAddStock;
      Button btnAddStock = ViewBindings.findChildViewById(rootView, id);
      if (btnAddStock == null) {
        break missingId;
      }

      id = R.id.btnCloseInfo;
      ImageButton btnCloseInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseInfo == null) {
        break missingId;
      }

      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.infoCard;
      CardView infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      // If the view under this id is not a LinearLayout, the assignment throws ClassCastException
      // before the null check runs.
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.rvStock;
      RecyclerView rvStock = ViewBindings.findChildViewById(rootView, id);
      if (rvStock == null) {
        break missingId;
      }

      id = R.id.swiper;
      SwipeRefreshLayout swiper = ViewBindings.findChildViewById(rootView, id);
      if (swiper == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type makes this cast throw
      // ClassCastException.
      return new FragmentStockBinding((LinearLayout) rootView, btnAddStock, btnCloseInfo, imgEmpty,
          infoCard, loadingContainer, rvStock, swiper, textEmpty);
    }
    // id here is the last value assigned before the break. For example, it is R.id.swiper when
    // every view up to rvStock exists and swiper does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
