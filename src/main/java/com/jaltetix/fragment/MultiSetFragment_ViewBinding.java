/*
 * Wires a MultiSetFragment to its inflated layout in ButterKnife style. The constructor finds each
 * view in the source view and stores it in the fragment's fields, attaches a debounced click
 * handler to the cover image, and reads one color and one dimension from resources. Calling unbind
 * clears those view fields and detaches the click handler, and the binder must not be unbound
 * twice.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;
import com.jaltetix.customview.viewpagerindicator.PageIndicator;

public class MultiSetFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null so that a second unbind call is detected.
   */
  private MultiSetFragment target;

  /**
   * Keeps the cover view so unbind can remove the click listener that the constructor attached.
   */
  private View view2131296454;

  public MultiSetFragment_ViewBinding(final MultiSetFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout lacks the view. The optional lookups below leave the
    // field null instead, so the fragment has to null-check viewPager, pagerIndicator and the
    // other optional fields.
    target.noDataMagazineViewStub = Utils.findRequiredViewAsType(source, R.id.view_stub_no_magazine, "field 'noDataMagazineViewStub'", ViewStub.class);
    target.blurImageView = Utils.findRequiredViewAsType(source, R.id.iv_blur, "field 'blurImageView'", ImageView.class);
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.pager_magazine_sets, "field 'viewPager'", ViewPager.class);
    target.pagerIndicator = Utils.findOptionalViewAsType(source, R.id.pager_indicator, "field 'pagerIndicator'", PageIndicator.class);
    // Looked up directly so the same view can be cast into the field and, when present, also get
    // the click listener. A layout without the cover view leaves coverImageView null and attaches
    // no handler.
    view = source.findViewById(R.id.iv_cover);
    target.coverImageView = Utils.castView(view, R.id.iv_cover, "field 'coverImageView'", ImageView.class);
    if (view != null) {
      view2131296454 = view;
      // The debouncing listener drops clicks that follow too closely on one another, so rapid taps
      // lead to a single onCoverClicked call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCoverClicked();
        }
      });
    }
    target.titleTextViewTab = Utils.findOptionalViewAsType(source, R.id.tv_title, "field 'titleTextViewTab'", TextView.class);
    target.descriptionTextViewTab = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'descriptionTextViewTab'", TextView.class);
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.rv_featured, "field 'recyclerView'", RecyclerView.class);
    target.issuesTitleTextView = Utils.findOptionalViewAsType(source, R.id.tv_issues_title, "field 'issuesTitleTextView'", TextView.class);
    target.recyclerIndicator = Utils.findOptionalViewAsType(source, R.id.indicator, "field 'recyclerIndicator'", CircleRecyclerViewIndicator.class);
    // These two are plain View fields with no type cast, and they are null when the layout lacks
    // the ids.
    target.contentLayout = source.findViewById(R.id.layout_content);
    target.readSubscribeLayout = source.findViewById(R.id.layout_button);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.blurColor = ContextCompat.getColor(context, R.color.blur_transparent);
    target.recyclerItemMargin = res.getDimensionPixelSize(R.dimen.redesign_recycle_margin);
  }

  @Override
  public void unbind() {
    MultiSetFragment target = this.target;
    // A second unbind finds target already null and fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noDataMagazineViewStub = null;
    target.blurImageView = null;
    target.viewPager = null;
    target.pagerIndicator = null;
    target.coverImageView = null;
    target.titleTextViewTab = null;
    target.descriptionTextViewTab = null;
    target.recyclerView = null;
    target.issuesTitleTextView = null;
    target.recyclerIndicator = null;
    target.contentLayout = null;
    target.readSubscribeLayout = null;

    if (view2131296454 != null) {
      view2131296454.setOnClickListener(null);
      view2131296454 = null;
    }
  }
}
