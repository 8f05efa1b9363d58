/*
 * Shows one magazine's cover, title and description with Read and Subscribe buttons. The magazine
 * arrives in the arguments bundle built by newFragment, and onCreate refuses to run without it.
 * Each onResume recomputes whether Subscribe shows from the bought and subscription ids. Read and
 * taps on the cover open the viewer directly, or, for a password-protected magazine, first ask the
 * host activity to check the password and then receive the outcome through
 * IPrivateMagazineResultListener. Results from the viewer or subscription screens arrive through
 * onDelegateActivityResult and adjust the buttons.
 */
package com.jaltetix.fragment.newsstand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.activity.MagazineViewerActivity;
import com.jaltetix.activity.SubscribeActivity;
import com.jaltetix.data.magazinedata.Magazine;
import com.jaltetix.interfaces.IActivityCallbacks;
import com.jaltetix.interfaces.IMagazinePrivacyCheckListener;
import com.jaltetix.interfaces.IPrivateMagazineResultListener;
import com.jaltetix.interfaces.OnToolbarTitleListener;
import com.jaltetix.manager.resourcemanager.MagazineResInfo;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.MagazineUtils;

public class SelectedIssueFragment extends Fragment implements View.OnClickListener, IActivityCallbacks, IPrivateMagazineResultListener {

    public static final String KEY_MAGAZINE = "key_magazine";
    public static final String TAG = SelectedIssueFragment.class.getCanonicalName();

    protected Magazine magazine;

    /**
     * Build instances with this method, since onCreate throws when the magazine argument is
     * missing.
     */
    public static SelectedIssueFragment newFragment(Magazine item) {

        SelectedIssueFragment fragment = new SelectedIssueFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MAGAZINE, item);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Obtained from the host in onAttach and cleared in onDetach.
     */
    private OnToolbarTitleListener onToolbarTitleListener;

    protected String date;
    /**
     * Copied from the magazine and passed to the viewer in onPrivateMagazinePasswordCheckSuccess.
     */
    protected double inAppPrice;
    protected String title;
    protected ImageView imageCover;
    private View viewTextInfo;
    private Button btnRead;
    private Button btnSubscribe;
    /**
     * Both flags are recomputed on every onResume, before setButtonVisibility reads them.
     */
    private boolean mMagazineSubscribable;
    private boolean mIsIssuePayable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement OnToolbarTitleListener, otherwise attaching fails with
            // ClassCastException.
            onToolbarTitleListener = (OnToolbarTitleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps magazine across configuration changes, so the argument is
        // read only once, here.
        setRetainInstance(true);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(KEY_MAGAZINE)) {
            this.magazine = getArguments().getParcelable(KEY_MAGAZINE);
        } else {
            throw new IllegalArgumentException(Magazine.class.getSimpleName() +
                    " expected as input to " +
                    SelectedIssueFragment.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the bought and subscription ids on every resume, so returning from a purchase
        // screen refreshes the buttons. This needs the buttons bound in onViewCreated, which runs
        // before onResume.
        mIsIssuePayable = MagazineUtils.isIssuePayable(magazine, MagazineResInfo.getInstance().getBoughtIds());
        mMagazineSubscribable = MagazineUtils.isMagazineSubscribable(magazine, MagazineResInfo.getInstance().getSubscriptionIds());
        setButtonVisibility();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.selected_issue_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        String cover = magazine.getFirstPageMr();
        imageCover = (ImageView) view.findViewById(R.id.view_image);
        View magazineInfo = view.findViewById(R.id.layout_magazine_info);
        View buttons = view.findViewById(R.id.layout_button);
        magazineInfo.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.VISIBLE);

        viewTextInfo = view.findViewById(R.id.view_text_info);
        // The side padding goes on the left, top and right, and the bottom uses top_padding.
        // getDimension is truncated to int, while getDimensionPixelOffset already returns an int.
        int padding = (int) getResources().getDimension(R.dimen.redesign_side_padding);
        int vertPad = getResources().getDimensionPixelOffset(R.dimen.top_padding);
        viewTextInfo.setPadding(padding, padding, padding, vertPad);

        btnRead = (Button) view.findViewById(R.id.btn_read);
        btnSubscribe = (Button) view.findViewById(R.id.btn_subscribe);
        btnRead.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
        imageCover.setOnClickListener(this);

        setupMagazineTextInfo();

        // Loads the cover URL with a placeholder and no transition animation.
        Glide.with(getContext()).load(cover).placeholder(R.drawable.placeholder).dontAnimate().into(imageCover);


        if (magazine != null) {
            inAppPrice = magazine.getInAppPrice();
            title = magazine.getTitle();
            date = magazine.getDate();
        }

        onToolbarTitleListener.onToolbarTitleChanged(magazine.getTitle());

        // The back icon is set only when the host is a FragmentChangeActivity.
        if (getActivity() instanceof FragmentChangeActivity) {
            ((FragmentChangeActivity) getActivity()).setToolbarIcon(R.drawable.ic_back);
        }

    }


    @Override
    public void onDetach() {
        onToolbarTitleListener = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_read:
            // Tapping the cover image acts like the Read button.
            case R.id.view_image:
                readMagazine();
                break;
            case R.id.btn_subscribe:
                navigateToPayment();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onBackPressed() {
        // Clears the toolbar title before popping this fragment.
        if (getActivity() instanceof OnToolbarTitleListener) {
            ((OnToolbarTitleListener) getActivity()).onToolbarTitleChanged(null);
        }

        FragmentUtils.pop(getActivity());
        return false;
    }

    @Override
    public boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the viewer and subscription request codes, and only when data is present.
        // Then "magazineSet" hides Subscribe and "magazine" resets the Read label. Both codes
        // return true even when the product type matches neither value.
        if ((requestCode == MagazineViewerActivity.REQUEST_MAGAZINE_VIEWER ||
                requestCode == SubscribeActivity.REQUEST_SUBSCRIPTION) && data != null) {
            String bundlesType = data.getStringExtra("product_type");
            if (bundlesType.equals("magazineSet")) {
                btnSubscribe.setVisibility(View.GONE);
            } else if (bundlesType.equals("magazine")) {
                btnRead.setText(getResources().getString(R.string.read));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPrivateMagazinePasswordCheckSuccess() {
        MagazineViewerActivity.launch(getContext(), magazine.getId(), magazine.getLayoutType(), inAppPrice, magazine.getSubscriptionStatus(), magazine.getLatestIssueState(), magazine.getIapSubscriptionPackages(), true);
    }

    @Override
    public void onPrivateMagazinePasswordCheckFail() {
        Toast.makeText(getActivity(), "Something went wrong!", Toast.LENGTH_SHORT).show();
    }

    private void setButtonVisibility() {
        // Subscribe shows when the issue is payable or the magazine can be subscribed to. Read is
        // always visible with an upper-case label.
        boolean showSubscribeButton =mIsIssuePayable || mMagazineSubscribable;
        btnRead.setVisibility(View.VISIBLE);
        btnRead.setText(getString(R.string.read).toUpperCase());
        btnSubscribe.setVisibility(showSubscribeButton ? View.VISIBLE : View.GONE);
    }

    private void setupMagazineTextInfo() {
        viewTextInfo.setVisibility(View.VISIBLE);
        TextView title = (TextView) viewTextInfo.findViewById(R.id.tv_title);
        TextView date = (TextView) viewTextInfo.findViewById(R.id.tv_date);
        // The date view stays hidden. Its gravity is still set below.
        date.setVisibility(View.GONE);
        TextView description = (TextView) viewTextInfo.findViewById(R.id.tv_description);

        title.setGravity(Gravity.CENTER_HORIZONTAL);
        date.setGravity(Gravity.CENTER_HORIZONTAL);
        description.setGravity(Gravity.START);

        if (magazine != null) {
            inAppPrice = magazine.getInAppPrice();
            String mTitle = magazine.getTitle();
            String mDescription = magazine.getDesc();

            title.setText(mTitle);
            description.setText(mDescription);
        }
    }

    /**
     * A password-protected magazine is sent to the host for a check, with this fragment as the
     * result listener. If the host does not implement IMagazinePrivacyCheckListener, nothing
     * happens. Any other magazine opens the viewer right away through the success handler.
     */
    public void readMagazine() {

        if (magazine.isPasswordProtected()) {
            if (getActivity() instanceof IMagazinePrivacyCheckListener) {
                ((IMagazinePrivacyCheckListener) getActivity()).checkMagazinePrivacy(this, magazine.getId());
            }
        } else {
            onPrivateMagazinePasswordCheckSuccess();
        }
    }


    private void navigateToPayment() {
        // Opens the subscription screen for this magazine.
        SubscribeActivity.launch(getContext(), magazine, 2, true);
    }

}
