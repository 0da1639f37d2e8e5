/*
 * Links the views of the activity_add_new_product layout, which include two SearchableSpinner
 * fields, to typed final fields. Either inflate overload inflates the layout and ends in bind.
 * bind finds each required child by id, in the order the checks appear, and builds the binding
 * only if all of them exist. Otherwise it throws a NullPointerException that names the first
 * missing id. getRoot returns the same CoordinatorLayout that the main field holds.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityAddNewProductBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView addProduct;

  @NonNull
  public final CardView btnSaveMenu;

  @NonNull
  public final SearchableSpinner categorySpinner;

  @NonNull
  public final ImageView iconCategory;

  @NonNull
  public final SearchableSpinner leaveTypeSpinner;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final EditText priceNameET;

  @NonNull
  public final EditText productNameET;

  @NonNull
  public final TextView textSave;

  private ActivityAddNewProductBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CardView addProduct, @NonNull CardView btnSaveMenu,
      @NonNull SearchableSpinner categorySpinner, @NonNull ImageView iconCategory,
      @NonNull SearchableSpinner leaveTypeSpinner, @NonNull CoordinatorLayout main,
      @NonNull ProgressBar pb, @NonNull EditText priceNameET, @NonNull EditText productNameET,
      @NonNull TextView textSave) {
    this.rootView = rootView;
    this.addProduct = addProduct;
    this.btnSaveMenu = btnSaveMenu;
    this.categorySpinner = categorySpinner;
    this.iconCategory = iconCategory;
    this.leaveTypeSpinner = leaveTypeSpinner;
    this.main = main;
    this.pb = pb;
    this.priceNameET = priceNameET;
    this.productNameET = productNameET;
    this.textSave = textSave;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddNewProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view comes back detached and the caller attaches it,
    // e.g. with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddNewProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false, so the inflater never attaches the view. When
    // attachToParent is true, addView below does it instead. Either way, bind gets the layout
    // root.
    View root = inflater.inflate(R.layout.activity_add_new_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddNewProductBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in a fixed order, and the first null breaks out. If both pb and textSave were
    // missing, only pb would be reported, because its check comes first.
    missingId: {
      id = R.id.addProduct;
      CardView addProduct = ViewBindings.findChildViewById(rootView, id);
      if (addProduct == null) {
        break missingId;
      }

      id = R.id.btnSaveMenu;
      CardView btnSaveMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveMenu == null) {
        break missingId;
      }

      id = R.id.categorySpinner;
      // findChildViewById returns the view typed as SearchableSpinner. A view with this id but of
      // another class fails the assignment with ClassCastException rather than breaking out.
      SearchableSpinner categorySpinner = ViewBindings.findChildViewById(rootView, id);
      if (categorySpinner == null) {
        break missingId;
      }

      id = R.id.iconCategory;
      ImageView iconCategory = ViewBindings.findChildViewById(rootView, id);
      if (iconCategory == null) {
        break missingId;
      }

      id = R.id.leaveTypeSpinner;
      SearchableSpinner leaveTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (leaveTypeSpinner == null) {
        break missingId;
      }

      // main is not looked up, so no check guards it. The cast depends on the layout root being a
      // CoordinatorLayout.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.priceNameET;
      EditText priceNameET = ViewBindings.findChildViewById(rootView, id);
      if (priceNameET == null) {
        break missingId;
      }

      id = R.id.productNameET;
      EditText productNameET = ViewBindings.findChildViewById(rootView, id);
      if (productNameET == null) {
        break missingId;
      }

      id = R.id.textSave;
      TextView textSave = ViewBindings.findChildViewById(rootView, id);
      if (textSave == null) {
        break missingId;
      }

      // rootView goes in twice, once as the private root and once as the public main field.
      return new ActivityAddNewProductBinding((CoordinatorLayout) rootView, addProduct, btnSaveMenu,
          categorySpinner, iconCategory, leaveTypeSpinner, main, pb, priceNameET, productNameET,
          textSave);
    }
    // For example, a missing productNameET yields "Missing required view with ID:
    // com.dalrilix.kedaimaster:id/productNameET".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
