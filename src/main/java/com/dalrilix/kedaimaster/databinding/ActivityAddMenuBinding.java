/*
 * Links the views of the activity_add_menu layout to typed final fields, so callers reach them
 * without findViewById. inflate builds the layout, adds it to a parent if asked, and then calls
 * bind. bind looks up each child by id and builds the object. The first id not found ends the
 * lookup and throws a NullPointerException naming that id. The field main is the root view itself
 * cast to CoordinatorLayout, not a child that is looked up.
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

public final class ActivityAddMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView addMenu;

  @NonNull
  public final CardView btnSaveMenu;

  @NonNull
  public final ImageView iconCategory;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final EditText menuNameET;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TextView textSave;

  /**
   * Private, so bind is the only way to get an instance, and only after every view has been found.
   */
  private ActivityAddMenuBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView addMenu,
      @NonNull CardView btnSaveMenu, @NonNull ImageView iconCategory,
      @NonNull CoordinatorLayout main, @NonNull EditText menuNameET, @NonNull ProgressBar pb,
      @NonNull TextView textSave) {
    this.rootView = rootView;
    this.addMenu = addMenu;
    this.btnSaveMenu = btnSaveMenu;
    this.iconCategory = iconCategory;
    this.main = main;
    this.menuNameET = menuNameET;
    this.pb = pb;
    this.textSave = textSave;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with attachToRoot false. Attaching is done afterwards with
    // addView, so bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_add_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it checks the result. A null breaks out of this labeled block
    // with id still naming the failed view, and the code after the block reports it.
    missingId: {
      id = R.id.addMenu;
      CardView addMenu = ViewBindings.findChildViewById(rootView, id);
      if (addMenu == null) {
        break missingId;
      }

      id = R.id.btnSaveMenu;
      CardView btnSaveMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveMenu == null) {
        break missingId;
      }

      id = R.id.iconCategory;
      ImageView iconCategory = ViewBindings.findChildViewById(rootView, id);
      if (iconCategory == null) {
        break missingId;
      }

      // The root is not looked up, so the cast throws ClassCastException if the layout's root is
      // not a CoordinatorLayout.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = R.id.menuNameET;
      EditText menuNameET = ViewBindings.findChildViewById(rootView, id);
      if (menuNameET == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.textSave;
      TextView textSave = ViewBindings.findChildViewById(rootView, id);
      if (textSave == null) {
        break missingId;
      }

      // The same root object is passed twice, as rootView and as main.
      return new ActivityAddMenuBinding((CoordinatorLayout) rootView, addMenu, btnSaveMenu,
          iconCategory, main, menuNameET, pb, textSave);
    }
    // The message carries the full resource name, e.g. "com.dalrilix.kedaimaster:id/pb".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
