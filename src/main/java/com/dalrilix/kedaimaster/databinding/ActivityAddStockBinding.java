/*
 * Links the views of the activity_add_stock layout to typed final fields: a save card, a
 * SearchableSpinner, two text inputs, a progress bar, four text views and a plain View. The
 * inflate overloads inflate the layout and pass its root to bind. bind checks each id in turn and
 * builds the binding only when all of them resolve. Otherwise it throws a NullPointerException
 * naming the first missing id. main and getRoot both give back the root CoordinatorLayout.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityAddStockBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CardView btnSave;

  @NonNull
  public final SearchableSpinner leaveTypeSpinner;

  @NonNull
  public final CoordinatorLayout main;

  @NonNull
  public final EditText nameET;

  @NonNull
  public final EditText noteET;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView81;

  @NonNull
  public final TextView textView811;

  @NonNull
  public final View view5;

  /**
   * Private, so every instance comes from bind with all twelve arguments already found.
   */
  private ActivityAddStockBinding(@NonNull CoordinatorLayout rootView, @NonNull CardView btnSave,
      @NonNull SearchableSpinner leaveTypeSpinner, @NonNull CoordinatorLayout main,
      @NonNull EditText nameET, @NonNull EditText noteET, @NonNull ProgressBar pb,
      @NonNull TextView text, @NonNull TextView textView8, @NonNull TextView textView81,
      @NonNull TextView textView811, @NonNull View view5) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.leaveTypeSpinner = leaveTypeSpinner;
    this.main = main;
    this.nameET = nameET;
    this.noteET = noteET;
    this.pb = pb;
    this.text = text;
    this.textView8 = textView8;
    this.textView81 = textView81;
    this.textView811 = textView811;
    this.view5 = view5;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddStockBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form gives no parent, so the returned root is left unattached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view here. The explicit addView below does that when
    // attachToParent is true, so bind always runs on the layout root.
    View root = inflater.inflate(R.layout.activity_add_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddStockBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the latest lookup. A break leaves it naming the view that was not
    // found, and the code after the block uses it for the error message.
    missingId: {
      id = R.id.btnSave;
      CardView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.leaveTypeSpinner;
      SearchableSpinner leaveTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (leaveTypeSpinner == null) {
        break missingId;
      }

      // main is the root itself cast to CoordinatorLayout and is not found by id, so it has no
      // null check.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = R.id.nameET;
      EditText nameET = ViewBindings.findChildViewById(rootView, id);
      if (nameET == null) {
        break missingId;
      }

      id = R.id.noteET;
      EditText noteET = ViewBindings.findChildViewById(rootView, id);
      if (noteET == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView81;
      TextView textView81 = ViewBindings.findChildViewById(rootView, id);
      if (textView81 == null) {
        break missingId;
      }

      id = R.id.textView811;
      TextView textView811 = ViewBindings.findChildViewById(rootView, id);
      if (textView811 == null) {
        break missingId;
      }

      id = R.id.view5;
      // view5 is typed as the base View class, so any widget with this id fills it, and only its
      // absence can break out.
      View view5 = ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      // The root is passed as both rootView and main, so both refer to the same object.
      return new ActivityAddStockBinding((CoordinatorLayout) rootView, btnSave, leaveTypeSpinner,
          main, nameET, noteET, pb, text, textView8, textView81, textView811, view5);
    }
    // getResourceName returns "package:type/entry", e.g.
    // "com.dalrilix.kedaimaster:id/view5".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
