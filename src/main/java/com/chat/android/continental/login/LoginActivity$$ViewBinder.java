/*
 * Wires the login screen's layout to its fields: bind looks up the email, password, avatar and
 * login views by id, stores them on the target, attaches click handlers, and returns an unbinder
 * that later removes those handlers and clears the fields. The avatar and login views are kept on
 * the unbinder because unbind needs them after the target's references are cleared. Calling unbind
 * a second time throws.
 */
package com.chat.android.continental.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chat.android.continental.R;

public class LoginActivity$$ViewBinder<T extends com.chat.android.continental.login.LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a layout missing one of these ids makes bind fail rather than
    // leave a null field.
    view = finder.findRequiredView(source, R.id.emailET, "field 'emailET'");
    target.emailET = finder.castView(view, R.id.emailET, "field 'emailET'");
    view = finder.findRequiredView(source, R.id.passwordET, "field 'passET'");
    target.passET = finder.castView(view, R.id.passwordET, "field 'passET'");
    view = finder.findRequiredView(source, R.id.profile_pic, "field 'avatarIV' and method 'selectAvatar'");
    target.avatarIV = finder.castView(view, R.id.profile_pic, "field 'avatarIV'");
    unbinder.avatarView = view;
    // The debounced listener drops a second click that arrives before the first is handled, so the
    // gender dialog is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'mLoginBtn' and method 'login'");
    target.mLoginBtn = finder.castView(view, R.id.loginBtn, "field 'mLoginBtn'");
    unbinder.loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends com.chat.android.continental.login.LoginActivity> implements Unbinder {
    private T target;

    View avatarView;

    View loginView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target marks the bindings as released; the next unbind call hits the check above.
      target = null;
    }

    protected void unbind(T target) {
      target.emailET = null;
      target.passET = null;
      avatarView.setOnClickListener(null);
      target.avatarIV = null;
      loginView.setOnClickListener(null);
      target.mLoginBtn = null;
    }
  }
}
