/*
 * Connects a ViewHolderSingle to the views of a one-page row: required views are looked up by id
 * and stored in the holder, and the page slot gets a debouncing click listener that forwards to
 * onClick. unbind undoes both and may be called only once.
 */
package com.jaltetix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class NumberedAdapter$ViewHolderSingle_ViewBinding implements Unbinder {
  private NumberedAdapter.ViewHolderSingle target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View itemView;

  @UiThread
  public NumberedAdapter$ViewHolderSingle_ViewBinding(final NumberedAdapter.ViewHolderSingle target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the same view is both stored in the field and made
    // clickable.
    view = Utils.findRequiredView(source, R.id.layout_item, "field 'mItemLayout' and method 'onClick'");
    target.mItemLayout = Utils.castView(view, R.id.layout_item, "field 'mItemLayout'", RelativeLayout.class);
    itemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mIvSmallPage = Utils.findRequiredViewAsType(source, R.id.iv_small_page, "field 'mIvSmallPage'", ImageView.class);
    target.mTvPageNumber = Utils.findRequiredViewAsType(source, R.id.tv_page_number, "field 'mTvPageNumber'", TextView.class);
    target.mSelectedLayout = Utils.findRequiredView(source, R.id.layout_selected, "field 'mSelectedLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberedAdapter.ViewHolderSingle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemLayout = null;
    target.mIvSmallPage = null;
    target.mTvPageNumber = null;
    target.mSelectedLayout = null;

    // The listener holds target, so it is removed to stop the view keeping the holder alive.
    itemView.setOnClickListener(null);
    itemView = null;
  }
}
