/*
 * Binds ViewProfileActivity's view fields to views found by id in a source, and wires the back
 * button's click to the activity's backBtn method. bind looks up each view as required, casts it
 * into the target's field, and returns an InnerUnbinder that remembers the target and the back
 * button view. Calling unbind on that object nulls every bound field and removes the click
 * listener. A second call throws, because the first call clears the stored target.
 */
package com.chat.android.continental.avatar.view_profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chat.android.continental.R;

public class ViewProfileActivity$$ViewBinder<T extends ViewProfileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup passes a description naming the field, which the finder uses when the view is
    // missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.userNameTVFriend, "field 'userNameTVFriend'");
    target.userNameTVFriend = finder.castView(view, R.id.userNameTVFriend, "field 'userNameTVFriend'");
    view = finder.findRequiredView(source, R.id.titleActionBar, "field 'titleActionBar'");
    target.titleActionBar = finder.castView(view, R.id.titleActionBar, "field 'titleActionBar'");
    view = finder.findRequiredView(source, R.id.emailETFriend, "field 'emailETFriend'");
    target.emailETFriend = finder.castView(view, R.id.emailETFriend, "field 'emailETFriend'");
    view = finder.findRequiredView(source, R.id.numberETFriend, "field 'numberETFriend'");
    target.numberETFriend = finder.castView(view, R.id.numberETFriend, "field 'numberETFriend'");
    view = finder.findRequiredView(source, R.id.ageETFriend, "field 'ageETFriend'");
    target.ageETFriend = finder.castView(view, R.id.ageETFriend, "field 'ageETFriend'");
    view = finder.findRequiredView(source, R.id.professionETFriend, "field 'professionETFriend'");
    target.professionETFriend = finder.castView(view, R.id.professionETFriend, "field 'professionETFriend'");
    view = finder.findRequiredView(source, R.id.aboutETFriend, "field 'aboutETFriend'");
    target.aboutETFriend = finder.castView(view, R.id.aboutETFriend, "field 'aboutETFriend'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'backBtn'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    // Kept so that unbind can still detach the listener while it clears the target's backBtn
    // field.
    unbinder.backBtnView = view;
    // The debouncing listener forwards clicks to backBtn and ignores rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_pic_friend, "field 'profile_pic_friend'");
    target.profile_pic_friend = finder.castView(view, R.id.profile_pic_friend, "field 'profile_pic_friend'");
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return its own unbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ViewProfileActivity> implements Unbinder {
    View backBtnView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a repeated call ends here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.userNameTVFriend = null;
      target.titleActionBar = null;
      target.emailETFriend = null;
      target.numberETFriend = null;
      target.ageETFriend = null;
      target.professionETFriend = null;
      target.aboutETFriend = null;
      backBtnView.setOnClickListener(null);
      target.backBtn = null;
      target.profile_pic_friend = null;
    }
  }
}
