/*
 * Wraps the dialog_struk layout: two Buttons, a GifImageView, a LinearLayout, four TextViews and
 * three plain Views under a ScrollView root. Both inflate overloads end in bind, which checks each
 * id in alphabetical order of field name. It either returns a fully populated binding or throws
 * for the first missing view.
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
 * Every field is final and set once by the private constructor, so callers get the same view
 * objects for the whole lifetime of the binding.
 */
public final class DialogStrukBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnPrint;

  /**
   * Declared with the library class GifImageView, so the layout must use that class or a subclass
   * under this id.
   */
  @NonNull
  public final GifImageView gif;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvItems;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotal;

  /**
   * Typed as plain View, so any widget under this id satisfies the lookup; only its presence is
   * checked.
   */
  @NonNull
  public final View viewHeaderLine;

  @NonNull
  public final View viewInfoLine;

  @NonNull
  public final View viewTotalLine;

  private DialogStrukBinding(@NonNull ScrollView rootView, @NonNull Button btnClose,
      @NonNull Button btnPrint, @NonNull GifImageView gif, @NonNull LinearLayout layoutButtons,
      @NonNull TextView tvInfo, @NonNull TextView tvItems, @NonNull TextView tvTitle,
      @NonNull TextView tvTotal, @NonNull View viewHeaderLine, @NonNull View viewInfoLine,
      @NonNull View viewTotalLine) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPrint = btnPrint;
    this.gif = gif;
    this.layoutButtons = layoutButtons;
    this.tvInfo = tvInfo;
    this.tvItems = tvItems;
    this.tvTitle = tvTitle;
    this.tvTotal = tvTotal;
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
  public static DialogStrukBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no layout params from its XML, since there is no container to
    // build them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStrukBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so that root is the inflated ScrollView and not parent;
    // attaching happens on the next line instead.
    View root = inflater.inflate(R.layout.dialog_struk, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStrukBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block with id still naming that view; only a full run of
    // lookups reaches the return inside it.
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

      id = R.id.tvInfo;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvItems;
      TextView tvItems = ViewBindings.findChildViewById(rootView, id);
      if (tvItems == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTotal;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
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
      // Example: if all ten earlier views exist but viewTotalLine does not, the block exits here
      // and the message names viewTotalLine.
      if (viewTotalLine == null) {
        break missingId;
      }

      // The cast requires the root to be a ScrollView; a root of any other class throws
      // ClassCastException.
      return new DialogStrukBinding((ScrollView) rootView, btnClose, btnPrint, gif, layoutButtons,
          tvInfo, tvItems, tvTitle, tvTotal, viewHeaderLine, viewInfoLine, viewTotalLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown with the resolved resource name, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
