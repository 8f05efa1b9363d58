/*
 * An AppCompatImageView that fills itself with a bitmap fetched through ContentLoader for a given
 * cache attribute and url.
 */
package com.jaltetix.contentLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ContentImageView extends AppCompatImageView {

    public ContentImageView(Context context) {
        super(context);
    }

    public ContentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Needs ContentLoader.initialize to have run. The image changes only on success, and onFailure
     * leaves the current image unchanged.
     */
    public void load(String cacheAttr, String url){
        ContentLoader.getResource().setUrl(url).setCacheAttr(cacheAttr).start(new ResourceCallback() {
            @Override
            public void onResult(Bitmap result) {
                ContentImageView.this.setImageBitmap(result);
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
