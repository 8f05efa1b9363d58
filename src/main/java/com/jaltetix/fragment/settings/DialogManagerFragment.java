/*
 * Hosts the account dialog pages in its child FragmentManager, always under the tag
 * "dialog_content", starting with mCurrentFragment, which is a new LoginFragment unless
 * addDialogContent replaced it before the view was created. Pages move through flipPage and
 * flipBack, read the caller's direction value through getDirection, and get activity results
 * forwarded from onDelegateActivityResult. On tablets the holder is a fixed-width box over a
 * blurred screenshot delivered through RxBus; on phones it fills the screen. The direction
 * survives recreation through the saved state.
 */
package com.jaltetix.fragment.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.blurry.Blurry;
import com.jaltetix.constants.JaltetixConsts;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.rx.RxBus;
import com.jaltetix.rx.RxEventsBox;
import com.jaltetix.utils.metrics.DeviceMetricsUtils;

public class DialogManagerFragment extends Fragment implements IActivityCallbacks {

    private FrameLayout mDialogHolder;
    private ImageView mBlurImageView;
    private int mDirectionFrom;
    /**
     * Used only for the first page added in displayDialogHolder, so addDialogContent takes effect
     * only if called before onViewCreated on a fresh start.
     */
    private Fragment mCurrentFragment = new LoginFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogs_container_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDialogHolder = (FrameLayout) view.findViewById(R.id.dialog_holder);
        mBlurImageView = (ImageView) view.findViewById(R.id.blur_imageView);
        // On restore the child manager brings back its own pages, so only the direction is read
        // back.
        displayDialogHolder(savedInstanceState);
        if (DeviceMetricsUtils.isTablet()) {
            setupTabletDialog();
            initDrawViewEvent();
        } else {
            setUpMobileDialog();
        }
    }

    private void initDrawViewEvent() {
        // The handler is registered before the ReceiverEvent is posted, so a screenshot sent in
        // reply already has a listener; each PostUpdateEvent's screenshot is blurred into the
        // background image.
        RxBus.getDefault().register(RxEventsBox.PostUpdateEvent.class, (g) -> {
            final Bitmap bitmap = g.mGetter.getScreenShot();
            setBlurBackground(bitmap);
        });
        RxBus.getDefault().post(new RxEventsBox.ReceiverEvent(this::setBlurBackground));
    }

    public void setBlurBackground(Bitmap screenShot) {
        // The holder becomes visible even when the fragment has no context and the blur is
        // skipped.
        mDialogHolder.setVisibility(View.VISIBLE);
        if (getContext() == null) return;
        Blurry.with(getContext())
                .radius(25)
                .sampling(1)
                .color(getResources().getColor(R.color.blur_transparent))
                .async()
                .capture(screenShot)
                .bmpInto(mBlurImageView);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the RxBus registrations tied to this fragment when it stops.
        RxBus.getDefault().unRegisterAll(this);
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("dialog_content");
        if (fragment != null && fragment instanceof IActivityCallbacks) {
            IActivityCallbacks activityCallbacks = (IActivityCallbacks) fragment;
            if (activityCallbacks.onDelegateActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in displayDialogHolder when the fragment is recreated.
        outState.putInt(JaltetixConsts.DIRECTION_FROM, mDirectionFrom);
    }

    public void addDialogContent(Fragment fragment) {
        mCurrentFragment = fragment;
    }

    public void setDirection(int direction) {
        mDirectionFrom = direction;
    }

    public int getDirection() {
        return mDirectionFrom;
    }

    /**
     * On a fresh start the first page replaces the holder content and is itself put on the back
     * stack, so popping from the first page leaves the holder empty.
     */
    private void displayDialogHolder(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.dialog_holder, mCurrentFragment, "dialog_content");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            mDirectionFrom = savedInstanceState.getInt(JaltetixConsts.DIRECTION_FROM);
        }
    }

    public void flipPage(Fragment fragment, String tag) {
        // Each page replaces the current one under the same tag, which onDelegateActivityResult
        // looks up, and gets its own back stack entry. Example: first page plus one flipPage gives
        // two entries; one flipBack returns to the first page, and a second removes that too.
        getChildFragmentManager().beginTransaction().replace(R.id.dialog_holder, fragment, "dialog_content")
                .addToBackStack(null).commit();
    }

    public void flipBack() {
        // Pops one entry, and does nothing when the activity is missing or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getChildFragmentManager().popBackStack();
        }
    }

    private void setUpMobileDialog() {
        if (mDialogHolder != null) {
            // On phones the holder fills its parent in both directions.
            LayoutParams params = (LayoutParams) mDialogHolder.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        }
    }

    private void setupTabletDialog() {
        if (mDialogHolder != null) {
            int orientation = JaltetixApplication.getPageOrientation();
            // Orientation comes from JaltetixApplication, not from the current Configuration. The
            // bottom margin matches the top margin only inside SubscribeActivity.
            int topPadding = orientation == Configuration.ORIENTATION_PORTRAIT ?
                    (int) getResources().getDimension(R.dimen.dialog_top_padding)
                    : (int) getResources().getDimension(R.dimen.dialog_top_padding_landscape);
            // On tablets the holder gets a fixed width from resources, the orientation-dependent
            // top margin and equal padding on all four sides.
            LayoutParams params = (LayoutParams) mDialogHolder.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.popup_dialog_width);
            params.topMargin = topPadding;
            if (getActivity() instanceof SubscribeActivity) {
                params.bottomMargin = topPadding;
            }
            int paddings = getResources().getDimensionPixelOffset(R.dimen.screen_padding);
            mDialogHolder.setPadding(paddings, paddings, paddings, paddings);
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

}
