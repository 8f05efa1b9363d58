/*
 * Wires the three views of a subscription row into a BuyMagazineAdapter.ViewHolder and later
 * releases them. The constructor looks up each view by id and stores it in the holder. unbind
 * nulls those fields so the holder no longer references the views.
 */
package com.jaltetix.adapter;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class BuyMagazineAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BuyMagazineAdapter.ViewHolder target;

  public BuyMagazineAdapter$ViewHolder_ViewBinding(BuyMagazineAdapter.ViewHolder target, View source) {
    this.target = target;

    target.radioButton = Utils.findRequiredViewAsType(source, R.id.checkbox_subscription, "field 'radioButton'", AppCompatRadioButton.class);
    target.durationName = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'durationName'", TextView.class);
    // A missing view, or one of the wrong type, fails here with an exception that names the field.
    target.price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'price'", TextView.class);
  }

  @Override
  public void unbind() {
    BuyMagazineAdapter.ViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.durationName = null;
    target.price = null;
  }
}
