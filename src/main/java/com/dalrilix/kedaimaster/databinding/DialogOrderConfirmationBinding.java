/*
 * Wraps the dialog_order_confirmation layout in typed references: five CardView controls, eleven
 * TextViews and three ProgressBars under a ScrollView root. inflate builds the tree and delegates
 * to bind. bind finds each view by id, checking them in alphabetical order of field name, and
 * throws on the first one missing, so a returned binding never holds a null field. The object
 * keeps no state beyond those references and never reassigns them.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * Created only through bind; callers read the public final fields and add getRoot to whatever
 * container shows it.
 */
public final class DialogOrderConfirmationBinding implements ViewBinding {
  /**
   * Kept as a ScrollView so that getRoot can return that type without a cast at call sites.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView btnCancel;

  @NonNull
  public final TextView btnCancelText;

  @NonNull
  public final CardView btnConfirmPayment;

  @NonNull
  public final TextView btnConfirmText;

  @NonNull
  public final CardView btnMarkPayLater;

  @NonNull
  public final TextView btnMarkPayLaterText;

  @NonNull
  public final CardView btnPrint;

  @NonNull
  public final TextView btnPrintText;

  @NonNull
  public final CardView btnSetComplete;

  @NonNull
  public final TextView btnSetCompleteText;

  @NonNull
  public final ProgressBar pbCancel;

  @NonNull
  public final ProgressBar pbConfirm;

  @NonNull
  public final ProgressBar pbSetComplete;

  @NonNull
  public final TextView tvCustomerInfo;

  @NonNull
  public final TextView tvItems;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvPaymentType;

  @NonNull
  public final TextView tvRefNo;

  @NonNull
  public final TextView tvTotal;

  /**
   * Only assigns fields; the root and all nineteen child arguments have already been looked up and
   * null-checked by bind.
   */
  private DialogOrderConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull CardView btnCancel, @NonNull TextView btnCancelText,
      @NonNull CardView btnConfirmPayment, @NonNull TextView btnConfirmText,
      @NonNull CardView btnMarkPayLater, @NonNull TextView btnMarkPayLaterText,
      @NonNull CardView btnPrint, @NonNull TextView btnPrintText,
      @NonNull CardView btnSetComplete, @NonNull TextView btnSetCompleteText,
      @NonNull ProgressBar pbCancel, @NonNull ProgressBar pbConfirm,
      @NonNull ProgressBar pbSetComplete, @NonNull TextView tvCustomerInfo,
      @NonNull TextView tvItems, @NonNull TextView tvNotes, @NonNull TextView tvPaymentType,
      @NonNull TextView tvRefNo, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancelText = btnCancelText;
    this.btnConfirmPayment = btnConfirmPayment;
    this.btnConfirmText = btnConfirmText;
    this.btnMarkPayLater = btnMarkPayLater;
    this.btnMarkPayLaterText = btnMarkPayLaterText;
    this.btnPrint = btnPrint;
    this.btnPrintText = btnPrintText;
    this.btnSetComplete = btnSetComplete;
    this.btnSetCompleteText = btnSetCompleteText;
    this.pbCancel = pbCancel;
    this.pbConfirm = pbConfirm;
    this.pbSetComplete = pbSetComplete;
    this.tvCustomerInfo = tvCustomerInfo;
    this.tvItems = tvItems;
    this.tvNotes = tvNotes;
    this.tvPaymentType = tvPaymentType;
    this.tvRefNo = tvRefNo;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached root with no parent layout params; the caller must add getRoot to a
   * container itself.
   */
  @NonNull
  public static DialogOrderConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOrderConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays off here even when it is requested, because inflating with it on would
    // return parent and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.dialog_order_confirmation, parent, false);
    // A null parent together with true reaches addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a tree that contains, beneath rootView, every id listed below; any extra views are
   * ignored. Each lookup's result type comes from the local it is assigned to, so a view of
   * another class under a matching id throws ClassCastException instead of returning.
   */
  @NonNull
  public static DialogOrderConfirmationBinding bind(@NonNull View rootView) {
    // Holds the id being searched for, so the code after the block knows which one failed.
    int id;
    missingId: {
      // R.id values are shared by all layouts under the same R class, so this is the same number
      // DialogOnlineOrderDetailBinding looks up; each binding still searches only under its own
      // rootView.
      id = R.id.btnCancel;
      CardView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCancelText;
      TextView btnCancelText = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.btnMarkPayLater;
      CardView btnMarkPayLater = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkPayLater == null) {
        break missingId;
      }

      id = R.id.btnMarkPayLaterText;
      TextView btnMarkPayLaterText = ViewBindings.findChildViewById(rootView, id);
      if (btnMarkPayLaterText == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      CardView btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btnPrintText;
      TextView btnPrintText = ViewBindings.findChildViewById(rootView, id);
      if (btnPrintText == null) {
        break missingId;
      }

      id = R.id.btnSetComplete;
      CardView btnSetComplete = ViewBindings.findChildViewById(rootView, id);
      if (btnSetComplete == null) {
        break missingId;
      }

      id = R.id.btnSetCompleteText;
      TextView btnSetCompleteText = ViewBindings.findChildViewById(rootView, id);
      if (btnSetCompleteText == null) {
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

      // Example: a layout with pbCancel and pbConfirm but no pbSetComplete stops here with id
      // equal to R.id.pbSetComplete, and the message names that view even if views later in the
      // list are missing too.
      id = R.id.pbSetComplete;
      ProgressBar pbSetComplete = ViewBindings.findChildViewById(rootView, id);
      if (pbSetComplete == null) {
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

      // Last check; reaching the return below means all nineteen children were found.
      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // The root is cast only after every child has resolved, so a root that is not a ScrollView
      // shows up as ClassCastException only when the layout is otherwise complete.
      return new DialogOrderConfirmationBinding((ScrollView) rootView, btnCancel, btnCancelText,
          btnConfirmPayment, btnConfirmText, btnMarkPayLater, btnMarkPayLaterText, btnPrint,
          btnPrintText, btnSetComplete, btnSetCompleteText, pbCancel, pbConfirm, pbSetComplete,
          tvCustomerInfo, tvItems, tvNotes, tvPaymentType, tvRefNo, tvTotal);
    }
    // getResourceName gives the package-qualified name, which identifies the view more clearly
    // than the raw number would.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
