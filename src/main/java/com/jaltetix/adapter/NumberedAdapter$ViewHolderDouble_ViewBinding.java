/*
 * Connects a ViewHolderDouble to the views of a two-page row. The constructor looks up each
 * required view by id and stores it in the holder's fields. It also gives both page slots a
 * debouncing click listener that forwards to the holder's onClick. unbind reverses both steps and
 * may run only once, because it clears the stored target first.
 */
package com.jaltetix.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class NumberedAdapter$ViewHolderDouble_ViewBinding implements Unbinder {
  /**
   * The holder being filled in; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private NumberedAdapter.ViewHolderDouble target;

  /**
   * The first slot's view, kept only so unbind can remove its click listener later.
   */
  private View item1View;

  private View item2View;

  @UiThread
  public NumberedAdapter$ViewHolderDouble_ViewBinding(final NumberedAdapter.ViewHolderDouble target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws if the id is absent from source, so a layout missing any of
    // these views fails at bind time rather than later in the adapter.
    target.mNumbersLayout = Utils.findRequiredViewAsType(source, R.id.layout_number, "field 'mNumbersLayout'", LinearLayout.class);
    target.mCoversLayout = Utils.findRequiredViewAsType(source, R.id.layout_covers, "field 'mCoversLayout'", LinearLayout.class);
    // One lookup serves both the field and the click binding, so the failure message names both
    // uses.
    view = Utils.findRequiredView(source, R.id.layout_item1, "field 'mItem1Layout' and method 'onClick'");
    target.mItem1Layout = Utils.castView(view, R.id.layout_item1, "field 'mItem1Layout'", RelativeLayout.class);
    item1View = view;
    // ButterKnife's debouncing listener ignores clicks that follow an accepted one until it
    // re-enables, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item2, "field 'mItem2Layout' and method 'onClick'");
    target.mItem2Layout = Utils.castView(view, R.id.layout_item2, "field 'mItem2Layout'", RelativeLayout.class);
    item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mSelectedLeftLayout = Utils.findRequiredView(source, R.id.layout_selected_left, "field 'mSelectedLeftLayout'");
    target.mSelectedRightLayout = Utils.findRequiredView(source, R.id.layout_selected_right, "field 'mSelectedRightLayout'");
    target.mSelectedDoubleLayout = Utils.findRequiredView(source, R.id.layout_selected_double, "field 'mSelectedDoubleLayout'");
    target.mIvSmallPage1 = Utils.findRequiredViewAsType(source, R.id.iv_small_page_1, "field 'mIvSmallPage1'", ImageView.class);
    target.mIvSmallPage2 = Utils.findRequiredViewAsType(source, R.id.iv_small_page_2, "field 'mIvSmallPage2'", ImageView.class);
    target.mTvPageNumber1 = Utils.findRequiredViewAsType(source, R.id.tv_page_number_1, "field 'mTvPageNumber1'", TextView.class);
    target.mTvPageNumber2 = Utils.findRequiredViewAsType(source, R.id.tv_page_number_2, "field 'mTvPageNumber2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberedAdapter.ViewHolderDouble target = this.target;
    // Because target is nulled before anything else, any later unbind call ends in this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumbersLayout = null;
    target.mCoversLayout = null;
    target.mItem1Layout = null;
    target.mItem2Layout = null;
    target.mSelectedLeftLayout = null;
    target.mSelectedRightLayout = null;
    target.mSelectedDoubleLayout = null;
    target.mIvSmallPage1 = null;
    target.mIvSmallPage2 = null;
    target.mTvPageNumber1 = null;
    target.mTvPageNumber2 = null;

    // Each anonymous listener holds target, so removing them stops the views from keeping the
    // holder reachable.
    item1View.setOnClickListener(null);
    item1View = null;
    item2View.setOnClickListener(null);
    item2View = null;
  }
}
