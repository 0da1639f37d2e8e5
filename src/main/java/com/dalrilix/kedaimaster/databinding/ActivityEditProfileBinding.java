/*
 * Looks up each view of the edit-profile layout by id once and keeps it in a public final field,
 * so the activity reads fields instead of calling findViewById. bind checks every required view in
 * a fixed order and fails fast on the first one missing. The inflate overloads inflate the layout
 * and hand the result to bind.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/activity_edit_profile.xml} layout resource.
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnChangePassword;

  @NonNull
  public final Button btnSaveUsername;

  @NonNull
  public final EditText confirmPasswordET;

  @NonNull
  public final EditText emailET;

  @NonNull
  public final EditText newPasswordET;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final EditText usernameET;

  /**
   * Private: instances come only from bind, after every view was found.
   */
  private ActivityEditProfileBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnChangePassword, @NonNull Button btnSaveUsername,
      @NonNull EditText confirmPasswordET, @NonNull EditText emailET,
      @NonNull EditText newPasswordET, @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar,
      @NonNull EditText usernameET) {
    this.rootView = rootView;
    this.btnChangePassword = btnChangePassword;
    this.btnSaveUsername = btnSaveUsername;
    this.confirmPasswordET = confirmPasswordET;
    this.emailET = emailET;
    this.newPasswordET = newPasswordET;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.usernameET = usernameET;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated on its own and added to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and added by hand below, so bind always gets the layout's
    // own root rather than the parent; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every field must resolve under rootView; the first missing id ends the search with a
   * NullPointerException naming that resource, and no partial binding is returned.
   */
  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the first missing view.
    missingId: {
      id = R.id.btnChangePassword;
      Button btnChangePassword = ViewBindings.findChildViewById(rootView, id);
      if (btnChangePassword == null) {
        break missingId;
      }

      id = R.id.btnSaveUsername;
      Button btnSaveUsername = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveUsername == null) {
        break missingId;
      }

      id = R.id.confirmPasswordET;
      EditText confirmPasswordET = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordET == null) {
        break missingId;
      }

      id = R.id.emailET;
      EditText emailET = ViewBindings.findChildViewById(rootView, id);
      if (emailET == null) {
        break missingId;
      }

      id = R.id.newPasswordET;
      EditText newPasswordET = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordET == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.usernameET;
      EditText usernameET = ViewBindings.findChildViewById(rootView, id);
      if (usernameET == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block.
      return new ActivityEditProfileBinding((LinearLayout) rootView, btnChangePassword,
          btnSaveUsername, confirmPasswordET, emailET, newPasswordET, progressBar, toolbar,
          usernameET);
    }
    // Turns the numeric id into its resource name so that the message names the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
