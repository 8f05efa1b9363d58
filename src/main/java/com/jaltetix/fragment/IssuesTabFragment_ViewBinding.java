/*
 * Binds an IssuesTabFragment's view fields and click handlers to views found under a root view,
 * and later undoes the binding. The constructor looks up each required view by id, casts it to the
 * field's type and stores it on the target. Four clickable views get a debouncing listener that
 * forwards to the target, and the constructor also resolves a colour and a pixel dimension from
 * the root view's context. unbind may run once after construction: it nulls the target's view
 * fields and detaches the four listeners.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;

public class IssuesTabFragment_ViewBinding implements Unbinder {
  /**
   * The target whose fields are filled; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private IssuesTabFragment target;

  /**
   * This and the next three views are kept only so unbind can remove the click listeners attached
   * to them.
   */
  private View view2131821619;

  private View view2131821600;

  private View view2131821605;

  private View view2131821609;

  public IssuesTabFragment_ViewBinding(final IssuesTabFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when source has no view with this id; the quoted
    // text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.view_image, "field 'cover' and method 'onButtonsPressed'");
    target.cover = Utils.castView(view, R.id.view_image, "field 'cover'", ImageView.class);
    view2131821619 = view;
    // The debouncing listener drops taps that arrive while an earlier tap is still being handled,
    // so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The cover, read and subscribe views all call onButtonsPressed with the tapped view,
        // which is how the handler can tell them apart.
        target.onButtonsPressed(p0);
      }
    });
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_read, "field 'btnRead' and method 'onButtonsPressed'");
    target.btnRead = Utils.castView(view, R.id.btn_read, "field 'btnRead'", Button.class);
    view2131821600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_subscribe, "field 'subscribeButton' and method 'onButtonsPressed'");
    target.subscribeButton = Utils.castView(view, R.id.btn_subscribe, "field 'subscribeButton'", Button.class);
    view2131821605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonsPressed(p0);
      }
    });
    target.magazineTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'magazineTitle'", TextView.class);
    target.magazineDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'magazineDate'", TextView.class);
    target.magazineDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'magazineDescription'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_featured, "field 'recycler'", RecyclerView.class);
    target.allIssuesTextView = Utils.findRequiredViewAsType(source, R.id.tv_issues_title, "field 'allIssuesTextView'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleRecyclerViewIndicator.class);
    // Unlike the three views above, the banner's handler receives no view argument.
    view = Utils.findRequiredView(source, R.id.banner_wrapper, "field 'banner' and method 'onBannerClicked'");
    target.banner = Utils.castView(view, R.id.banner_wrapper, "field 'banner'", ImageView.class);
    view2131821609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBannerClicked();
      }
    });
    target.magazineDescriptionLayout = Utils.findRequiredViewAsType(source, R.id.magazine_description, "field 'magazineDescriptionLayout'", ViewGroup.class);
    // The colour and dimension come from the root view's context, so they follow that context's
    // configuration and theme.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.blurTransparent = ContextCompat.getColor(context, R.color.blur_transparent);
    // getDimensionPixelSize converts the dimension to a whole number of pixels, rounding as
    // needed.
    target.recyclerItemMargin = res.getDimensionPixelSize(R.dimen.redesign_recycle_margin);
  }

  @Override
  public void unbind() {
    IssuesTabFragment target = this.target;
    // After the first unbind the stored target is null, so a second call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.layoutContent = null;
    target.btnRead = null;
    target.subscribeButton = null;
    target.magazineTitle = null;
    target.magazineDate = null;
    target.magazineDescription = null;
    target.recycler = null;
    target.allIssuesTextView = null;
    target.indicator = null;
    target.banner = null;
    target.magazineDescriptionLayout = null;

    // Removing the listeners stops the kept views from holding the anonymous listeners, which
    // reference the target.
    view2131821619.setOnClickListener(null);
    view2131821619 = null;
    view2131821600.setOnClickListener(null);
    view2131821600 = null;
    view2131821605.setOnClickListener(null);
    view2131821605 = null;
    view2131821609.setOnClickListener(null);
    view2131821609 = null;
  }
}
