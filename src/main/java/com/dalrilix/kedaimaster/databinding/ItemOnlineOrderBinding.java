/*
 * Binds one online order card, exposing containers for badges, order items and the total, plus
 * text views for source badge, customer name and phone, item count, payment type, reference
 * number, status, time, total and its label. inflate builds the card and passes it to bind. bind
 * checks thirteen children in a fixed order and throws naming the first missing one. The card is
 * also exposed as cardOrder, which is the root itself rather than a child, so cardOrder and
 * getRoot return the same object.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/item_online_order.xml} layout resource.
 */
public final class ItemOnlineOrderBinding implements ViewBinding {
  /**
   * The order card; bind casts the view it receives to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout badgeContainer;

  /**
   * Holds the same object as rootView; bind sets it from the root view instead of finding it by id
   * among the children.
   */
  @NonNull
  public final CardView cardOrder;

  @NonNull
  public final LinearLayout containerOrderItem;

  @NonNull
  public final LinearLayout totalContainer;

  @NonNull
  public final TextView tvBadgeSource;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvCustomerPhone;

  @NonNull
  public final TextView tvItemCount;

  @NonNull
  public final TextView tvPaymentType;

  @NonNull
  public final TextView tvRefNo;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalLabel;

  private ItemOnlineOrderBinding(@NonNull CardView rootView,
      @NonNull LinearLayout badgeContainer, @NonNull CardView cardOrder,
      @NonNull LinearLayout containerOrderItem, @NonNull LinearLayout totalContainer,
      @NonNull TextView tvBadgeSource, @NonNull TextView tvCustomerName,
      @NonNull TextView tvCustomerPhone, @NonNull TextView tvItemCount,
      @NonNull TextView tvPaymentType, @NonNull TextView tvRefNo, @NonNull TextView tvStatus,
      @NonNull TextView tvTime, @NonNull TextView tvTotal, @NonNull TextView tvTotalLabel) {
    this.rootView = rootView;
    this.badgeContainer = badgeContainer;
    this.cardOrder = cardOrder;
    this.containerOrderItem = containerOrderItem;
    this.totalContainer = totalContainer;
    this.tvBadgeSource = tvBadgeSource;
    this.tvCustomerName = tvCustomerName;
    this.tvCustomerPhone = tvCustomerPhone;
    this.tvItemCount = tvItemCount;
    this.tvPaymentType = tvPaymentType;
    this.tvRefNo = tvRefNo;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvTotal = tvTotal;
    this.tvTotalLabel = tvTotalLabel;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnlineOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached card; no parent is used for layout parameters or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnlineOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the card rather than the parent; attachToParent true then adds it
    // by hand and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_online_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnlineOrderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves it naming the first missing
      // child; lookups follow field order.
      id = R.id.badgeContainer;
      LinearLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only inside
      // rootView and would not match the card's own id. This step therefore sets no id and needs
      // no null check.
      CardView cardOrder = (CardView) rootView;

      id = R.id.containerOrderItem;
      LinearLayout containerOrderItem = ViewBindings.findChildViewById(rootView, id);
      if (containerOrderItem == null) {
        break missingId;
      }

      id = R.id.totalContainer;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      id = R.id.tvBadgeSource;
      TextView tvBadgeSource = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeSource == null) {
        break missingId;
      }

      id = R.id.tvCustomerName;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      id = R.id.tvCustomerPhone;
      TextView tvCustomerPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerPhone == null) {
        break missingId;
      }

      id = R.id.tvItemCount;
      TextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCount == null) {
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

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tvTotalLabel;
      TextView tvTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLabel == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; rootView and cardOrder are passed as the
      // same card.
      return new ItemOnlineOrderBinding((CardView) rootView, badgeContainer, cardOrder,
          containerOrderItem, totalContainer, tvBadgeSource, tvCustomerName, tvCustomerPhone,
          tvItemCount, tvPaymentType, tvRefNo, tvStatus, tvTime, tvTotal, tvTotalLabel);
    }
    // Converts the int id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
