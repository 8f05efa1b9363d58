/*
 * Shows one magazine in a detail panel (title, volume, date, description and cover image over a
 * blurred copy of the cover), with a scrollable list of issues beside it and Read and Subscribe
 * buttons. onCreate reads the arguments and caches the bought and subscription id sets.
 * onViewCreated binds the views, attaches the issues adapter, picks the list orientation from the
 * device orientation and adds spacing and a progress stub. setUpSelectedMagazine fills the panel
 * and sets the buttons, so the views must be bound first. Read goes straight to the viewer, or for
 * password-protected issues through the host activity's privacy check; Subscribe opens the payment
 * screen.
 */
package com.jaltetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.adapter.MagazineIssueAdapter;
import com.jaltetix.blurry.Blurry;
import com.jaltetix.customview.ProgressViewStub;
import com.jaltetix.customview.viewpagerindicator.CircleRecyclerViewIndicator;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.DateUtils;
import com.jaltetix.utils.DeviceUtils;
import com.jaltetix.utils.MagazineUtils;

import java.util.Set;

public class CoverTabFragment extends Fragment implements View.OnClickListener, IPrivateMagazineResultListener,
        MagazineIssueAdapter.OnIssueClickListener {

    /**
     * Key for selectedPos in the saved state; onViewCreated reads it back.
     */
    private static final String BUNDLE_SELECTED_POS = "selected_oos";

    /**
     * Key for the remove-one flag, used both in the arguments and in the saved state. When both
     * hold it, the saved state wins because onViewCreated runs after onCreate.
     */
    protected static final String KEY_SHOULD_REMOVE = "key_should_remove";

    private View layoutContent;

    private ImageView viewImage;

    private TextView tvTitle;

    private TextView tvVolume;

    private TextView tvDate;

    private TextView tvDescription;

    protected TextView tvIssuesTitle;

    /**
     * Magazine currently shown in the panel. It is null until setUpSelectedMagazine runs, and
     * readMagazine and navigateToPayment assume it is set.
     */
    private Magazine selectedMagazine;

    protected MagazineIssueAdapter mIssuesAdapter;

    protected RecyclerView rvFeaturedMagazines;

    protected CircleRecyclerViewIndicator indicator;

    protected Button btnRead;

    protected Button btnSubscribe;

    /**
     * Ids cached once in onCreate; setButtonVisibility uses them to decide whether the issue is
     * still payable.
     */
    private Set<String> mBoughtMagazineIds;

    /**
     * Subscription ids cached once in onCreate; setButtonVisibility uses them to decide whether
     * the magazine can be subscribed to.
     */
    private Set<String> mSubscriptionSetIds;

    /**
     * Adapter position of the shown magazine; it survives state loss through onSaveInstanceState.
     */
    protected int selectedPos;

    protected ProgressViewStub mProgressViewStub;
    private ViewStub mViewStubNoMagazine;

    protected boolean isInProgress = true;

    /**
     * LinearLayoutManager orientation chosen in onViewCreated; the item decoration and
     * calculateItemSize both branch on it.
     */
    private int orientation;
    /**
     * Blocks a second viewer launch from repeated taps until onPause clears it.
     */
    private boolean isReadClicked;

    /**
     * Set through setSelectedType; only the value 1 makes setTitle show the set title and volume.
     */
    private int mSelectedType;

    protected boolean mShouldRemoveOneMagazine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_SHOULD_REMOVE)) {
            mShouldRemoveOneMagazine = bundle.getBoolean(KEY_SHOULD_REMOVE);
        }

        setHasOptionsMenu(true);
        // The retained instance keeps its fields when the activity is recreated and onCreate is
        // not called again, so the id sets are loaded once and the adapter is kept.
        setRetainInstance(true);

        loadBoughtMagazineIds();
        loadSubscriptionSetIds();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cover_tab_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Restores the selection and flag only when the state was saved; otherwise the current
        // field values stay.
        if (savedInstanceState != null) {
            selectedPos = savedInstanceState.getInt(BUNDLE_SELECTED_POS);
            mShouldRemoveOneMagazine = savedInstanceState.getBoolean(KEY_SHOULD_REMOVE, false);
        }
        setUpSelectedMagazineView(view);

        indicator.setRecyclerView(rvFeaturedMagazines);
        indicator.notifyDataSetChanged();

        // Reuses the adapter kept by the retained instance, so only the first view creation builds
        // it.
        if (mIssuesAdapter == null) {
            // Passes the application context, so the adapter holds no reference to the activity.
            mIssuesAdapter = new MagazineIssueAdapter(getContext().getApplicationContext(), this, mShouldRemoveOneMagazine);
        }
        rvFeaturedMagazines.setAdapter(mIssuesAdapter);
        // Re-applies the highlight to the restored position on the new list.
        mIssuesAdapter.setSelectedMagazine(selectedPos);
        orientation = LinearLayoutManager.HORIZONTAL;
        // Portrait lays the list out horizontally; landscape lays it out vertically.
        if (!DeviceUtils.isLandscape(getContext())) {
            orientation = LinearLayoutManager.HORIZONTAL;
        }else{
            orientation = LinearLayoutManager.VERTICAL;
        }

        indicator.setOrientation(orientation);
        // Starts the indicator at 0; setUpSelectedMagazine moves it to the real position.
        indicator.setCurrentItem(0);
        rvFeaturedMagazines.setLayoutManager(new LinearLayoutManager(getActivity(), orientation, false));

        // With a margin of 16px, a horizontal list gives item 0 the offsets (0, 8) and every later
        // item (8, 8). Neighbours are then 16px apart and the first item sits flush.
        final int recyclerItemMargin = getResources().getDimensionPixelSize(R.dimen.redesign_recycle_margin);
        rvFeaturedMagazines.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                // A view not yet bound to an adapter position returns NO_POSITION (-1) here and is
                // spaced like a non-first item.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (orientation == LinearLayoutManager.HORIZONTAL) { // Horizontal RecyclerView
                    int firstItemOffset = itemPosition == 0 ? 0 : recyclerItemMargin / 2;
                    outRect.set(firstItemOffset, 0, recyclerItemMargin / 2, 0);
                } else {
                    int firstItemOffset = itemPosition == 0 ? 0 : recyclerItemMargin / 2;
                    outRect.set(0, firstItemOffset, 0, recyclerItemMargin / 2);

                }
            }
        });
        FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame);
        // Places the progress stub at the frame's second-to-last child slot, so with four children
        // it goes at index 2; this depends on the order of children in the layout.
        int virtualViewStubIndex = frame.getChildCount() - 2;
        mProgressViewStub = ProgressViewStub.create(frame, virtualViewStubIndex);
    }

    /**
     * Call this before setUpSelectedMagazine so that setTitle sees the type.
     */
    protected void setSelectedType(int selectedType) {
        mSelectedType = selectedType;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(BUNDLE_SELECTED_POS, selectedPos);
        outState.putBoolean(KEY_SHOULD_REMOVE, mShouldRemoveOneMagazine);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned intent whose product_type is "magazineSet" hides Subscribe. A null intent or
        // any other type leaves it as it is.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if ("magazineSet".equals(data.getStringExtra("product_type"))){
                btnSubscribe.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The panel is refreshed when the position changes or whenever forceSetSelection is false.
     * With selectedPos 2, (m, 2, true) only re-highlights the adapter, while (m, 2, false)
     * refreshes everything.
     */
    protected void setUpSelectedMagazine(Magazine selectedMagazine, int position, boolean forceSetSelection) {
        if (position != selectedPos || !forceSetSelection) {
            this.selectedMagazine = selectedMagazine;
            selectedPos = position;
            // Must follow the field assignment, since setButtonVisibility reads selectedMagazine.
            setButtonVisibility();
            indicator.setCurrentItem(position);

            setTitle(selectedMagazine);

            tvDate.setText(DateUtils.featuredFormatDate(selectedMagazine.getDate()));
            tvDescription.setText(selectedMagazine.getDesc());
            // Returning false from both callbacks lets Glide still put the bitmap into viewImage.
            // onResourceReady also blurs the same bitmap into the background.
            Glide.with(JaltetixApplication.getContext()).load(selectedMagazine.getFirstPageMr())
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target,
                                                   boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            setBlurredBackground(resource);
                            return false;
                        }
                    }).into(viewImage);
        }
        // Runs even when the refresh was skipped, keeping the list highlight in step with
        // selectedPos.
        if (mIssuesAdapter != null) {
            mIssuesAdapter.setSelectedMagazine(selectedPos);
        }
    }

    /**
     * With type 1 and volume "3", the panel shows the set title and "3". An empty or null volume
     * falls back to the issue title and clears the volume text.
     */
    void setTitle(Magazine magazine) {
        // Type 1: magazine set with a volume
        if (mSelectedType == 1 && magazine.getVolume() != null && !magazine.getVolume().isEmpty()
                ){
            tvTitle.setText(magazine.getSetTitle());
            tvVolume.setText(magazine.getVolume());
        }else {
            tvTitle.setText(magazine.getTitle());
            tvVolume.setText("");
        }
    }

    protected void showContent() {
        layoutContent.setVisibility(View.VISIBLE);
    }

    protected void showNoMagazine() {
        // The first call looks up the stub and inflates it. Later calls set it visible, which a
        // ViewStub passes on to its inflated view.
        if (mViewStubNoMagazine == null && getView() != null) {
            mViewStubNoMagazine = (ViewStub) getView().findViewById(R.id.view_stub_no_magazine);
            if (mViewStubNoMagazine != null) {
                mViewStubNoMagazine.inflate();
            }
        } else if (mViewStubNoMagazine != null) {
            mViewStubNoMagazine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps a 3:4 cover ratio inside the margins. With a margin of 8 the offset is 16, so a
     * horizontal list of height 416 gives width 300, and a vertical list of width 316 gives height
     * 400.
     */
    protected int calculateItemSize(int width, int height) {
        int localOffset = getResources().getDimensionPixelSize(R.dimen.redesign_recycle_margin) * 2;
        int localHeight = height - localOffset;
        int localWidth = width - localOffset;
        return orientation == LinearLayoutManager.HORIZONTAL ? (int) ((3F * localHeight) / 4) : (int) ((4F * localWidth) / 3);
    }

    private void setUpSelectedMagazineView(View view) {
        // Clears the stub reference so that a recreated view looks up its own stub.
        mViewStubNoMagazine = null;
        layoutContent = view.findViewById(R.id.layout_content);
        tvIssuesTitle = view.findViewById(R.id.tv_issues_title);
        viewImage = view.findViewById(R.id.view_image);
        rvFeaturedMagazines = view.findViewById(R.id.rv_featured);
        indicator = view.findViewById(R.id.indicator);
        btnRead = view.findViewById(R.id.btn_read);
        btnSubscribe = view.findViewById(R.id.btn_subscribe);
        viewImage.setOnClickListener(this);
        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);

        tvTitle = view.findViewById(R.id.tv_title);
        tvVolume = view.findViewById(R.id.tv_volume);
        tvDate = view.findViewById(R.id.tv_date);
        tvDescription = view.findViewById(R.id.tv_description);
        tvDescription.setVisibility(View.VISIBLE);
    }

    protected void loadBoughtMagazineIds() {
        mBoughtMagazineIds = MagazineResInfo.getInstance().getBoughtIds();
    }

    protected void loadSubscriptionSetIds() {
        mSubscriptionSetIds = MagazineResInfo.getInstance().getSubscriptionIds();
    }

    /**
     * Read is always shown; Subscribe is shown when the issue is payable or the magazine is
     * subscribable. Nothing changes while no magazine is selected.
     */
    protected void setButtonVisibility() {
        if (selectedMagazine != null) {
            boolean isPayable = MagazineUtils.isIssuePayable(selectedMagazine, mBoughtMagazineIds);
            boolean isMagazineSubscribable = MagazineUtils.isMagazineSubscribable(selectedMagazine, mSubscriptionSetIds);

            btnRead.setVisibility(View.VISIBLE);
            btnSubscribe.setVisibility(isPayable || isMagazineSubscribable ? View.VISIBLE : View.GONE);
        }
    }

    private void setBlurredBackground(Bitmap resource) {
        // The Glide callback can arrive after the view is destroyed, so the blur is skipped then.
        if (getContext() == null || getView() == null) {
            return;
        }
        // Blurs in the background, tints with blur_transparent and writes the result into
        // blurring_view.
        Blurry.with(getContext())
                .radius(25)
                .sampling(1)
                .color(ContextCompat.getColor(getContext(), R.color.blur_transparent))
                .async()
                .capture(resource)
                .bmpInto((ImageView) getView().findViewById(R.id.blurring_view));
    }

    @Override
    public void onClick(View view) {
        // Tapping the cover does the same as Read.
        switch (view.getId()) {
            case R.id.btn_subscribe:
                navigateToPayment();
                break;
            case R.id.view_image:
            case R.id.btn_read:
                readMagazine();
                break;
        }
    }

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        readMagazineAction();
    }

    @Override
    public void onPrivateMagazinePasswordCheckFail() {

    }

    /**
     * A protected issue is checked only when the host activity implements
     * IMagazinePrivacyCheckListener, with this fragment as the result listener; otherwise the tap
     * does nothing.
     */
    public void readMagazine() {
        if (selectedMagazine.isPasswordProtected()) {
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, selectedMagazine.getId());
            }
        } else {
            readMagazineAction();
        }
    }

    private void readMagazineAction() {
        // Set before launching so that a second tap before onPause opens nothing.
        if (!isReadClicked) {
            isReadClicked = true;
            MagazineViewerActivity.launch(getContext(),
                    selectedMagazine.getId(),
                    selectedMagazine.getLayoutType(),
                    selectedMagazine.getInAppPrice(),
                    selectedMagazine.getSubscriptionStatus(),
                    selectedMagazine.getLatestIssueState(),
                    selectedMagazine.getIapSubscriptionPackages(), true);
            hideKeyBoard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-arms reading once the user leaves, for example to the viewer, and comes back.
        isReadClicked = false;
    }

    private void navigateToPayment() {
        SubscribeActivity.launch(getContext(), selectedMagazine, 2, true);
    }

    private void hideKeyBoard() {
        if (getView() == null) {
            return;
        }
        // Hides the keyboard using the fragment view's window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Requires onViewCreated to have built the adapter. The stored flag is also written to the
     * saved state.
     */
    public void setShouldRemoveOneMagazine(boolean shouldRemoveOneMagazine) {
        mShouldRemoveOneMagazine = shouldRemoveOneMagazine;
        mIssuesAdapter.setShouldRemoveOneElement(mShouldRemoveOneMagazine);
    }

    @Override
    public void onIssueClicked(int position) {

    }
}
