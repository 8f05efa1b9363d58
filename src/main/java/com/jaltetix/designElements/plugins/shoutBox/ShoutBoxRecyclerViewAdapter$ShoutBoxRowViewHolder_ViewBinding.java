/*
 * Connects a shout box row holder's two text fields to the name and message views found by id in
 * the row view, and clears both fields again on unbind.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class ShoutBoxRecyclerViewAdapter$ShoutBoxRowViewHolder_ViewBinding implements Unbinder {
  private ShoutBoxRecyclerViewAdapter.ShoutBoxRowViewHolder target;

  @UiThread
  public ShoutBoxRecyclerViewAdapter$ShoutBoxRowViewHolder_ViewBinding(
      ShoutBoxRecyclerViewAdapter.ShoutBoxRowViewHolder target, View source) {
    this.target = target;

    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name_textView, "field 'mUserName'", TextView.class);
    target.mUserMsg = Utils.findRequiredViewAsType(source, R.id.user_msg_textView, "field 'mUserMsg'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoutBoxRecyclerViewAdapter.ShoutBoxRowViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind on the same instance throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mUserMsg = null;
  }
}
