/*
 * Binds one transaction history row: a card with payment badges, an icon, a divider, a price
 * container and text views for date, payment method, payment type and total. inflate builds the
 * card from its layout and hands it to bind. bind looks up all ten children by id in field order
 * and constructs the binding only when every lookup succeeds. A missing child makes bind throw
 * with that child's resource name, so a layout change that drops or renames an id fails at bind
 * time rather than when the field is used.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/item_history_transaction.xml} layout resource.
 */
public final class ItemHistoryTransactionBinding implements ViewBinding {
  /**
   * The card at the top of the row; bind casts the given view to CardView before storing it.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView badgePayment;

  @NonNull
  public final CardView badgePaymentMethod;

  /**
   * Typed as plain View, so the layout may use any view class for the divider without breaking
   * bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CardView iconContainer;

  @NonNull
  public final ImageView img;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textPaymentMethod;

  @NonNull
  public final TextView textPaymentType;

  @NonNull
  public final TextView textTotal;

  private ItemHistoryTransactionBinding(@NonNull CardView rootView,
      @NonNull CardView badgePayment, @NonNull CardView badgePaymentMethod, @NonNull View divider,
      @NonNull CardView iconContainer, @NonNull ImageView img,
      @NonNull LinearLayout priceContainer, @NonNull TextView textDate,
      @NonNull TextView textPaymentMethod, @NonNull TextView textPaymentType,
      @NonNull TextView textTotal) {
    this.rootView = rootView;
    this.badgePayment = badgePayment;
    this.badgePaymentMethod = badgePaymentMethod;
    this.divider = divider;
    this.iconContainer = iconContainer;
    this.img = img;
    this.priceContainer = priceContainer;
    this.textDate = textDate;
    this.textPaymentMethod = textPaymentMethod;
    this.textPaymentType = textPaymentType;
    this.textTotal = textTotal;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoryTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached row with no parent, so the card's layout parameters are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoryTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the card instead of the parent; attachToParent true
    // then adds it explicitly and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_history_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryTransactionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each step stores the id before looking it up, so a break leaves id at the first absent
      // view; e.g. a row with no img reports img after the four views before it were found.
      id = R.id.badgePayment;
      CardView badgePayment = ViewBindings.findChildViewById(rootView, id);
      if (badgePayment == null) {
        break missingId;
      }

      id = R.id.badgePaymentMethod;
      CardView badgePaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (badgePaymentMethod == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      CardView iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.priceContainer;
      LinearLayout priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.textDate;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.textPaymentMethod;
      TextView textPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentMethod == null) {
        break missingId;
      }

      id = R.id.textPaymentType;
      TextView textPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (textPaymentType == null) {
        break missingId;
      }

      id = R.id.textTotal;
      TextView textTotal = ViewBindings.findChildViewById(rootView, id);
      if (textTotal == null) {
        break missingId;
      }

      // Only reached with all ten children found; the cast requires the root to be a CardView.
      return new ItemHistoryTransactionBinding((CardView) rootView, badgePayment,
          badgePaymentMethod, divider, iconContainer, img, priceContainer, textDate,
          textPaymentMethod, textPaymentType, textTotal);
    }
    // Names the missing view by resource name so the exception message identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
