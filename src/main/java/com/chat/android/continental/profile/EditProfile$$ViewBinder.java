/*
 * Binds the edit-profile screen's views to an EditProfile activity's fields and wires its three
 * button handlers, returning an object that undoes both. bind looks up each view by resource id,
 * casts it to the field's type and assigns it. For the done, back and edit buttons it also stores
 * the view on the unbinder and sets a click listener that calls the matching activity method.
 * Unbinding removes those listeners and nulls every bound field, and it works only once.
 */
package com.chat.android.continental.profile;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chat.android.continental.R;

public class EditProfile$$ViewBinder<T extends com.chat.android.continental.profile.EditProfile> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is not found in the source. The description string names
    // the field and method for the failure message.
    view = finder.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'doneButtonClicked'");
    target.doneBtn = finder.castView(view, R.id.doneBtn, "field 'doneBtn'");
    unbinder.doneBtnView = view;
    // Butter Knife's debouncing listener drops taps that arrive while an earlier click is still
    // being handled, so a fast double tap calls doneButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneButtonClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'backButtonClick'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    unbinder.backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClick();
      }
    });
    // From here until editBtn, views are bound to fields only, with no handler, so the unbinder
    // does not need to keep them.
    view = finder.findRequiredView(source, R.id.titleActionBar, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleActionBar, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.doneLayout, "field 'doneLayout'");
    target.doneLayout = finder.castView(view, R.id.doneLayout, "field 'doneLayout'");
    view = finder.findRequiredView(source, R.id.toolbarEditProfile, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbarEditProfile, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.profile_pic_edit, "field 'avatarIV'");
    target.avatarIV = finder.castView(view, R.id.profile_pic_edit, "field 'avatarIV'");
    view = finder.findRequiredView(source, R.id.fnameETEdit, "field 'fnameETEdit'");
    target.fnameETEdit = finder.castView(view, R.id.fnameETEdit, "field 'fnameETEdit'");
    view = finder.findRequiredView(source, R.id.lnameETEdit, "field 'lnameETEdit'");
    target.lnameETEdit = finder.castView(view, R.id.lnameETEdit, "field 'lnameETEdit'");
    view = finder.findRequiredView(source, R.id.emailETEdit, "field 'emailETEdit'");
    target.emailETEdit = finder.castView(view, R.id.emailETEdit, "field 'emailETEdit'");
    view = finder.findRequiredView(source, R.id.ageETEdit, "field 'ageETEdit'");
    target.ageETEdit = finder.castView(view, R.id.ageETEdit, "field 'ageETEdit'");
    view = finder.findRequiredView(source, R.id.professionETEdit, "field 'professionETEdit'");
    target.professionETEdit = finder.castView(view, R.id.professionETEdit, "field 'professionETEdit'");
    view = finder.findRequiredView(source, R.id.aboutETEdit, "field 'aboutETEdit'");
    target.aboutETEdit = finder.castView(view, R.id.aboutETEdit, "field 'aboutETEdit'");
    view = finder.findRequiredView(source, R.id.editBtn, "field 'editBtn' and method 'editButtonClicked'");
    target.editBtn = finder.castView(view, R.id.editBtn, "field 'editBtn'");
    unbinder.editBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editButtonClicked();
      }
    });
    return unbinder;
  }

  /**
   * This protected factory lets a subclass supply its own InnerUnbinder subclass with extra
   * cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Keeps the target and the three views that carry listeners. A null target marks bindings that
   * have already been cleared.
   */
  protected static class InnerUnbinder<T extends com.chat.android.continental.profile.EditProfile> implements Unbinder {
    private T target;

    View doneBtnView;

    View backBtnView;

    View editBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call fails here instead of
      // touching fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Each listener is removed before its field is cleared, so the anonymous listeners, which
      // hold the target, no longer stay attached to the views.
      doneBtnView.setOnClickListener(null);
      target.doneBtn = null;
      backBtnView.setOnClickListener(null);
      target.backBtn = null;
      target.titleTV = null;
      target.doneLayout = null;
      target.toolbar = null;
      target.avatarIV = null;
      target.fnameETEdit = null;
      target.lnameETEdit = null;
      target.emailETEdit = null;
      target.ageETEdit = null;
      target.professionETEdit = null;
      target.aboutETEdit = null;
      editBtnView.setOnClickListener(null);
      target.editBtn = null;
    }
  }
}
