/*
 * Holds typed references to the views of one cart row: two round quantity buttons, the quantity
 * text and two category text views. inflate builds the row from its layout and passes it to bind.
 * bind can also be called on an existing row: it finds each child by id and either returns a
 * binding through the private constructor or throws, naming the first view it could not find.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A view binding for the {@code res/layout/item_cart.xml} layout resource.
 */
public final class ItemCartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The button that increments item qty
   */
  @NonNull
  public final CircleImageView addQty;

  /**
   * TextView for category name
   */
  @NonNull
  public final TextView categoryName;

  /**
   * TextView for category price
   */
  @NonNull
  public final TextView categoryPrice;

  /**
   * The button that decrements item qty
   */
  @NonNull
  public final CircleImageView minQty;

  /**
   * TextView for item quantity
   */
  @NonNull
  public final TextView qty;

  private ItemCartBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView addQty,
      @NonNull TextView categoryName, @NonNull TextView categoryPrice,
      @NonNull CircleImageView minQty, @NonNull TextView qty) {
    this.rootView = rootView;
    this.addQty = addQty;
    this.categoryName = categoryName;
    this.categoryPrice = categoryPrice;
    this.minQty = minQty;
    this.qty = qty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the row itself, which bind needs,
    // rather than the parent. Attaching is done afterwards by hand, so attachToParent may be true
    // only when parent is non-null.
    View root = inflater.inflate(R.layout.item_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCartBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it holding the id of the view just
      // missed; checks run in field order and stop at the first miss.
      id = R.id.addQty;
      CircleImageView addQty = ViewBindings.findChildViewById(rootView, id);
      if (addQty == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.categoryPrice;
      TextView categoryPrice = ViewBindings.findChildViewById(rootView, id);
      if (categoryPrice == null) {
        break missingId;
      }

      id = R.id.minQty;
      CircleImageView minQty = ViewBindings.findChildViewById(rootView, id);
      if (minQty == null) {
        break missingId;
      }

      id = R.id.qty;
      TextView qty = ViewBindings.findChildViewById(rootView, id);
      if (qty == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the cast requires the row's root to be a
      // ConstraintLayout.
      return new ItemCartBinding((ConstraintLayout) rootView, addQty, categoryName, categoryPrice,
          minQty, qty);
    }
    // Converts the numeric id to its full resource name so the exception message says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
