/*
 * Wires the five share buttons of the inflated layout to ShareFragment.onButtonPressed and removes
 * that wiring on unbind. The constructor looks up each button as required, so a layout that lacks
 * one fails at bind time. Each button is kept in a field so that unbind can clear its listener.
 * Each listener is ButterKnife's debouncing listener, which drops rapid repeat clicks before the
 * fragment's own 300 ms gate is even checked.
 */
package com.jaltetix.fragment.reader;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class ShareFragment_ViewBinding implements Unbinder {
    private ShareFragment target;

    /**
     * One field per bound button, kept only so unbind can remove its listener.
     */
    private View view2131296459;
    private View view2131296462;
    private View view2131296461;
    private View view2131296458;
    private View view2131296460;

    public ShareFragment_ViewBinding(final ShareFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the text names the bound method for that
        // error message.
        view = Utils.findRequiredView(source, R.id.iv_share_facebook, "method 'onButtonPressed'");
        view2131296459 = view;
        // All five buttons share one handler, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_twitter, "method 'onButtonPressed'");
        view2131296462 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_pinterest, "method 'onButtonPressed'");
        view2131296461 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_email, "method 'onButtonPressed'");
        view2131296458 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_share_more, "method 'onButtonPressed'");
        view2131296460 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonPressed(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners stops taps from reaching a fragment whose view has been
        // destroyed.
        view2131296459.setOnClickListener(null);
        view2131296459 = null;
        view2131296462.setOnClickListener(null);
        view2131296462 = null;
        view2131296461.setOnClickListener(null);
        view2131296461 = null;
        view2131296458.setOnClickListener(null);
        view2131296458 = null;
        view2131296460.setOnClickListener(null);
        view2131296460 = null;
    }
}
