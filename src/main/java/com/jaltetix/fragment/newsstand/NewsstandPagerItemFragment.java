/*
 * Renders one pager page: a single magazine cover that opens that magazine's issues screen when
 * tapped. newFragment stores the magazine and page position in the arguments, and onCreate reads
 * them back only when both keys are present. onCreateView loads the cover through Glide into a
 * custom target that resizes the image view and hands the bitmap to the parent
 * NewsstandPagerFragment, which blurs it only if this page is the selected one. setSelectedPagePos
 * can send the already loaded cover again, at most once per view.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineIssuesActivity;
import com.jaltetix.activity.tablet.MagazineIssuesTabletActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.MagazineSize;
import com.jaltetix.data.magazinedata.SubscriptionPackage;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.glide.utils.Glide.CustomViewTarget;
import com.jaltetix.glide.utils.customview.GlideView;
import com.jaltetix.interfaces.OnCoverLoadedListener;
import com.jaltetix.utils.MagazineUtils;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

import java.util.List;

public class NewsstandPagerItemFragment extends Fragment implements View.OnClickListener {

    public static final String KEY_MAGAZINE = "key_magazine";
    public static final String KEY_PAGE_POSITION = "key_page_position";
    private Magazine magazine;
    protected String magazineId;
    protected String layoutType;
    /**
     * Stays -1 when the arguments lacked either key; pager positions start at 0, so the parent's
     * selected-page check never matches -1.
     */
    private int currentPagePosition = -1;
    private double inAppPrice;
    private List<SubscriptionPackage> iapSubscriptionPackages;
    private boolean isReadClicked;
    private GlideView mViewImage;
    private View view;
    private boolean coverBlurred;
    private View ivBackground;
    private OnCoverLoadedListener onCoverLoadedListener;

    public static NewsstandPagerItemFragment newFragment(Magazine magazine, int pagePosition) {
        NewsstandPagerItemFragment fragment = new NewsstandPagerItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE, magazine);
        bundle.putInt(KEY_PAGE_POSITION, pagePosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_PAGE_POSITION) && args.containsKey(KEY_MAGAZINE)) {
            magazine = args.getParcelable(KEY_MAGAZINE);
            currentPagePosition = args.getInt(KEY_PAGE_POSITION);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.explore_page_item_layout, container, false);
        // The root view also gets this listener, but onClick only acts on the cover's id.
        view.setOnClickListener(this);
        mViewImage = (GlideView) view.findViewById(R.id.view_image);
        ivBackground = view.findViewById(R.id.iv_background);
        Log.i("check_explore", " onCreateView " + magazine);
        // Without a magazine, no image is loaded and the cover has no click listener.
        if (magazine != null) {
            String imgUrl = magazine.getFirstPageMr();
            magazineId = magazine.getId();
            layoutType = magazine.getLayoutType();
            inAppPrice = magazine.getInAppPrice();
            iapSubscriptionPackages = magazine.getIapSubscriptionPackages();
            gDisplayImage(new GlideImage(imgUrl), mViewImage);
            mViewImage.setOnClickListener(this);
        }

        return view;
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.view_image) {
            startActivity(magazine, magazineId, magazine.getSetID(), magazine.getTitle());
        }
    }

    /**
     * Sends the loaded cover to the parent at most once while the view exists; the cast requires
     * the cover drawable to be a BitmapDrawable. With no view, the flag resets so a recreated view
     * can blur again.
     */
    public void setSelectedPagePos(int selectedPosition) {
        if (view != null) {
            if (!coverBlurred && mViewImage.getIvCover().getDrawable() != null) {
                Bitmap bitmap = ((BitmapDrawable) mViewImage.getIvCover().getDrawable()).getBitmap();
                ((NewsstandPagerFragment) getParentFragment()).setBlurredBackground(bitmap,
                        currentPagePosition);
                coverBlurred = true;
            }
        } else {
            coverBlurred = false;
        }
    }

    private void gDisplayImage(final GlideImage glideImage, final com.jaltetix.glide.utils.customview.GlideView imageView) {
        CustomViewTarget target = new CustomViewTarget(imageView) {
            @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);

                // Width and height come from the view's current size and the bitmap's size, and
                // the layout params object is changed in place.
                MagazineSize magazineSize =
                        MagazineUtils.getMagazineOptimalSize(this.view.getWidth(), this.view.getHeight(),
                                resource.getWidth(),
                                resource.getHeight(), false);
                ViewPager.LayoutParams lp = (ViewPager.LayoutParams) this.view.getLayoutParams();

                lp.width = magazineSize.getMagazineWidth();
                lp.height = magazineSize.getMagazineHeight();

                // After the bitmap is set, the parent receives it; the blur only happens if
                // currentPagePosition is the selected page.
                this.view.setBitmap(resource);

                ((NewsstandPagerFragment) getParentFragment()).setBlurredBackground(resource, currentPagePosition);
            }
        };

        // Tied to this fragment's lifecycle through Glide.with(this); skipMemoryCache(false) keeps
        // the memory cache in use.
        Glide.with(this).load(glideImage).asBitmap().skipMemoryCache(false).into(target);

    }

    /**
     * Tablets get the tablet issues activity; both receive the same four extras under these keys.
     */
    private void startActivity(Magazine magazine, String magazineId, String setId, String magazineTitle) {
        Intent intent;
        if (DeviceMetricsUtils.isTablet()) {
            intent = new Intent(getContext(), MagazineIssuesTabletActivity.class);
        } else {
            intent = new Intent(getContext(), MagazineIssuesActivity.class);
        }
        intent.putExtra("MAGAZINE", magazine);
        intent.putExtra("MAGAZINE_ID", magazineId);
        intent.putExtra("SET_ID", setId);
        intent.putExtra("MAGAZINE_TITLE", magazineTitle);
        startActivity(intent);
    }
}
