/*
 * Wraps an inflated dialog_transaction_detail layout in an object whose final fields point at its
 * required child views. Both inflate methods end in bind, and callers may also pass an already
 * inflated root straight to bind. bind looks up each id in turn and either builds the binding or
 * throws, naming the first id it could not find. Once built, the binding never changes, and
 * getRoot hands back the top FrameLayout.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

public final class DialogTransactionDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final LinearLayout notesContainer;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvPaymentType;

  @NonNull
  public final TextView tvRefNo;

  @NonNull
  public final TextView tvServingType;

  @NonNull
  public final TextView tvTotal;

  /**
   * Private, so bind is the only way to create an instance. It only copies references, relying on
   * bind to have checked each view for null first.
   */
  private DialogTransactionDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnClose, @NonNull Button btnPrint, @NonNull LinearLayout notesContainer,
      @NonNull RecyclerView rvItems, @NonNull TextView tvDate, @NonNull TextView tvNotes,
      @NonNull TextView tvPaymentType, @NonNull TextView tvRefNo, @NonNull TextView tvServingType,
      @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPrint = btnPrint;
    this.notesContainer = notesContainer;
    this.rvItems = rvItems;
    this.tvDate = tvDate;
    this.tvNotes = tvNotes;
    this.tvPaymentType = tvPaymentType;
    this.tvRefNo = tvRefNo;
    this.tvServingType = tvServingType;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTransactionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTransactionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because a true flag would make the inflater return
    // the parent rather than the layout root that bind needs. The parent is still passed so the
    // root receives layout params for it.
    View root = inflater.inflate(R.layout.dialog_transaction_detail, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTransactionDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id holding the first view that
    // was not found. The checks stop at that first failure.
    missingId: {
      id = R.id.btnClose;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.notesContainer;
      LinearLayout notesContainer = ViewBindings.findChildViewById(rootView, id);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.rvItems;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvPaymentType;
      TextView tvPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentType == null) {
        break missingId;
      }

      id = R.id.tvRefNo;
      TextView tvRefNo = ViewBindings.findChildViewById(rootView, id);
      if (tvRefNo == null) {
        break missingId;
      }

      id = R.id.tvServingType;
      TextView tvServingType = ViewBindings.findChildViewById(rootView, id);
      if (tvServingType == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root view is not a FrameLayout.
      return new DialogTransactionDetailBinding((FrameLayout) rootView, btnClose, btnPrint,
          notesContainer, rvItems, tvDate, tvNotes, tvPaymentType, tvRefNo, tvServingType, tvTotal);
    }
    // Turns the numeric id into its package:type/entry resource name, so the message ends in
    // id/tvNotes when tvNotes is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
