/*
 * Connects AvatarSelectionActivity's annotated fields to views in its layout and routes taps on
 * the back and done buttons to the activity's methods. bind finds each view by id, casts it to the
 * field's type and stores it on the target, then returns an InnerUnbinder that remembers the two
 * clickable views. A later call to unbind on that object nulls every bound field and detaches both
 * click listeners, so the activity stops holding view references. bind must run first, and unbind
 * may run at most once.
 */
package com.chat.android.continental.avatar;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chat.android.continental.R;

public class AvatarSelectionActivity$$ViewBinder<T extends AvatarSelectionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the field if the id is absent from the layout,
    // and castView throws if the view has a different class, so a layout mismatch shows up at bind
    // time rather than later.
    view = finder.findRequiredView(source, R.id.imageSlideViewPager, "field 'imageSlideViewPager'");
    target.imageSlideViewPager = finder.castView(view, R.id.imageSlideViewPager, "field 'imageSlideViewPager'");
    view = finder.findRequiredView(source, R.id.nextPageButton, "field 'nextPageButton'");
    target.nextPageButton = finder.castView(view, R.id.nextPageButton, "field 'nextPageButton'");
    view = finder.findRequiredView(source, R.id.prevPageButton, "field 'prevPageButton'");
    target.prevPageButton = finder.castView(view, R.id.prevPageButton, "field 'prevPageButton'");
    view = finder.findRequiredView(source, R.id.bottomNavigationRecyclerView, "field 'bottomNavigationRecyclerView'");
    target.bottomNavigationRecyclerView = finder.castView(view, R.id.bottomNavigationRecyclerView, "field 'bottomNavigationRecyclerView'");
    view = finder.findRequiredView(source, R.id.toolbarAvatar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbarAvatar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'backBtnClick'");
    target.backBtn = finder.castView(view, R.id.backBtn, "field 'backBtn'");
    // The raw view is kept so unbind can remove the listener even after the target's field has
    // been cleared.
    unbinder.backBtnView = view;
    // DebouncingOnClickListener guards against rapid repeat taps, so a quick double tap does not
    // call backBtnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.titleActionBar, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleActionBar, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.doneLayout, "field 'doneLayout'");
    target.doneLayout = finder.castView(view, R.id.doneLayout, "field 'doneLayout'");
    view = finder.findRequiredView(source, R.id.doneBtn, "field 'doneBtn' and method 'doneAvatarSelection'");
    target.doneBtn = finder.castView(view, R.id.doneBtn, "field 'doneBtn'");
    unbinder.doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneAvatarSelection();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AvatarSelectionActivity> implements Unbinder {
    private T target;

    View backBtnView;

    View doneBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws instead of touching the fields again; setting target to null
      // afterwards is what makes this guard work.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.imageSlideViewPager = null;
      target.nextPageButton = null;
      target.prevPageButton = null;
      target.bottomNavigationRecyclerView = null;
      target.toolbar = null;
      backBtnView.setOnClickListener(null);
      target.backBtn = null;
      target.titleTV = null;
      target.doneLayout = null;
      doneBtnView.setOnClickListener(null);
      target.doneBtn = null;
    }
  }
}
