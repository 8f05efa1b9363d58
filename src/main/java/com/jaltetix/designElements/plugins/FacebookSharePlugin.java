package com.jaltetix.designElements.plugins;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.plugins.FbSharePluginData;
import com.jaltetix.designElements.ChromeTabManager;
import com.jaltetix.designElements.MediaElement;

/**
 * Facebook share button; a click opens Facebook's sharer with the link to this page of the issue.
 */
public class FacebookSharePlugin extends MediaElement {
    private static final String FACEBOOK_SHARER_URL = "https://www.facebook.com/sharer/sharer.php?u=";
    private static final int FACEBOOK_BLUE = 0xFF3B5998;

    private FbSharePluginData mData;

    public FacebookSharePlugin(Context context, FbSharePluginData data, SizeDetailBox sizeBox) {
        super(context, data, sizeBox);
        mData = data;
        LinearLayout button = new LinearLayout(context);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(FACEBOOK_BLUE);
        ImageView icon = new ImageView(context);
        icon.setAdjustViewBounds(true);
        icon.setImageResource(R.drawable.com_facebook_button_icon_white);
        button.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mRealHeight / 2));
        TextView text = new TextView(context);
        text.setText(R.string.title_share);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRealHeight / 2f);
        button.addView(text);
        addView(button);
    }

    /**
     * The page's link is the short URL and "/p" with the page counted from 1.
     */
    @Override
    public void clickEvent(int x, int y) {
        String pageLink = mSizeDetailBox.getMagazine().getShortUrl() + "/p" + (mData.getPageNumber() + 1);
        ChromeTabManager.startTab(getContext(), FACEBOOK_SHARER_URL + Uri.encode(pageLink));
    }

    @Override
    protected void onChangeElementVisibilityState(boolean currentState, boolean afterChangeState) {
    }
}
