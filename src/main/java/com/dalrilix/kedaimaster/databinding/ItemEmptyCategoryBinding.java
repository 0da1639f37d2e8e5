/*
 * Wraps the card shown for an empty category. It exposes no child views, so the binding holds only
 * its root. inflate creates the card from its layout, and bind wraps it with a single cast.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/item_empty_category.xml} layout resource.
 */
public final class ItemEmptyCategoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  private ItemEmptyCategoryBinding(@NonNull CardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card itself is returned; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_empty_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyCategoryBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only test before the cast, which
    // requires the view to be a CardView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemEmptyCategoryBinding((CardView) rootView);
  }
}
