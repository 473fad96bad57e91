/*
 * Binds HomeActivity's annotated fields to the views in its layout and wires two click handlers.
 * It returns an unbinder that undoes the binding. bind looks up each required view by id and casts
 * it to the field's type. It attaches click listeners to inviteBtn and doneBtnImage that call
 * inviteUsers and chatClicked. Those two views are also kept on the unbinder so their listeners
 * can be removed later. Unbinding clears both listeners and nulls every bound field, and it can
 * run only once.
 */
package com.chat.android.continental.home;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chat.android.continental.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error when the id is absent from the layout, and the
    // description string names the field and method involved.
    view = finder.findRequiredView(source, R.id.inviteBtn, "field 'inviteBtn' and method 'inviteUsers'");
    target.inviteBtn = finder.castView(view, R.id.inviteBtn, "field 'inviteBtn'");
    // The view is kept here because unbind nulls target.inviteBtn before it could be used to clear
    // the listener.
    unbinder.inviteBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap triggers inviteUsers
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.inviteUsers();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbarHome, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbarHome, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.userNameTV, "field 'nameTV'");
    target.nameTV = finder.castView(view, R.id.userNameTV, "field 'nameTV'");
    view = finder.findRequiredView(source, R.id.profile_pic, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.profile_pic, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.titleActionBar, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleActionBar, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.doneLayout, "field 'doneLayout'");
    target.doneLayout = finder.castView(view, R.id.doneLayout, "field 'doneLayout'");
    view = finder.findRequiredView(source, R.id.doneBtn, "field 'doneBtn'");
    target.doneBtn = finder.castView(view, R.id.doneBtn, "field 'doneBtn'");
    view = finder.findRequiredView(source, R.id.doneBtnImage, "field 'chatImage' and method 'chatClicked'");
    target.chatImage = finder.castView(view, R.id.doneBtnImage, "field 'chatImage'");
    unbinder.chatImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chatClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.lineDone, "field 'lineDone'");
    // lineDone is declared as a plain View, so no cast is needed.
    target.lineDone = view;
    view = finder.findRequiredView(source, R.id.emailET, "field 'emailET'");
    target.emailET = finder.castView(view, R.id.emailET, "field 'emailET'");
    view = finder.findRequiredView(source, R.id.ageET, "field 'ageET'");
    target.ageET = finder.castView(view, R.id.ageET, "field 'ageET'");
    view = finder.findRequiredView(source, R.id.numberET, "field 'numberET'");
    target.numberET = finder.castView(view, R.id.numberET, "field 'numberET'");
    view = finder.findRequiredView(source, R.id.professionET, "field 'professionET'");
    target.professionET = finder.castView(view, R.id.professionET, "field 'professionET'");
    view = finder.findRequiredView(source, R.id.aboutET, "field 'aboutET'");
    target.aboutET = finder.castView(view, R.id.aboutET, "field 'aboutET'");
    return unbinder;
  }

  /**
   * The unbinder is created through this protected hook so a subclass binder can return an
   * unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends HomeActivity> implements Unbinder {
    private T target;

    View inviteBtnView;

    View chatImageView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing the
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are detached through the stored views so the activity is no longer reachable from
     * click callbacks once the fields are nulled.
     */
    protected void unbind(T target) {
      inviteBtnView.setOnClickListener(null);
      target.inviteBtn = null;
      target.toolbar = null;
      target.nameTV = null;
      target.imageView = null;
      target.backBtn = null;
      target.titleTV = null;
      target.doneLayout = null;
      target.doneBtn = null;
      chatImageView.setOnClickListener(null);
      target.chatImage = null;
      target.lineDone = null;
      target.emailET = null;
      target.ageET = null;
      target.numberET = null;
      target.professionET = null;
      target.aboutET = null;
    }
  }
}
