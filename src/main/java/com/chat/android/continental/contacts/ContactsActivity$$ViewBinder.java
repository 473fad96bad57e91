/*
 * Wires the contacts screen's views into a ContactsActivity. bind looks up each required view by
 * id and stores it in the activity's fields. It attaches debounced click listeners that call the
 * activity's handlers, then returns an InnerUnbinder. The unbinder keeps the three clickable views
 * so unbind can detach their listeners and null every bound field. bind must run after the layout
 * is set, and unbind may run only once per bind.
 */
package com.chat.android.continental.contacts;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chat.android.continental.R;

public class ContactsActivity$$ViewBinder<T extends com.chat.android.continental.contacts.ContactsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so
    // every id bound here must exist in the layout.
    view = finder.findRequiredView(source, R.id.toolbarContacts, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbarContacts, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.acceptedBtn, "field 'acceptedBtn' and method 'getAcceptedMembers'");
    target.acceptedBtn = finder.castView(view, R.id.acceptedBtn, "field 'acceptedBtn'");
    // Kept so unbind can remove this listener later; the matching field on target is cleared
    // separately.
    unbinder.acceptedView = view;
    // Debounced listener: a second tap that lands before the previous click has been processed is
    // ignored, so getAcceptedMembers runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getAcceptedMembers();
      }
    });
    view = finder.findRequiredView(source, R.id.shortlistedBtn, "field 'shortlistedBtn' and method 'getShortlistedMembers'");
    target.shortlistedBtn = finder.castView(view, R.id.shortlistedBtn, "field 'shortlistedBtn'");
    unbinder.shortlistedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getShortlistedMembers();
      }
    });
    view = finder.findRequiredView(source, R.id.contactsFrame, "field 'fragmentFrame'");
    target.fragmentFrame = finder.castView(view, R.id.contactsFrame, "field 'fragmentFrame'");
    view = finder.findRequiredView(source, R.id.titleActionBar, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleActionBar, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'backButtonClick'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends com.chat.android.continental.contacts.ContactsActivity> implements Unbinder {
    View acceptedView;

    View shortlistedView;

    View backView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that was already used, so a second unbind call throws
      // instead of touching the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed here so the three views no longer hold callbacks that reach the
     * activity once its fields are nulled.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      acceptedView.setOnClickListener(null);
      target.acceptedBtn = null;
      shortlistedView.setOnClickListener(null);
      target.shortlistedBtn = null;
      target.fragmentFrame = null;
      target.titleTV = null;
      backView.setOnClickListener(null);
      target.backBtn = null;
    }
  }
}
