/*
 * Shows the magazine's cover thumbnail together with the current page or page pair, and lets the
 * user pick one for sharing. The arguments fix the magazine, the selected page and a direction
 * flag that chooses the toolbar title. onViewCreated works out which pages to show and loads them
 * through Glide. A tap maps the view to a page index, pops this fragment off the back stack and
 * passes the index to the listener given in newFragment.
 */
package com.jaltetix.fragment.reader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.data.magazinedata.magazinemobilefull.MagazineMobileFull;
import com.jaltetix.interfaces.BackPressedListener;
import com.jaltetix.interfaces.OnToolbarChangeListener;
import com.jaltetix.utils.ExceptionUtils;
import com.jaltetix.utils.UrlParserUtils;

public class ThumbnailShareFragment extends Fragment {

    public static final String KEY_MAGAZINE_MOBILE_FULL = "key_magazine_mobile_full";
    public static final String KEY_SELECTED_POSITION = "key_selected_position";
    public static final String KEY_DIRECTION_FROM = "key_direction_from";

    /**
     * Views bound by ThumbnailShareFragment_ViewBinding; they are null between unbind and the next
     * bind.
     */
    ImageView headerImageView;
    ImageView leftImageView;
    ImageView rightImageView;
    View anchorView;

    private RequestManager mGlide;
    private MagazineMobileFull mMagazineMobileFull;
    private Unbinder mUnbinder;
    /**
     * Receiver of the picked page; it is set on the instance rather than stored in the arguments,
     * so only the retained instance keeps it.
     */
    private BackPressedListener mBackPressListener;
    private OnToolbarChangeListener mOnToolbarChangeListener;
    private int mSelectedPosition;
    /**
     * 0 selects the page-preview title and any other value the share title; ShareFragment passes
     * 1.
     */
    private int mDirectionFrom;
    /**
     * Page indexes shown on the left and the right, which onImageClicked hands back.
     */
    private int mPositionLeft;
    private int mPositionRight;

    public static ThumbnailShareFragment newFragment(MagazineMobileFull mobileFull, int position, int directionFrom,
                                                     BackPressedListener backPressedListener) {
        ThumbnailShareFragment fragment = new ThumbnailShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE_MOBILE_FULL, mobileFull);
        bundle.putInt(KEY_SELECTED_POSITION, position);
        bundle.putInt(KEY_DIRECTION_FROM, directionFrom);
        fragment.setArguments(bundle);
        fragment.setBackPressListener(backPressedListener);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof OnToolbarChangeListener)) {
            throw new IllegalArgumentException("Activity " + getActivity().getClass().getSimpleName() + " should implement "
                    + OnToolbarChangeListener.class.getSimpleName());
        }

        mOnToolbarChangeListener = (OnToolbarChangeListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained so that mBackPressListener, which is not in the arguments, survives
        // configuration changes.
        setRetainInstance(true);

        Bundle bundle = getArguments();

        if (!bundle.containsKey(KEY_MAGAZINE_MOBILE_FULL) ||
                !bundle.containsKey(KEY_SELECTED_POSITION) ||
                !bundle.containsKey(KEY_DIRECTION_FROM)) {
            ExceptionUtils.throwWrongInput(ShareFragment.class);
        }

        mMagazineMobileFull = bundle.getParcelable(KEY_MAGAZINE_MOBILE_FULL);
        mSelectedPosition = bundle.getInt(KEY_SELECTED_POSITION);
        mDirectionFrom = bundle.getInt(KEY_DIRECTION_FROM);
        // Glide is bound to the application context, so loads follow the application's lifecycle
        // rather than this fragment's.
        mGlide = Glide.with(JaltetixApplication.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thumbnail_grid_viewer, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOnToolbarChangeListener.onPercentVisibilityChanged(false);

        if (mDirectionFrom == 0) {
            mOnToolbarChangeListener.onTitleChanged(getResources().getString(R.string.title_page_preview));
        } else {
            mOnToolbarChangeListener.onTitleChanged(getResources().getString(R.string.title_share_from));
        }

        Magazine magazine = mMagazineMobileFull.getMagazine();
        String layoutType = magazine.getLayoutType();
        long timeStamp = magazine.getLastModified();

        boolean isSingle = layoutType.equals("single_spread");
        // In spread layouts an even page is the right half, so start the pair one page earlier
        int initialPosition = !isSingle && mSelectedPosition % 2 == 0 ?
                mSelectedPosition - 1 : mSelectedPosition;
        // For a spread, selecting 4 gives 3 and 4, and selecting 3 also gives 3 and 4; a single
        // layout keeps the selection, so 4 goes on the left and the unused right index is 5.
        mPositionLeft = initialPosition;
        mPositionRight = initialPosition + 1;

        // A single layout centres the left image when it sits in a FrameLayout, and hides the
        // right image and the anchor.
        if (isSingle) {
            ViewGroup.LayoutParams params = leftImageView.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
                leftImageView.setLayoutParams(params);
            }

            anchorView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.GONE);
        }

        // The header always loads page 0, the cover; each URL is built from the magazine id, the
        // page and the last-modified time.
        String headerUrl = UrlParserUtils.thumbnailUrlParser(magazine.getId(), 0, timeStamp);
        String leftUrl = UrlParserUtils.thumbnailUrlParser(magazine.getId(), mPositionLeft, timeStamp);
        mGlide.load(headerUrl).placeholder(R.drawable.placeholder).into(headerImageView);
        mGlide.load(leftUrl).placeholder(R.drawable.placeholder).into(leftImageView);

        // The right page is loaded only for spreads, because its view is hidden otherwise.
        if (!isSingle) {
            String rightUrl = UrlParserUtils.thumbnailUrlParser(magazine.getId(), mPositionRight, timeStamp);
            mGlide.load(rightUrl).placeholder(R.drawable.placeholder).into(rightImageView);
        }
    }

    public void onImageClicked(View v) {
        int position;

        // The header maps to page 0 and each side to its stored index; any other view throws.
        switch (v.getId()) {
            case R.id.header_image_layout:
                position = 0;
                break;

            case R.id.page_left:
                position = mPositionLeft;
                break;

            case R.id.page_right:
                position = mPositionRight;
                break;

            default:
                throw new RuntimeException("Unknown view.");
        }

        // Asks for this picker to be removed before the listener is notified, since the listener
        // goes on to start the share intent.
        getFragmentManager().popBackStack();

        // Null when the fragment was not created through newFragment.
        if (mBackPressListener != null) {
            mBackPressListener.onBackPressed(position);
        }
    }

    private void setBackPressListener(BackPressedListener backPressListener) {
        mBackPressListener = backPressListener;
    }

    @Override
    public void onDestroyView() {
        // Nulls the view fields and clears the three click listeners.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnToolbarChangeListener = null;
    }
}
