/*
 * Lists notification settings as a header row followed by one row per title from the string
 * arrays, each with a toggle. Toggles are kept in a map by title index; once every index has one,
 * the stored on/off states are pushed onto them after each bind. Any toggle change rebuilds the
 * state array from the toggles and sends it through NotificationSettingsManager. setButtonStates
 * lets the owner supply saved states, which reach the toggles on the next bind that finds the map
 * full.
 */
package com.jaltetix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltetix.R;
import com.jaltetix.customview.ToggleButton;
import com.jaltetix.customview.customfont.CustomFontTextView;
import com.jaltetix.notifications.NotificationSettingsManager;

import java.util.Arrays;
import java.util.HashMap;

public final class NotificationSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] mNotificationTitles;
    private String[] mNotificationDescription;
    private String mAppName;
    private String mNotificationHeaderDesc;
    /**
     * One entry per title, all true until the owner or a toggle change replaces the array.
     */
    private boolean[] mButtonStates;
    private HashMap<Integer, ToggleButton> mButtons;

    public NotificationSettingsAdapter(Context context) {
        mNotificationTitles = context.getResources().getStringArray(R.array.notification_settings_title_array);
        mNotificationDescription = context.getResources().getStringArray(R.array.notification_settings_desc_array);
        mAppName = context.getResources().getString(R.string.app_name);
        mNotificationHeaderDesc = context.getResources().getString(R.string.notification_settings_description);
        mButtonStates = new boolean[mNotificationTitles.length];
        Arrays.fill(mButtonStates, true);
        mButtons = new HashMap<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these two types, so the final null return is not reached
        // through it.
        if (viewType == TYPE_HEADER) {
            HeaderViewHolder holder = new HeaderViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_header_layout, parent, false));
            // The header text is a format string filled with the app name, and is left as inflated
            // when either string is empty.
            if (!TextUtils.isEmpty(mNotificationHeaderDesc) && !TextUtils.isEmpty(mAppName) && holder.headerText != null) {
                holder.headerText.setText(String.format(mNotificationHeaderDesc, mAppName));
            }
            return holder;
        } else if (viewType == TYPE_ITEM) {
            return new ContentViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_settings_list_item, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ContentViewHolder) {
            ContentViewHolder holder = (ContentViewHolder) viewHolder;
            // Position 0 is the header, so row positions are shifted down by one: with 3 titles
            // there are 4 rows, and position 2 shows titles[1].
            String title = mNotificationTitles[position - 1];
            holder.title.setText(title);
            holder.description.setText(mNotificationDescription[position - 1]);
            ToggleButton toggle = holder.toggleButton;
            // Every change on any row sends the full state array, not only the changed value.
            toggle.setOnToggleChanged(on -> sendSettings());
            // The toggle receives the adapter position, one more than the title index used as the
            // map key.
            toggle.setIndex(position);
            // A row with an empty title is forced off, recorded as off in the state array, and
            // collapsed to zero size.
            if (TextUtils.isEmpty(title)) {
                toggle.setToggleOff();
                mButtonStates[position - 1] = false;
                holder.hideView();
            } else {
                toggle.setToggleOn();
            }
            // Buttons are keyed by title index, and a rebound row replaces the earlier entry for
            // that index. A recycled toggle is first dropped from the index it showed before.
            mButtons.values().remove(toggle);
            mButtons.put(position - 1, toggle);
        }
        // Checked on every bind, including the header's; before all title indexes have a toggle
        // the stored states are not applied and the toggles keep what was set above.
        if (mButtons.size() == mNotificationTitles.length) {
            setStatesToButtons();
        }
    }

    @Override
    public int getItemCount() {
        return mNotificationTitles.length + 1;
    }

    /**
     * Rebuilds the state array from the live toggles. Indexes without a bound button keep their
     * stored state.
     */
    private boolean[] getButtonsSelectedStates() {
        // Index i falls back to the stored value, or to true when no stored value exists: with 2
        // stored states and 3 titles, an unbound index 2 reads as true.
        int length = mNotificationTitles.length;
        boolean[] states = new boolean[length];
        for (int i = 0; i < length; i++) {
            ToggleButton button = mButtons.get(i);
            states[i] = button != null ? button.isToggleOn()
                    : mButtonStates == null || i >= mButtonStates.length || mButtonStates[i];
        }
        mButtonStates = states;
        return mButtonStates;
    }

    public void setButtonStates(boolean[] buttonStates) {
        mButtonStates = buttonStates;
    }

    private void setStatesToButtons() {
        // Relies on the map holding a toggle for every stored index, which the size check in
        // onBindViewHolder ensures when the array length equals the title count.
        if (mButtonStates != null && mButtonStates.length > 0) {
            for (int i = 0; i < mButtonStates.length; i++) {
                ToggleButton toggleButton = mButtons.get(i);
                if (mButtonStates[i]) {
                    toggleButton.setToggleOn(false);
                } else {
                    toggleButton.setToggleOff(false);
                }
            }
        }
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private void sendSettings() {
        setButtonStates(getButtonsSelectedStates());
        NotificationSettingsManager.getInstance()
                .sendNotificationSettings(mButtonStates);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_notification_title) TextView title;
        @BindView(R.id.tv_notification_desc) TextView description;
        @BindView(R.id.toggle_button) ToggleButton toggleButton;
        private final View mView;

        ContentViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            ButterKnife.bind(this, itemView);
        }

        void hideView() {
            // Zero-size layout params together with GONE keep the hidden row from taking any space
            // in the list.
            mView.setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            mView.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header_text) CustomFontTextView headerText;

        HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
