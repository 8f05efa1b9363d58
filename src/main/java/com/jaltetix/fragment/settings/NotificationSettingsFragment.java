/*
 * Shows the notification settings as a RecyclerView list, with its views bound through
 * ButterKnife. onCreateView binds the views and keeps the Unbinder. onViewCreated builds the
 * adapter, the divider and the toolbar, then loads the saved settings from SharedPreferenceUtils
 * into the adapter. onDestroyView unbinds the views and drops the adapter.
 */
package com.jaltetix.fragment.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jaltetix.R;
import com.jaltetix.activity.FragmentChangeActivity;
import com.jaltetix.adapter.NotificationSettingsAdapter;
import com.jaltetix.customview.DividerItemDecoration;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.DrawableUtils;

public class NotificationSettingsFragment extends Fragment {

    @BindView(R.id.rv_notification)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Kept from the bind call so onDestroyView can release the view references.
     */
    private Unbinder mUnbinder;
    private NotificationSettingsAdapter mAdapter;

    public static NotificationSettingsFragment newFragment() {
        return new NotificationSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.notification_layout, container, false);
        // recyclerView and toolbar are valid only between this call and the unbind in
        // onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new NotificationSettingsAdapter(getContext());
        // setCurrentSettings must run after this, because it writes the saved states into this
        // adapter.
        recyclerView.setAdapter(mAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Tells the list its size does not change when its items change.
        recyclerView.setHasFixedSize(true);
        setupToolbar();
        setCurrentSettings();
    }

    @Override
    public void onDestroyView() {
        mUnbinder.unbind();
        super.onDestroyView();
        mAdapter = null;
    }

    private void setupToolbar() {
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_dialog_close);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(view -> {
            ((FragmentChangeActivity) getActivity()).removeDialogFragment();
        });
    }

    private void setCurrentSettings() {
        // Copies the stored notification settings into the adapter's button states.
        mAdapter.setButtonStates(SharedPreferenceUtils.getNotificationSettingsParams());
    }

}
