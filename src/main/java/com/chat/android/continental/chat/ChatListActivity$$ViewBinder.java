/*
 * Binds ChatListActivity's view fields to the views with matching ids and routes back-button taps
 * to backBtnClick. bind must run before those fields are used. It returns an InnerUnbinder that
 * later nulls the fields and detaches the click listener, and that unbinder can be used only once.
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

public class ChatListActivity$$ViewBinder<T extends ChatListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted description in its message when the id is missing, so
    // every bound view must exist in the layout.
    view = finder.findRequiredView(source, R.id.recyclerViewChatList, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerViewChatList, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.toolbarChat, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbarChat, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.titleActionBar, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleActionBar, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'backBtnClick'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    // Kept so unbind can detach the listener from this exact view.
    unbinder.backBtnView = view;
    // The debouncing listener drops taps that arrive in quick succession, so finish is not
    // triggered repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ChatListActivity> implements Unbinder {
    private T target;

    View backBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target was nulled on the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * The listener is cleared before the field is nulled; this relies on bind having stored
     * backBtnView.
     */
    protected void unbind(T target) {
      target.recyclerView = null;
      target.toolbar = null;
      target.titleTV = null;
      backBtnView.setOnClickListener(null);
      target.backBtn = null;
    }
  }
}
