/*
 * Wraps the dialog_summary_struk layout: two Buttons, a GifImageView, a LinearLayout, five
 * TextViews and three plain Views under a ScrollView root. It has the same shape as
 * DialogStrukBinding and shares tvTitle, but swaps tvInfo, tvItems and tvTotal for tvDateRange,
 * tvGrandTotal, tvPeriodInfo and tvSummaryData. inflate ends in bind, which checks ids in
 * alphabetical order of field name and returns only when all twelve children are found.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Holds no state beyond the view references, which are final and set once by the private
 * constructor.
 */
public final class DialogSummaryStrukBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnPrint;

  @NonNull
  public final GifImageView gif;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final TextView tvDateRange;

  @NonNull
  public final TextView tvGrandTotal;

  @NonNull
  public final TextView tvPeriodInfo;

  @NonNull
  public final TextView tvSummaryData;

  @NonNull
  public final TextView tvTitle;

  /**
   * The three line views are typed as plain View, so the layout may use any widget for them; only
   * the id has to exist.
   */
  @NonNull
  public final View viewHeaderLine;

  @NonNull
  public final View viewInfoLine;

  @NonNull
  public final View viewTotalLine;

  /**
   * Stores the arguments as given, because bind has already checked each one.
   */
  private DialogSummaryStrukBinding(@NonNull ScrollView rootView, @NonNull Button btnClose,
      @NonNull Button btnPrint, @NonNull GifImageView gif, @NonNull LinearLayout layoutButtons,
      @NonNull TextView tvDateRange, @NonNull TextView tvGrandTotal,
      @NonNull TextView tvPeriodInfo, @NonNull TextView tvSummaryData, @NonNull TextView tvTitle,
      @NonNull View viewHeaderLine, @NonNull View viewInfoLine, @NonNull View viewTotalLine) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPrint = btnPrint;
    this.gif = gif;
    this.layoutButtons = layoutButtons;
    this.tvDateRange = tvDateRange;
    this.tvGrandTotal = tvGrandTotal;
    this.tvPeriodInfo = tvPeriodInfo;
    this.tvSummaryData = tvSummaryData;
    this.tvTitle = tvTitle;
    this.viewHeaderLine = viewHeaderLine;
    this.viewInfoLine = viewInfoLine;
    this.viewTotalLine = viewTotalLine;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSummaryStrukBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant with no parent layout params and no attachment; the caller must add getRoot
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSummaryStrukBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left off here because inflating with it on returns parent, and bind would then
    // search under the parent instead of this layout's root.
    View root = inflater.inflate(R.layout.dialog_summary_struk, parent, false);
    // Passing true with a null parent fails in addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSummaryStrukBinding bind(@NonNull View rootView) {
    // Holds the id currently searched for; after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnPrint;
      Button btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      // A view under this id that is not a GifImageView throws ClassCastException at this
      // assignment instead of returning.
      id = R.id.gif;
      GifImageView gif = ViewBindings.findChildViewById(rootView, id);
      if (gif == null) {
        break missingId;
      }

      id = R.id.layoutButtons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.tvDateRange;
      TextView tvDateRange = ViewBindings.findChildViewById(rootView, id);
      if (tvDateRange == null) {
        break missingId;
      }

      id = R.id.tvGrandTotal;
      TextView tvGrandTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvGrandTotal == null) {
        break missingId;
      }

      id = R.id.tvPeriodInfo;
      TextView tvPeriodInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriodInfo == null) {
        break missingId;
      }

      // Example: with tvDateRange, tvGrandTotal and tvPeriodInfo present but tvSummaryData absent,
      // the block exits here and later ids such as tvTitle are never checked.
      id = R.id.tvSummaryData;
      TextView tvSummaryData = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryData == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewHeaderLine;
      View viewHeaderLine = ViewBindings.findChildViewById(rootView, id);
      if (viewHeaderLine == null) {
        break missingId;
      }

      id = R.id.viewInfoLine;
      View viewInfoLine = ViewBindings.findChildViewById(rootView, id);
      if (viewInfoLine == null) {
        break missingId;
      }

      id = R.id.viewTotalLine;
      View viewTotalLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTotalLine == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the ScrollView cast is the final check.
      return new DialogSummaryStrukBinding((ScrollView) rootView, btnClose, btnPrint, gif,
          layoutButtons, tvDateRange, tvGrandTotal, tvPeriodInfo, tvSummaryData, tvTitle,
          viewHeaderLine, viewInfoLine, viewTotalLine);
    }
    // Converts the id to its resource name for the message; the method throws instead of returning
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
