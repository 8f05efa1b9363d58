/*
 * Looks up the header text view of the notification settings header by id, stores it on the
 * holder, and sets it back to null on unbind.
 */
package com.jaltetix.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.customfont.CustomFontTextView;

public class NotificationSettingsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private NotificationSettingsAdapter.HeaderViewHolder target;

  public NotificationSettingsAdapter$HeaderViewHolder_ViewBinding(NotificationSettingsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", CustomFontTextView.class);
  }

  @Override
  public void unbind() {
    NotificationSettingsAdapter.HeaderViewHolder target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerText = null;
  }
}
