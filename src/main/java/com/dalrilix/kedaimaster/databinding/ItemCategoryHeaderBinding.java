/*
 * Binds the category header card, giving typed access to the add-product icon, the header text and
 * the item count text. inflate creates the card and passes it to bind. bind checks the three
 * children in order and builds the binding, or throws naming the first id it could not find.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/item_category_header.xml} layout resource.
 */
public final class ItemCategoryHeaderBinding implements ViewBinding {
  /**
   * The card itself; getRoot returns it, and bind casts the given view to CardView.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Button to add new category product
   */
  @NonNull
  public final ImageView btnAddProduct;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvItemCount;

  private ItemCategoryHeaderBinding(@NonNull CardView rootView, @NonNull ImageView btnAddProduct,
      @NonNull TextView tvHeader, @NonNull TextView tvItemCount) {
    this.rootView = rootView;
    this.btnAddProduct = btnAddProduct;
    this.tvHeader = tvHeader;
    this.tvItemCount = tvItemCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the card rather than the parent because attachToRoot is false; with attachToParent
    // true the card is added afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_category_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryHeaderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup so that a break carries the id of the first absent child.
      id = R.id.btnAddProduct;
      ImageView btnAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnAddProduct == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvItemCount;
      TextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCount == null) {
        break missingId;
      }

      return new ItemCategoryHeaderBinding((CardView) rootView, btnAddProduct, tvHeader,
          tvItemCount);
    }
    // Reports the missing view by resource name rather than by its bare int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
