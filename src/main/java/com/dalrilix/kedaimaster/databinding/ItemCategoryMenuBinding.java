/*
 * Binds the small category action menu, whose two FrameLayout children act as the delete and edit
 * targets. inflate builds the menu from its layout and passes it to bind. bind finds both children
 * by id and returns a binding, or throws naming the first one missing.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/item_category_menu.xml} layout resource.
 */
public final class ItemCategoryMenuBinding implements ViewBinding {
  /**
   * The menu's root; bind requires the view it receives to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * FrameLayout delete category action
   */
  @NonNull
  public final FrameLayout btnDeleteCategory;

  /**
   * FrameLayout edit category action
   */
  @NonNull
  public final FrameLayout btnEditCategory;

  private ItemCategoryMenuBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnDeleteCategory, @NonNull FrameLayout btnEditCategory) {
    this.rootView = rootView;
    this.btnDeleteCategory = btnDeleteCategory;
    this.btnEditCategory = btnEditCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the menu itself; attaching then happens through
    // addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_category_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Setting id first lets a break report this view when it is absent.
      id = R.id.btnDeleteCategory;
      FrameLayout btnDeleteCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteCategory == null) {
        break missingId;
      }

      id = R.id.btnEditCategory;
      FrameLayout btnEditCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnEditCategory == null) {
        break missingId;
      }

      // Reached only when both children exist; the cast fails for a root that is not a
      // LinearLayout.
      return new ItemCategoryMenuBinding((LinearLayout) rootView, btnDeleteCategory, btnEditCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
