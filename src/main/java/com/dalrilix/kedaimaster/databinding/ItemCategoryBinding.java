/*
 * Wraps one category list row and exposes its two action icons, two card containers, the icon and
 * the name text as typed, final fields. inflate creates the row from its layout without attaching
 * it to a parent and hands it to bind. bind looks up the six children in a fixed order and builds
 * the binding only if every one is present; otherwise it throws with the resource name of the
 * first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/item_category.xml} layout resource.
 */
public final class ItemCategoryBinding implements ViewBinding {
  /**
   * Top of the row; getRoot returns it, and bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Button to delete category
   */
  @NonNull
  public final ImageView btnDeleteCategory;

  /**
   * Button to edit category
   */
  @NonNull
  public final ImageView btnEditCategory;

  /**
   * Category card container
   */
  @NonNull
  public final CardView cardCategory;

  /**
   * Category menu container
   */
  @NonNull
  public final CardView categoryMenuContainer;

  /**
   * Category icon
   */
  @NonNull
  public final ImageView icon;

  /**
   * Category name
   */
  @NonNull
  public final TextView nameCategory;

  private ItemCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDeleteCategory, @NonNull ImageView btnEditCategory,
      @NonNull CardView cardCategory, @NonNull CardView categoryMenuContainer,
      @NonNull ImageView icon, @NonNull TextView nameCategory) {
    this.rootView = rootView;
    this.btnDeleteCategory = btnDeleteCategory;
    this.btnEditCategory = btnEditCategory;
    this.cardCategory = cardCategory;
    this.categoryMenuContainer = categoryMenuContainer;
    this.icon = icon;
    this.nameCategory = nameCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: nothing is attached, and layout parameters from the row's
    // root are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the row rather than the parent; a true
    // attachToParent then adds the row by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Assigning id before every lookup means a break leaves id set to the view just found
      // missing; e.g. a row without the edit icon reports btnEditCategory after btnDeleteCategory
      // has passed.
      id = R.id.btnDeleteCategory;
      ImageView btnDeleteCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteCategory == null) {
        break missingId;
      }

      id = R.id.btnEditCategory;
      ImageView btnEditCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCategory == null) {
        break missingId;
      }

      id = R.id.cardCategory;
      CardView cardCategory = ViewBindings.findChildViewById(rootView, id);
      if (cardCategory == null) {
        break missingId;
      }

      id = R.id.categoryMenuContainer;
      CardView categoryMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (categoryMenuContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.nameCategory;
      TextView nameCategory = ViewBindings.findChildViewById(rootView, id);
      if (nameCategory == null) {
        break missingId;
      }

      // Only reached with all six views found; the cast fails if the root is not a
      // ConstraintLayout.
      return new ItemCategoryBinding((ConstraintLayout) rootView, btnDeleteCategory,
          btnEditCategory, cardCategory, categoryMenuContainer, icon, nameCategory);
    }
    // Resolves the int id to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
