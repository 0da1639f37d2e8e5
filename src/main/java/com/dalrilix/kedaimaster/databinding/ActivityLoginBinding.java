/*
 * Wraps the login layout, a ScrollView holding a Button and two EditText fields. The one-argument
 * inflate delegates with no parent. The three-argument form inflates, attaches only if asked, and
 * hands the root to bind. bind resolves each child by id and builds the instance only when all
 * three exist. The fields are final and filled once, so callers read them without null checks.
 */
package com.dalrilix.kedaimaster.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalrilix.kedaimaster.R;

/**
 * A view binding for the {@code res/layout/activity_login.xml} layout resource.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSignIn;

  @NonNull
  public final EditText passwordET;

  @NonNull
  public final EditText usernameET;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnSignIn,
      @NonNull EditText passwordET, @NonNull EditText usernameET) {
    this.rootView = rootView;
    this.btnSignIn = btnSignIn;
    this.passwordET = passwordET;
    this.usernameET = usernameET;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to resolve against, so
    // use the other overload when the view will be placed in one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the first missing view.
    missingId: {
      id = R.id.btnSignIn;
      Button btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.passwordET;
      // If the view under this id is not an EditText, the assignment throws ClassCastException
      // instead of breaking out.
      EditText passwordET = ViewBindings.findChildViewById(rootView, id);
      if (passwordET == null) {
        break missingId;
      }

      id = R.id.usernameET;
      EditText usernameET = ViewBindings.findChildViewById(rootView, id);
      if (usernameET == null) {
        break missingId;
      }

      return new ActivityLoginBinding((ScrollView) rootView, btnSignIn, passwordET, usernameET);
    }
    // getResourceName turns the numeric id into its readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
