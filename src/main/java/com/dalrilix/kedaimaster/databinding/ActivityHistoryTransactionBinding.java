/*
 * Holds typed references to the views of the transaction history layout, whose root is a
 * ConstraintLayout. Either inflate overload inflates the layout and passes its root to bind. bind
 * looks up three child views by id and throws if any is absent, and it can also be called alone on
 * a view inflated elsewhere. The constructor is private, so every instance comes out of bind and
 * each public field is non-null.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/activity_history_transaction.xml} layout resource.
 */
public final class ActivityHistoryTransactionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgEmpty;

  @NonNull
  public final RecyclerView rvHistoryTransaction;

  @NonNull
  public final TextView textEmpty;

  private ActivityHistoryTransactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgEmpty, @NonNull RecyclerView rvHistoryTransaction,
      @NonNull TextView textEmpty) {
    this.rootView = rootView;
    this.imgEmpty = imgEmpty;
    this.rvHistoryTransaction = rvHistoryTransaction;
    this.textEmpty = textEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent only lends layout parameters here, and
    // attaching is done separately below when asked.
    View root = inflater.inflate(R.layout.activity_history_transaction, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryTransactionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the first missing view.
    missingId: {
      id = R.id.imgEmpty;
      ImageView imgEmpty = ViewBindings.findChildViewById(rootView, id);
      if (imgEmpty == null) {
        break missingId;
      }

      id = R.id.rvHistoryTransaction;
      RecyclerView rvHistoryTransaction = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryTransaction == null) {
        break missingId;
      }

      id = R.id.textEmpty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a ConstraintLayout.
      return new ActivityHistoryTransactionBinding((ConstraintLayout) rootView, imgEmpty,
          rvHistoryTransaction, textEmpty);
    }
    // Example: with imgEmpty present and rvHistoryTransaction absent, id still holds
    // R.id.rvHistoryTransaction here, and the message ends in <package>:id/rvHistoryTransaction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
