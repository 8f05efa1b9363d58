package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for daimajia's swipe adapter (not served by any registry here): a RecyclerView adapter
 * whose {@code mItemManger} remembers which positions are swiped open, so recycled rows show each
 * position's own state, and closes a position on request.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager {

        private final Set<Integer> openPositions = new HashSet<>();
        private final Set<SwipeLayout> boundLayouts = new HashSet<>();

        public void bindView(View view, int position) {
            SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            layout.setTag(position);
            boundLayouts.add(layout);
            layout.setOnOpenChangeListener(null);
            if (openPositions.contains(position)) {
                layout.open();
            } else {
                layout.close();
            }
            layout.setOnOpenChangeListener((swipeLayout, open) -> {
                if (open) {
                    openPositions.add((Integer) swipeLayout.getTag());
                } else {
                    openPositions.remove(swipeLayout.getTag());
                }
            });
        }

        public void closeItem(int position) {
            openPositions.remove(position);
            for (SwipeLayout layout : boundLayouts) {
                if (Integer.valueOf(position).equals(layout.getTag())) {
                    layout.close();
                }
            }
        }
    }
}
