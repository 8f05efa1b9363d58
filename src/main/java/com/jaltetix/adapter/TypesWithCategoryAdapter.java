/*
 * Shows square category tiles, each with a name and a background image loaded through Glide. It
 * works in one of two modes: a list of top categories, or the sub-categories of a single top
 * category. The list from setTopCategories takes precedence over the category from setTopCategory
 * in both getItemCount and getItem. Image URLs are built from the templates given to
 * setCategoryUrls plus the item keys. The tile size from setItemDimen picks the image path and is
 * applied to each holder only when that holder is created.
 */
package com.jaltetix.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaltetix.JaltetixApplication;
import com.jaltetix.R;
import com.jaltetix.data.category.Category;
import com.jaltetix.data.category.TopCategory;
import com.jaltetix.glide.models.GlideImage;
import com.jaltetix.utils.UrlParserUtils;

import java.util.ArrayList;
import java.util.List;

public class TypesWithCategoryAdapter extends RecyclerView.Adapter<TypesWithCategoryAdapter.ViewHolder> {

    /**
     * Static so that the static ViewHolder constructor can read it, which means the value is
     * shared by every instance of this adapter.
     */
    private static int mItemDimen;

    private ArrayList<TopCategory> mTopCategories;
    private TopCategory mTopCategory;

    private String mTopCategoryUrl;
    private String mSubCategoryUrl;
    private String size;
    private String pathType;
    private String pathSize;

    private OnItemClickListener mItemClickListener;

    @Override
    public TypesWithCategoryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_item, parent, false);

        return new ViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(TypesWithCategoryAdapter.ViewHolder holder, int position) {

        // Order matters: getPathSize reads pathType, so pathType is refreshed first. Both are
        // recomputed on each bind from the current tile size.
        pathType = getPathType();
        pathSize = getPathSize();
        if (getItem(position) instanceof TopCategory) {
            holder.tvCategoryName.setText(((TopCategory) getItem(position)).getName());
            String topCategoryKey = ((TopCategory) getItem(position)).getKey();
            final String finalTopCategoryUlr = UrlParserUtils.topCategoryUrlParser(mTopCategoryUrl,topCategoryKey,pathType,pathSize);
            gDisplayImage(new GlideImage(finalTopCategoryUlr), holder.ivBackground);
        } else if (getItem(position) instanceof Category) {
            final Category category = (Category) getItem(position);
            holder.tvCategoryName.setText(category.getName());
            // Sub-category URLs combine the parent key from mTopCategory with the item key, and
            // always pass the fixed type and size arguments shown instead of the tile-size ones.
            String topCategoryKey = mTopCategory.getKey();
            String subCategoryKey = category.getKey();
            final String finalSubCategoryUlr = UrlParserUtils.subCategoryUrlParser(mSubCategoryUrl, topCategoryKey, subCategoryKey, "S","2");
            gDisplayImage(new GlideImage(finalSubCategoryUlr), holder.ivBackground);
        }
    }

    @Override
    public int getItemCount() {
        // With neither source set the count is 0, so getItem's null result is not reached through
        // normal binding.
        if (mTopCategories != null) {
            return mTopCategories.size();
        } else if (mTopCategory != null) {
            return mTopCategory.getCategories().size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        if (mTopCategories != null) {
            return mTopCategories.get(position);
        } else if (mTopCategory != null) {
            return mTopCategory.getCategories().get(position);
        } else {
            return null;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final OnItemClickListener mItemClickListener;
        private final View layoutContainer;
        private final ImageView ivBackground;
        private final TextView tvCategoryName;

        public ViewHolder(View itemView, OnItemClickListener mItemClickListener) {
            super(itemView);
            this.mItemClickListener = mItemClickListener;

            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_title);
            ivBackground = (ImageView) itemView.findViewById(R.id.iv_background);
            layoutContainer = itemView.findViewById(R.id.layout_container);
            // Each tile is a square of mItemDimen pixels, fixed when the holder is created; a
            // later setItemDimen call only affects new holders and the image path choice.
            layoutContainer.setLayoutParams(new RelativeLayout.LayoutParams(mItemDimen, mItemDimen));
            // Only taps on the background image are reported.
            ivBackground.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION while the item is being
                // removed or changed, so the listener may receive that value.
                mItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    public void setTopCategories(List<TopCategory> topCategories) {
        // A null list is ignored and leaves the items and display unchanged. Otherwise the
        // elements are added to the adapter's own list, so later changes to the caller's list do
        // not show up.
        if (topCategories != null) {
            Log.i("category-test", "11 " + topCategories.size());
            if (mTopCategories == null) {
                mTopCategories = new ArrayList<>();
            }
            mTopCategories.clear();
            if (topCategories != null) {
                mTopCategories.addAll(topCategories);
            }
            notifyDataSetChanged();
        }
    }

    public void setTopCategory(TopCategory topCategory) {
        // A null argument keeps the previous top category but still triggers a full refresh.
        if (topCategory != null) {
            mTopCategory = topCategory;
            Log.i("category-test", " 22" + mTopCategory);
        }
        notifyDataSetChanged();
    }

    public void setCategoryUrls(String topCategoryUrl, String subCategoryUrl) {
        this.mTopCategoryUrl = topCategoryUrl;
        this.mSubCategoryUrl = subCategoryUrl;
    }

    public void setItemDimen(int categoryDimen) {
        TypesWithCategoryAdapter.mItemDimen = categoryDimen;
    }

    private String getPathType() {
        // Thresholds are in pixels: 230 or less gives "S212", 231 to 350 gives "S250", and above
        // 350 gives "S414". For example, 300 gives "S250" and 400 gives "S414".
        if(mItemDimen > 230 && mItemDimen <=350){
           return "S250";
        }else if(mItemDimen > 350){
            return "S414";
        }else
        return "S212";
    }
    private String getPathSize(){
        // Only "S414" gets size "3"; every other type gets "2".
        if(pathType.equals("S414")){
            return "3";
        }
        return "2";
    }
    private void gDisplayImage(GlideImage url, ImageView imageView) {
        // Uses the application context, so the request follows the application lifecycle rather
        // than an activity's; skipMemoryCache(false) keeps Glide's memory cache in use.
        Glide.with(JaltetixApplication.getContext()).load(url).skipMemoryCache(false).into(imageView);
    }
}
