/*
 * Binds the banner ImageView of an IssuesAdapter.BannerHeaderViewHolder by id and clears it on
 * unbind. Unbinding a second time throws because target is already null.
 */
package com.jaltetix.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class IssuesAdapter$BannerHeaderViewHolder_ViewBinding implements Unbinder {
  private IssuesAdapter.BannerHeaderViewHolder target;

  public IssuesAdapter$BannerHeaderViewHolder_ViewBinding(IssuesAdapter.BannerHeaderViewHolder target,
      View source) {
    this.target = target;

    // A missing banner view, or one that is not an ImageView, fails here with an exception naming
    // the field.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ImageView.class);
  }

  @Override
  public void unbind() {
    IssuesAdapter.BannerHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
  }
}
