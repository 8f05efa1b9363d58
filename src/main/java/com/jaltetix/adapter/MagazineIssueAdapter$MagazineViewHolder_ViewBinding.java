/*
 * Connects a magazine row holder to the views of its inflated layout: the constructor looks up the
 * cover image, placeholder and overlay by id and stores them on the holder, and unbind later sets
 * those fields back to null.
 */
package com.jaltetix.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.AspectRatioImageview;

public class MagazineIssueAdapter$MagazineViewHolder_ViewBinding implements Unbinder {
  private MagazineIssueAdapter.MagazineViewHolder target;

  public MagazineIssueAdapter$MagazineViewHolder_ViewBinding(MagazineIssueAdapter.MagazineViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the row or the view is of another type, naming
    // the field in the message.
    target.cover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'cover'", AspectRatioImageview.class);
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'placeholder'", ImageView.class);
    target.transparent = Utils.findRequiredView(source, R.id.view_transparent_cover, "field 'transparent'");
  }

  @Override
  public void unbind() {
    MagazineIssueAdapter.MagazineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.placeholder = null;
    target.transparent = null;
  }
}
