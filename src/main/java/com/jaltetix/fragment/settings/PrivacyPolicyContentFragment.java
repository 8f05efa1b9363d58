/*
 * Shows a privacy-policy screen whose title and body come from string resource ids passed in the
 * fragment arguments. newInstance packs a title id and any number of description ids into a
 * Bundle, and onCreate reads them back into fields. onViewCreated then fills the toolbar title,
 * joins the description strings into one text view and sets up the back icon. Both the back key
 * and the toolbar's navigation icon pop the fragment back stack.
 */
package com.jaltetix.fragment.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.utils.DrawableUtils;

public class PrivacyPolicyContentFragment extends Fragment {
    private static final String TITLE_KEY = "title_key";
    private static final String DESCRIPTION_KEY = "description_key";
    private int titleId;
    private int[] descriptionIds;

    /**
     * The description ids are varargs, so calling with only a title stores an empty array and the
     * body text ends up empty.
     */
    public static PrivacyPolicyContentFragment newInstance(int titleId, int... descriptionIds) {
        PrivacyPolicyContentFragment fragment = new PrivacyPolicyContentFragment();

        Bundle args = new Bundle();
        args.putInt(TITLE_KEY, titleId);
        args.putIntArray(DESCRIPTION_KEY, descriptionIds);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, titleId stays 0 and descriptionIds stays null.
        Bundle args = getArguments();
        if (args != null) {
            titleId = args.getInt(TITLE_KEY);
            descriptionIds = args.getIntArray(DESCRIPTION_KEY);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.privacy_policy, container, false);
        handleBackPressAction(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupTitle(view);
        setupContent(view);
        setupToolbar(view);
        handleBackPressAction(view);
    }

    /**
     * The root view has to be focusable in touch mode and hold focus, or its key listener never
     * receives the back key.
     */
    private void handleBackPressAction(View root) {
        if (root != null) {
            root.setFocusableInTouchMode(true);
            root.requestFocus();
            root.setOnKeyListener((v, keyCode, event) -> {
                // Only the release of the back key pops the screen, and it returns false so the
                // event is not consumed. Every other key event, including the back key's
                // ACTION_DOWN, returns true and is consumed here.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    backFragment();
                    return false;
                }
                return true;
            });
        }
    }

    private void backFragment() {
        // Skips the pop when the fragment is detached or its activity is already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getFragmentManager().popBackStack();
        }
    }

    private void setupTitle(View view) {
        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText(getString(titleId));
    }

    private void setupContent(View view) {
        TextView description = (TextView) view.findViewById(R.id.description_tv);

        StringBuilder stringBuilder = new StringBuilder();
        // Strings are appended with no separator, so ids whose texts are "A." and "B." give
        // "A.B.".
        for (int descriptionId : descriptionIds) {
            stringBuilder.append(getString(descriptionId));
        }

        description.setText(stringBuilder);
    }

    private void setupToolbar(View view) {
        Toolbar toolBarView = (Toolbar) view.findViewById(R.id.toolbar);

        toolBarView.setNavigationIcon(DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_back));
        toolBarView.setNavigationOnClickListener(v -> backFragment());
    }
}
