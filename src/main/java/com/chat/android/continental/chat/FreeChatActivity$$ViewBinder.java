/*
 * Binds FreeChatActivity's views from a Finder source. Each required view is looked up by id, cast
 * and stored in the activity's fields, and the back button gets a debounced click that calls
 * backButtonClick. bind returns an InnerUnbinder that clears those fields and the click listener;
 * calling unbind a second time throws IllegalStateException.
 */
package com.chat.android.continental.chat;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chat.android.continental.R;

public class FreeChatActivity$$ViewBinder<T extends FreeChatActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView fails, using the quoted description, when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.backBtnChat, "field 'backBtn' and method 'backButtonClick'");
    target.backBtn = finder.castView(view, R.id.backBtnChat, "field 'backBtn'");
    unbinder.backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.backButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbarChatFree, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbarChatFree, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.titleActionBar, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleActionBar, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.freeRV, "field 'freeRV'");
    target.freeRV = finder.castView(view, R.id.freeRV, "field 'freeRV'");
    return unbinder;
  }

  /**
   * Overridable hook so that a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FreeChatActivity> implements Unbinder {
    private T target;

    /**
     * Kept so unbind can detach the click listener from the view itself, not only clear the field.
     */
    View backBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target is what makes a second unbind throw.
      target = null;
    }

    protected void unbind(T target) {
      backBtnView.setOnClickListener(null);
      target.backBtn = null;
      target.toolbar = null;
      target.titleTV = null;
      target.freeRV = null;

    }
  }
}
