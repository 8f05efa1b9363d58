/*
 * Fills ThumbnailShareFragment's header, page and anchor view fields from the layout, and routes
 * taps on the two pages and the header container to onImageClicked. Lookups are required, so a
 * missing id fails at bind time. The header ImageView itself takes no click; its container does.
 * unbind nulls the fields and the listeners, and throws if it is called twice.
 */
package com.jaltetix.fragment.reader;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaltetix.R;

public class ThumbnailShareFragment_ViewBinding implements Unbinder {
    private ThumbnailShareFragment target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View view2131296422;
    private View view2131296547;
    private View view2131296548;

    public ThumbnailShareFragment_ViewBinding(final ThumbnailShareFragment target, View source) {
        this.target = target;

        View view;
        target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerImageView'", ImageView.class);
        // One lookup serves both the field, after a type-checked cast, and the click listener.
        view = Utils.findRequiredView(source, R.id.page_left, "field 'leftImageView' and method 'onImageClicked'");
        target.leftImageView = Utils.castView(view, R.id.page_left, "field 'leftImageView'", ImageView.class);
        view2131296547 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.page_right, "field 'rightImageView' and method 'onImageClicked'");
        target.rightImageView = Utils.castView(view, R.id.page_right, "field 'rightImageView'", ImageView.class);
        view2131296548 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked(p0);
            }
        });
        // The anchor is bound only so that onViewCreated can hide it for single layouts.
        target.anchorView = Utils.findRequiredView(source, R.id.anchor, "field 'anchorView'");
        view = Utils.findRequiredView(source, R.id.header_image_layout, "method 'onImageClicked'");
        view2131296422 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImageClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads target into a local so that the fragment's fields can still be cleared after
        // this.target is nulled.
        ThumbnailShareFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerImageView = null;
        target.leftImageView = null;
        target.rightImageView = null;
        target.anchorView = null;

        view2131296547.setOnClickListener(null);
        view2131296547 = null;
        view2131296548.setOnClickListener(null);
        view2131296548 = null;
        view2131296422.setOnClickListener(null);
        view2131296422 = null;
    }
}
