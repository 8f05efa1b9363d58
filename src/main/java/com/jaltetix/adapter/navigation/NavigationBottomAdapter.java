package com.jaltetix.adapter.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltetix.R;
import com.jaltetix.data.common.navmenu.NavigationMenuModel;

import java.util.List;

public class NavigationBottomAdapter extends RecyclerView.Adapter<NavigationBottomAdapter.ViewHolder> {

    /**
     * External interface used to receive button click callbacks.
     */
    public interface OnItemClickListener {
        /**
         * Called when the user touches a button in the button strip.
         *
         * @param position Position of the button that was clicked.
         */
        void onItemClicked(int position);
    }

    // CLASS VARIABLES
    private OnItemClickListener mItemClickListener;
    private List<NavigationMenuModel> navMenuItems;

    public NavigationBottomAdapter(List<NavigationMenuModel> navMenuItems, OnItemClickListener mItemClickListener) {
        this.setNavMenuItems(navMenuItems);
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Called by the layout manager when a ViewHolder needs to be created.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.navigation_menu_item, parent, false);
        // Each holder keeps the listener given at construction. The adapter never changes its
        // listener afterwards.
        return new ViewHolder(view, mItemClickListener);
    }

    /**
     * Called by the layout manager using ViewHolder to display data at a particular position.
     *
     * @param holder   ViewHolder to fill with content.
     * @param position Position of the menu item to display.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTextView.setText(navMenuItems.get(position).getTitle());
    }

    /**
     * Getter method, used for accessing menu item counts
     *
     * @return Count of menu items.
     */
    @Override
    public int getItemCount() {
        return navMenuItems.size();
    }

    public NavigationMenuModel getItem(int position) {
        return navMenuItems.get(position);
    }

    /**
     * Replaces the list and refreshes every row. setNavMenuItems alone does not notify, so use it
     * only before the adapter is attached or follow it with a refresh.
     */
    public void changeItems(List<NavigationMenuModel> navMenuItems) {
        setNavMenuItems(navMenuItems);
        notifyDataSetChanged();
    }

    public void setNavMenuItems(List<NavigationMenuModel> navMenuItems) {
        // Stores the list itself, so later changes to it show only after a refresh. It must not be
        // null, since getItemCount and binding read it directly.
        this.navMenuItems = navMenuItems;
    }

    /**
     * Contains references to each of the view elements of a button row item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OnItemClickListener mItemClickListener;
        private final TextView mTextView;

        /**
         * The listener must be non-null, because clicks call it without a check. Clicks pass
         * getAdapterPosition, which can be RecyclerView.NO_POSITION while a row is being removed.
         */
        public ViewHolder(View view, OnItemClickListener itemClickListener) {
            super(view);
            // Store Callback
            this.mItemClickListener = itemClickListener;
            // Get View User interface Resources
            this.mTextView = (TextView) view.findViewById(R.id.rowText);
            // Set Listeners
            view.setOnClickListener(this);
        }

        /**
         * Click listener.
         *
         * @param view View that was clicked.
         */
        @Override
        public void onClick(View view) {
            // Invoke Callback
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            mItemClickListener.onItemClicked(position);
        }
    }
}
