/*
 * Wraps the dialog_online_order_detail layout in an object of typed, non-null references to its
 * views, so callers can set text and react to the cards without doing their own id lookups. Either
 * inflate overload builds the view tree and hands its root to bind, while bind on its own wraps a
 * tree that already exists. bind resolves fourteen child ids in alphabetical order of field name
 * and constructs the object only when all of them resolve, so a returned instance always has every
 * field set. The root itself must be a CardView.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * Instances come only from bind, because the constructor is private, and the fields are final, so
 * a binding always points at the views it found at that moment.
 */
public final class DialogOnlineOrderDetailBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, already cast to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView btnCancel;

  @NonNull
  public final TextView btnCancelText;

  @NonNull
  public final CardView btnConfirmPayment;

  @NonNull
  public final TextView btnConfirmText;

  @NonNull
  public final ProgressBar pbCancel;

  @NonNull
  public final ProgressBar pbConfirm;

  @NonNull
  public final TextView tvCustomerInfo;

  @NonNull
  public final TextView tvItems;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvOrderSource;

  @NonNull
  public final TextView tvPaymentType;

  @NonNull
  public final TextView tvRefNo;

  @NonNull
  public final TextView tvServingType;

  @NonNull
  public final TextView tvTotal;

  /**
   * Does no checks of its own, because bind has already proved each argument non-null and of the
   * declared type.
   */
  private DialogOnlineOrderDetailBinding(@NonNull CardView rootView, @NonNull CardView btnCancel,
      @NonNull TextView btnCancelText, @NonNull CardView btnConfirmPayment,
      @NonNull TextView btnConfirmText, @NonNull ProgressBar pbCancel,
      @NonNull ProgressBar pbConfirm, @NonNull TextView tvCustomerInfo, @NonNull TextView tvItems,
      @NonNull TextView tvNotes, @NonNull TextView tvOrderSource, @NonNull TextView tvPaymentType,
      @NonNull TextView tvRefNo, @NonNull TextView tvServingType, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancelText = btnCancelText;
    this.btnConfirmPayment = btnConfirmPayment;
    this.btnConfirmText = btnConfirmText;
    this.pbCancel = pbCancel;
    this.pbConfirm = pbConfirm;
    this.tvCustomerInfo = tvCustomerInfo;
    this.tvItems = tvItems;
    this.tvNotes = tvNotes;
    this.tvOrderSource = tvOrderSource;
    this.tvPaymentType = tvPaymentType;
    this.tvRefNo = tvRefNo;
    this.tvServingType = tvServingType;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the root gets no layout params from a container and stays
   * detached until the caller adds it.
   */
  @NonNull
  public static DialogOnlineOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOnlineOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off, because LayoutInflater returns the parent instead of
    // the inflated view when it attaches; the parent here only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_online_order_detail, parent, false);
    // Adding the view by hand keeps root pointing at the layout's own view for bind; passing true
    // with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id instead of returning null; a child of
   * the wrong type, or a root that is not a CardView, fails with ClassCastException instead.
   */
  @NonNull
  public static DialogOnlineOrderDetailBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id that failed.
    int id;
    missingId: {
      id = R.id.btnCancel;
      CardView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCancelText;
      TextView btnCancelText = ViewBindings.findChildViewById(rootView, id);
      // Example: if btnCancel resolves but this lookup yields null, id is still R.id.btnCancelText
      // at the break, no later lookups run, and the message names btnCancelText.
      if (btnCancelText == null) {
        break missingId;
      }

      id = R.id.btnConfirmPayment;
      CardView btnConfirmPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPayment == null) {
        break missingId;
      }

      id = R.id.btnConfirmText;
      TextView btnConfirmText = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmText == null) {
        break missingId;
      }

      id = R.id.pbCancel;
      ProgressBar pbCancel = ViewBindings.findChildViewById(rootView, id);
      if (pbCancel == null) {
        break missingId;
      }

      id = R.id.pbConfirm;
      ProgressBar pbConfirm = ViewBindings.findChildViewById(rootView, id);
      if (pbConfirm == null) {
        break missingId;
      }

      id = R.id.tvCustomerInfo;
      TextView tvCustomerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerInfo == null) {
        break missingId;
      }

      id = R.id.tvItems;
      TextView tvItems = ViewBindings.findChildViewById(rootView, id);
      if (tvItems == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvOrderSource;
      TextView tvOrderSource = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderSource == null) {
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

      return new DialogOnlineOrderDetailBinding((CardView) rootView, btnCancel, btnCancelText,
          btnConfirmPayment, btnConfirmText, pbCancel, pbConfirm, tvCustomerInfo, tvItems, tvNotes,
          tvOrderSource, tvPaymentType, tvRefNo, tvServingType, tvTotal);
    }
    // Turns the numeric id into its package-qualified resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
