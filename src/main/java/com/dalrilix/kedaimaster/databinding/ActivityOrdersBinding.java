/*
 * Binds the order form layout, a NestedScrollView root with ten required child views: a CardView,
 * a Spinner, three EditText fields, a ProgressBar, a RecyclerView and three TextViews. inflate
 * always inflates with attachToRoot false, attaches by hand if asked, and passes the root to bind.
 * bind fetches the children one by one in the order listed. It constructs the binding only after
 * every lookup succeeds, so no field is ever null.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/activity_orders.xml} layout resource.
 */
public final class ActivityOrdersBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CardView btnCreateOrder;

  @NonNull
  public final Spinner leaveTypeSpinner;

  @NonNull
  public final EditText nameET;

  @NonNull
  public final EditText noteET;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final EditText phoneET;

  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView totalPrice;

  /**
   * The constructor only stores references; all checks happen in bind before it is called.
   */
  private ActivityOrdersBinding(@NonNull NestedScrollView rootView,
      @NonNull CardView btnCreateOrder, @NonNull Spinner leaveTypeSpinner, @NonNull EditText nameET,
      @NonNull EditText noteET, @NonNull ProgressBar pb, @NonNull EditText phoneET,
      @NonNull RecyclerView rvOrders, @NonNull TextView text, @NonNull TextView textView4,
      @NonNull TextView totalPrice) {
    this.rootView = rootView;
    this.btnCreateOrder = btnCreateOrder;
    this.leaveTypeSpinner = leaveTypeSpinner;
    this.nameET = nameET;
    this.noteET = noteET;
    this.pb = pb;
    this.phoneET = phoneET;
    this.rvOrders = rvOrders;
    this.text = text;
    this.textView4 = textView4;
    this.totalPrice = totalPrice;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root's layout_ attributes resolve against
    // parent without adding the root yet.
    View root = inflater.inflate(R.layout.activity_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrdersBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the first missing view.
    missingId: {
      // Lookups run in alphabetical order of id name. For example, if both nameET and rvOrders are
      // missing, the message names nameET, the earlier of the two.
      id = R.id.btnCreateOrder;
      CardView btnCreateOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateOrder == null) {
        break missingId;
      }

      id = R.id.leaveTypeSpinner;
      // A view under this id of another type fails the assignment with ClassCastException, which
      // escapes bind instead of producing the missing-view message.
      Spinner leaveTypeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (leaveTypeSpinner == null) {
        break missingId;
      }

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

      id = R.id.phoneET;
      EditText phoneET = ViewBindings.findChildViewById(rootView, id);
      if (phoneET == null) {
        break missingId;
      }

      id = R.id.rvOrders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.totalPrice;
      TextView totalPrice = ViewBindings.findChildViewById(rootView, id);
      if (totalPrice == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null. The NestedScrollView cast still fails
      // if the root element has another type.
      return new ActivityOrdersBinding((NestedScrollView) rootView, btnCreateOrder,
          leaveTypeSpinner, nameET, noteET, pb, phoneET, rvOrders, text, textView4, totalPrice);
    }
    // Control reaches this point only through a break, with id left on the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
