/*
 * Connects a notification settings row holder to its title, description and toggle views by id,
 * and clears those fields again on unbind.
 */
package com.jaltetix.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;
import com.jaltetix.customview.ToggleButton;

public class NotificationSettingsAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private NotificationSettingsAdapter.ContentViewHolder target;

  public NotificationSettingsAdapter$ContentViewHolder_ViewBinding(NotificationSettingsAdapter.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing from the row layout or names a view of another
    // type.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_notification_title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tv_notification_desc, "field 'description'", TextView.class);
    target.toggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button, "field 'toggleButton'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    NotificationSettingsAdapter.ContentViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.description = null;
    target.toggleButton = null;
  }
}
