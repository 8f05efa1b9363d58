/*
 * Fills a MultiSetViewHolder's cover image, tint view and container fields from the item view
 * passed in, failing if any id is missing. unbind nulls those fields and may run only once.
 */
package com.jaltetix.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.AspectRatioImageview;

public class MultiSetFragment$RecyclerAdapter$MultiSetViewHolder_ViewBinding implements Unbinder {
  private MultiSetFragment.RecyclerAdapter.MultiSetViewHolder target;

  public MultiSetFragment$RecyclerAdapter$MultiSetViewHolder_ViewBinding(MultiSetFragment.RecyclerAdapter.MultiSetViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType also fails if the view found is not an AspectRatioImageview.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'coverImageView'", AspectRatioImageview.class);
    target.tintView = Utils.findRequiredView(source, R.id.view_transparent_cover, "field 'tintView'");
    target.container = Utils.findRequiredView(source, R.id.item_container_layout, "field 'container'");
  }

  @Override
  public void unbind() {
    MultiSetFragment.RecyclerAdapter.MultiSetViewHolder target = this.target;
    // The first call nulls target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImageView = null;
    target.tintView = null;
    target.container = null;
  }
}
