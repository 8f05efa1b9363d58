/*
 * Shows the app's about screen inside a dialog: it inflates the layout, writes the installed
 * version name and code into a text view, and gives the toolbar a close icon. The terms-of-service
 * and privacy-policy links are shown or hidden by boolean resources. A click on either link opens
 * the text in one of two ways, chosen by another boolean resource: a local text fragment added to
 * the dialog frame, or an HTML page handed to the parent dialog manager. The root view is kept in
 * a field for the toolbar and HTML helpers and is cleared when the view is destroyed.
 */
package com.jaltetix.fragment.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.utils.DrawableUtils;
import com.jaltetix.utils.FragmentUtils;
import com.jaltetix.utils.LogUtils;

public class AboutFragment extends Fragment implements View.OnClickListener {
    private static final String PRIVACY_POLICY_TAG = "privacy_policy";
    private static AboutFragment sAboutFragment;
    private View view;
    private View tvVersionCode;

    /**
     * Lazily creates one shared instance and returns that same object on every later call.
     */
    public static AboutFragment getInstance() {
        if (sAboutFragment == null) {
            sAboutFragment = new AboutFragment();
        }
        return sAboutFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.about_layout, container, false);
        view = getActivity().getLayoutInflater().inflate(R.layout.about_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The version view must be found here, before setupAppVersion casts and writes to it.
        tvVersionCode = view.findViewById(R.id.tv_version_code);

        setupAppVersion();
        setupToolbar();
        initHyperlinks(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references lets the destroyed view hierarchy be collected; showHtmlContent
        // relies on view, so it is only reached from clicks while the view exists.
        view = null;
        tvVersionCode = null;
    }

    private void initHyperlinks(View view) {
        boolean isHideTermOfService = false;
        // A missing resource makes getBoolean throw; the exception is logged and the flag stays
        // false, so the link is shown.
        try {
            isHideTermOfService = JaltetixApplication.getContext().getResources()
                    .getBoolean(R.bool.hide_term_of_service);
        } catch (Exception e) {
            LogUtils.i("hide_term_of_service not configured!");
        }
        boolean isHidePrivacyPolicy = false;
        try {
            isHidePrivacyPolicy = JaltetixApplication.getContext().getResources()
                    .getBoolean(R.bool.hide_privacy_policy);
        } catch (Exception e) {
            LogUtils.i("hide_privacy_policy not configured!");
        }

        View tosView = view.findViewById(R.id.tv_terms_of_service);
        View ppView = view.findViewById(R.id.tv_privacy_policy);

        tosView.setVisibility(isHideTermOfService ? View.GONE : View.VISIBLE);
        ppView.setVisibility(isHidePrivacyPolicy ? View.GONE : View.VISIBLE);

        // Listeners are set even on hidden links, so a link made visible later still responds.
        tosView.setOnClickListener(this);
        ppView.setOnClickListener(this);
    }

    private void showHtmlContent(int pageType) {
        HtmlContentFragment htmlFragment = new HtmlContentFragment();

        // The dialog's current on-screen height in pixels is passed along under "HEIGHT", and the
        // page type's enum ordinal under "PAGE_ID".
        int contentHeight = view.getHeight();
        Bundle bundle = new Bundle();
        bundle.putInt("HEIGHT", contentHeight);
        bundle.putInt("PAGE_ID", pageType);
        htmlFragment.setArguments(bundle);

        ((DialogManagerFragment) getParentFragment()).flipPage(htmlFragment, "html content");
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtils.getDrawable(getContext(),
                R.drawable.ic_dialog_close));
        toolbar.setNavigationOnClickListener(v -> closeDialog());
    }

    /**
     * The label is built as the about_version string, a space, the version name and the version
     * code in parentheses; for example "Version", "2.1" and 34 give "Version 2.1 (34)". If the
     * package is not found, the trace is printed and the label is left unchanged.
     */
    private void setupAppVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0);

            final String versionName = pInfo.versionName;
            final int versionNo = pInfo.versionCode;
            ((TextView) tvVersionCode).setText(getResources().getString(R.string.about_version) + " " + versionName + " (" + versionNo + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the host activity to be a FragmentChangeActivity; any other activity makes this
     * cast throw.
     */
    private void closeDialog() {
        ((FragmentChangeActivity) getActivity()).removeDialogFragment();
    }

    @Override
    public void onClick(View view) {
        // Each link checks its own local-content flag. The terms of service pass a single
        // description string, and the privacy policy passes two parts.
        switch (view.getId()) {
            case R.id.tv_terms_of_service:
                if (isLocalTosConfigEnabled()) {
                    switchFragment(R.string.tos_title, R.string.tos_description);
                } else {
                    showHtmlContent(HtmlContentFragment.PageTypeEnum.TERM_OF_SERVICES.ordinal());
                }

                break;
            case R.id.tv_privacy_policy:
                if (isLocalPrivacyPolicyConfigEnabled()) {
                    switchFragment(R.string.privacy_policy_title,
                            R.string.privacy_policy_description_part_1,
                            R.string.privacy_policy_description_part_2);
                } else {
                    showHtmlContent(HtmlContentFragment.PageTypeEnum.PRIVACY_POLICY.ordinal());
                }
                break;
        }
    }

    private boolean isLocalTosConfigEnabled() {
        return getResources().getBoolean(R.bool.local_tos);
    }

    private boolean isLocalPrivacyPolicyConfigEnabled() {
        return getResources().getBoolean(R.bool.local_pp);
    }

    /**
     * The varargs description ids reach newInstance as one int array, and the fragment is added to
     * the dialog frame under the privacy policy tag.
     */
    private void switchFragment(int titleId, int... descriptionId) {
        PrivacyPolicyContentFragment privacyPolicyContentFragment = PrivacyPolicyContentFragment.newInstance(titleId, descriptionId);
        FragmentUtils.add(getActivity(), R.id.dialog_frame, privacyPolicyContentFragment,
                true, PRIVACY_POLICY_TAG);
    }

}
