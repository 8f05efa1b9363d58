/*
 * Builds a navigation menu from the user's login and guest state and an offline flag, and renders
 * it in a RecyclerView with three layouts: a user header, a guest header and plain titled rows.
 * loadMainMenuItems fills an ordered map keyed by item id from a string array resource and copies
 * its values into navTitles, which drives item count, view types and binding. updateInfo rereads
 * login, guest, name and email from SharedPreferenceUtils, rebuilds the menu only when login or
 * guest state changed, and refreshes the list; selectMenuById marks one row bold. Row clicks pass
 * the MenuItemModel at the clicked position to the listener.
 */
package com.jaltetix.adapter.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltetix.R;
import com.jaltetix.customview.customfont.CustomFontTextView;
import com.jaltetix.data.MenuItemModel;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NavigationTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These ids serve both as menu item ids in loadMainMenuItems and as view types in
     * getItemViewType.
     */
    private static final int TYPE_HEADER_USER = 0;
    private static final int TYPE_HEADER_GUEST = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Static, so all instances share one map and each loadMainMenuItems call replaces it.
     */
    private static Map<Integer, MenuItemModel> menuItemMap;
    private List<MenuItemModel> navTitles;
    private String mUserEmail;
    private String mFullName;
    private Context mContext;
    /**
     * Boxed so that null can mean updateInfo has not run yet.
     */
    private Boolean loggedInState;
    private Boolean guestState;
    /**
     * Stays 0 until selectMenuById is called.
     */
    private int selectedItemId;
    private OnItemClickListener mItemClickListener;
    private boolean isLoggedIn;
    private boolean isGuestUser;

    /**
     * Login and guest state are read once here; later changes take effect only through updateInfo.
     */
    public NavigationTopAdapter(Context context) {
        mContext = context;
        this.isLoggedIn = SharedPreferenceUtils.isUserLoggedIn();
        this.isGuestUser = SharedPreferenceUtils.isExistsGuestUser();
        loadMainMenuItems();
    }

    private void loadMainMenuItems() {
        // The main_menu array must hold at least three entries, or the lookups below throw
        // ArrayIndexOutOfBoundsException.
        String[] itemArray = mContext.getResources().getStringArray(R.array.main_menu);
        // LinkedHashMap keeps insertion order, which becomes the row order; each item receives the
        // map size at insertion, the count of items before it, as its second argument.
        menuItemMap = new LinkedHashMap<>();
        if (isLoggedIn) {
            menuItemMap.put(TYPE_HEADER_USER, new MenuItemModel("User", menuItemMap.size(), TYPE_HEADER_USER));
        }
        if (isGuestUser) {
            menuItemMap.put(TYPE_HEADER_GUEST, new MenuItemModel("Guest", menuItemMap.size(), TYPE_HEADER_GUEST));
        }
        // Example: a logged-in, non-guest user online gets User, then ids 2, 3 and 4; a guest in
        // offline mode gets Guest, then ids 3 and 4, because array entry 0 needs online mode.
        if (notOfflineMode()) {
            menuItemMap.put(2, new MenuItemModel(itemArray[0], menuItemMap.size(), 2));
        }
        if (isLoggedIn || isGuestUser || isOfflineMode()) {
            menuItemMap.put(3, new MenuItemModel(itemArray[1], menuItemMap.size(), 3));
        }
        menuItemMap.put(4, new MenuItemModel(itemArray[2], menuItemMap.size(), 4));
        // navTitles is a new list, so rows read from it are unaffected when the map is later
        // replaced.
        navTitles = new ArrayList(menuItemMap.values());
    }

    private boolean notOfflineMode() {
        return !isOfflineMode();
    }

    private boolean isOfflineMode() {
        // Treated as online when no context is available.
        return (mContext != null) && mContext.getResources().getBoolean(R.bool.offline_mode);
    }

    /**
     * getItemViewType only yields the three types handled here; the guest header gets its image at
     * creation and no data at bind time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER_USER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.navigation_user_layout, parent, false);
            return new UserHeaderViewHolder(v);

        } else if (viewType == TYPE_HEADER_GUEST) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.navigation_guest_layout, parent, false);

            GuestHeaderViewHolder guestHeaderViewHolder = new GuestHeaderViewHolder(v);

            Drawable drawable = DrawableUtils.getDrawable(mContext, R.drawable.ic_guest);
            guestHeaderViewHolder.ivGuest.setImageDrawable(drawable);

            return guestHeaderViewHolder;

        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.navigation_menu_item, parent, false);
            return new ViewHolder(v, mItemClickListener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserHeaderViewHolder) {
            UserHeaderViewHolder userHolder = (UserHeaderViewHolder) holder;

            // The initial is shown only for a non-empty name; before updateInfo runs, name and
            // email are null and the text views are left empty.
            if (!TextUtils.isEmpty(mFullName)) {
                userHolder.mTvFirstLetter.setText(mFullName.substring(0, 1));
            }
            userHolder.mTvFullName.setText(mFullName);
            userHolder.mTvEmail.setText(mUserEmail);

            // Header rows always end up visible, since this is the only call.
            setHeaderVisibility(userHolder, true);
        } else if (holder instanceof ViewHolder) {
            ViewHolder vhItem = (ViewHolder) holder;
            vhItem.mTextView.setText(navTitles.get(position).getTitle());
            // The typeface is set in both branches because holders are recycled; otherwise a
            // reused row could stay bold.
            if (navTitles.get(position).getId() == selectedItemId) {
                vhItem.mTextView.setTypeface(null, Typeface.BOLD);
            } else {
                vhItem.mTextView.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    @Override
    public int getItemCount() {
        return navTitles.size();
    }

    /**
     * Picks the layout from the item's id rather than its position, so headers get their layout
     * wherever they sit in the list.
     */
    @Override
    public int getItemViewType(int position) {
        switch (navTitles.get(position).getId()) {
            case TYPE_HEADER_USER:
                return TYPE_HEADER_USER;

            case TYPE_HEADER_GUEST:
                return TYPE_HEADER_GUEST;

            default:
                return TYPE_ITEM;
        }
    }

    private void setHeaderVisibility(UserHeaderViewHolder holder,
                                     boolean visibility) {
        holder.mItem.setVisibility(visibility ? View.VISIBLE : View.GONE);
        holder.mTvFirstLetter.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void updateInfo() {
        this.isLoggedIn = SharedPreferenceUtils.isUserLoggedIn();
        this.isGuestUser = SharedPreferenceUtils.isExistsGuestUser();

        // On the first call loggedInState is null and the menu is rebuilt; afterwards both
        // Booleans are set together, so comparing guestState never unboxes a null.
        if (loggedInState == null || isLoggedIn != loggedInState || guestState != isGuestUser) {
            loadMainMenuItems();
        }

        loggedInState = isLoggedIn;
        guestState = isGuestUser;

        // Name and email are reloaded on every call, even when the menu itself is unchanged.
        this.mFullName = SharedPreferenceUtils
                .loadStringFromPreference("FULL_NAME");
        this.mUserEmail = SharedPreferenceUtils
                .loadStringFromPreference("USER_EMAIL");
        notifyDataSetChanged();
    }

    /**
     * Refreshes all rows so the previously bold row is reset.
     */
    public void selectMenuById(int id) {
        this.selectedItemId = id;
        notifyDataSetChanged();
    }

    /**
     * Each row holder captures the listener when created, so it must be set before rows are first
     * laid out; holders created earlier keep the old, possibly null, listener.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * External interface used to receive button click callbacks.
     */
    public interface OnItemClickListener {
        /**
         * Called when the user touches a button in the button strip.
         *
         * @param menuItem Menu item that was clicked.
         */
        void onItemClick(MenuItemModel menuItem);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnItemClickListener mItemClickListener;
        private final CustomFontTextView mTextView;

        public ViewHolder(View view, OnItemClickListener itemClickListener) {
            super(view);
            this.mItemClickListener = itemClickListener;
            this.mTextView = (CustomFontTextView) view.findViewById(R.id.rowText);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // A holder being removed or not yet laid out has NO_POSITION; the click is dropped
            // then instead of indexing navTitles with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mItemClickListener.onItemClick(navTitles.get(position));
        }
    }

    /**
     * Holds the name, email and first-letter views; mItem is the frame whose visibility
     * setHeaderVisibility toggles.
     */
    class UserHeaderViewHolder extends RecyclerView.ViewHolder {

        private final View mItem;
        private final CustomFontTextView mTvFirstLetter;
        private final CustomFontTextView mTvFullName;
        private final CustomFontTextView mTvEmail;

        public UserHeaderViewHolder(View itemView) {
            super(itemView);
            this.mItem = itemView.findViewById(R.id.layout_header);
            this.mTvFirstLetter = (CustomFontTextView) itemView.findViewById(R.id.tv_letter);
            this.mTvFullName = (CustomFontTextView) itemView.findViewById(R.id.tv_full_name);
            this.mTvEmail = (CustomFontTextView) itemView.findViewById(R.id.tv_email);
        }
    }

    /**
     * Only ivGuest is filled, in onCreateViewHolder; onBindViewHolder binds nothing to this
     * holder.
     */
    class GuestHeaderViewHolder extends RecyclerView.ViewHolder {

        private final View mItem;
        private final CustomFontTextView mTvFullName;
        private final ImageView ivGuest;

        public GuestHeaderViewHolder(View itemView) {
            super(itemView);
            this.mItem = itemView.findViewById(R.id.layout_header);
            this.mTvFullName = (CustomFontTextView) itemView.findViewById(R.id.tv_full_name);
            this.ivGuest = (ImageView) itemView.findViewById(R.id.iv_guest);
        }
    }
}
