/*
 * Wires the chat screen's layout views into the activity's fields and connects three of them to
 * its click handlers, then undoes that wiring on request. bind looks up each view by its id in the
 * given source, casts it to the field's type and stores it on the target. For the back button, the
 * arrow strip and the send button, it also keeps the view in the returned unbinder and attaches a
 * debounced listener that calls the matching activity method. The unbinder later detaches those
 * listeners and nulls every bound field, and it can be used only once.
 */
package com.chat.android.continental.chat;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.chat.android.continental.R;

import github.ankushsachdeva.emojicon.EmojiconEditText;

public class PersonalChat$$ViewBinder<T extends com.chat.android.continental.chat.PersonalChat> implements ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id stops the bind with the quoted field and method
   * description. The local view variable is reused as scratch for every lookup, so each listener
   * must be attached before the next lookup reassigns it.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is protected so a subclass can supply its own unbinder. The unbinder captures
    // the target here so unbind can clear its fields later.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.backBtnChat, "field 'backBtn' and method 'backButtonClick'");
    target.backBtn = (ImageView) finder.castView(view, R.id.backBtnChat, "field 'backBtn'");
    // Only views that get a click listener are kept on the unbinder, because unbind must detach
    // those listeners; views bound only to a field need nothing but the target.
    unbinder.backBtnChatView = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick, so a burst of
    // taps runs backButtonClick once rather than once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbarChat, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbarChat, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.titleActionBar, "field 'titleTV'");
    target.titleTV = (TextView) finder.castView(view, R.id.titleActionBar, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.arrowLayout, "field 'arrowLayout' and method 'arrowLayoutClicked'");
    target.arrowLayout = (LinearLayout) finder.castView(view, R.id.arrowLayout, "field 'arrowLayout'");
    unbinder.arrowLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.arrowLayoutClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.backgroundLayout, "field 'backgroundLayout'");
    target.backgroundLayout = (LinearLayout) finder.castView(view, R.id.backgroundLayout, "field 'backgroundLayout'");
    view = finder.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.bottomLayout = (RelativeLayout) finder.castView(view, R.id.bottomLayout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.arrowBtn, "field 'arrowBtn'");
    target.arrowBtn = (ImageView) finder.castView(view, R.id.arrowBtn, "field 'arrowBtn'");
    view = finder.findRequiredView(source, R.id.bottomRecyclerView, "field 'bottomRecyclerView'");
    target.bottomRecyclerView = (RecyclerView) finder.castView(view, R.id.bottomRecyclerView, "field 'bottomRecyclerView'");
    view = finder.findRequiredView(source, R.id.topRecyclerView, "field 'topRecyclerView'");
    target.topRecyclerView = (RecyclerView) finder.castView(view, R.id.topRecyclerView, "field 'topRecyclerView'");
    view = finder.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'sendMessage'");
    target.sendBtn = (ImageView) finder.castView(view, R.id.sendBtn, "field 'sendBtn'");
    unbinder.sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.smileyBtn, "field 'smileyButton'");
    target.smileyButton = (ImageView) finder.castView(view, R.id.smileyBtn, "field 'smileyButton'");
    view = finder.findRequiredView(source, R.id.friendBackgroundIV, "field 'friendBackgroundIV'");
    target.friendBackgroundIV = (ImageView) finder.castView(view, R.id.friendBackgroundIV, "field 'friendBackgroundIV'");
    view = finder.findRequiredView(source, R.id.userBackgroundIV, "field 'userBackgroundIV'");
    target.userBackgroundIV = (ImageView) finder.castView(view, R.id.userBackgroundIV, "field 'userBackgroundIV'");
    view = finder.findRequiredView(source, R.id.messageET, "field 'messageET'");
    target.messageET = (EmojiconEditText) finder.castView(view, R.id.messageET, "field 'messageET'");
    view = finder.findRequiredView(source, R.id.profileIV, "field 'profilePic'");
    target.profilePic = (ImageView) finder.castView(view, R.id.profileIV, "field 'profilePic'");
    // The caller keeps this unbinder as its handle for releasing the view references and listeners
    // set above.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the three clickable views so that unbind can reverse exactly what bind
   * set up.
   */
  protected static class InnerUnbinder<T extends com.chat.android.continental.chat.PersonalChat> implements Unbinder {
    private T target;

    View backBtnChatView;

    View arrowLayoutView;

    View sendBtnView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws, because target is set to null after the first call. The protected hook
     * receives the target while it is still set.
     */
    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Detaches the three listeners before nulling the fields. The view references in this unbinder
     * are left as they are.
     */
    protected void unbind(T target) {
      backBtnChatView.setOnClickListener(null);
      target.backBtn = null;
      target.toolbar = null;
      target.titleTV = null;
      arrowLayoutView.setOnClickListener(null);
      target.arrowLayout = null;
      target.backgroundLayout = null;
      target.bottomLayout = null;
      target.arrowBtn = null;
      target.bottomRecyclerView = null;
      target.topRecyclerView = null;
      sendBtnView.setOnClickListener(null);
      target.sendBtn = null;
      target.smileyButton = null;
      target.friendBackgroundIV = null;
      target.userBackgroundIV = null;
      target.messageET = null;
      target.profilePic = null;
    }
  }
}
