/*
 * Connects BuyMagazineFragment to its inflated layout. The constructor stores the price header and
 * subscription list in the fragment's fields and sends debounced purchase button clicks to
 * onButtonClicked. unbind clears those fields and removes the click listener.
 */
package com.jaltetix.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class BuyMagazineFragment_ViewBinding implements Unbinder {
  private BuyMagazineFragment target;

  private View viewBtnPurchase;

  public BuyMagazineFragment_ViewBinding(final BuyMagazineFragment target, View source) {
    this.target = target;

    View view;
    target.priceLabel = Utils.findRequiredView(source, R.id.header_label_price, "field 'priceLabel'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_subscription, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_purchase, "method 'onButtonClicked'");
    viewBtnPurchase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    BuyMagazineFragment target = this.target;
    // target is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceLabel = null;
    target.recyclerView = null;

    viewBtnPurchase.setOnClickListener(null);
    viewBtnPurchase = null;
  }
}
