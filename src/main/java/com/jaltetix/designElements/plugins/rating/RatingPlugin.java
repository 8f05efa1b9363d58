/*
 * Builds a white vertical layout with the plugin's name above a RatingBar tinted in the plugin's
 * colour. The constructor asks the server for the current rating. A star the reader touches is
 * sent as a whole-number vote. Once the server accepts it, the rating is fetched again and
 * replaces what the reader touched.
 */
package com.jaltetix.designElements.plugins.rating;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingData;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingDataObj;
import com.jaltetix.data.magazinedata.activedata.plugins.RatingRequestResult;
import com.jaltetix.designElements.ResizableElement;
import com.jaltetix.designElements.plugins.PluginRequestCallback;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The plugin's name over a row of stars showing the readers' rating, one star per point up to
 * maxValue. Touching a star sends the reader's vote, and the rating is read again.
 */
public class RatingPlugin extends ResizableElement {
    private RatingData mData;
    private RatingBar mRatingBar;

    public RatingPlugin(Context context, RatingData data, SizeDetailBox sizeBox) {
        super(context, data, sizeBox);
        mData = data;
        RatingDataObj dataObj = data.getPluginDataObj();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(dataObj.name);
        layout.addView(titleView);
        mRatingBar = new RatingBar(context);
        // maxValue sets the number of stars, so a maxValue of 5 shows five.
        mRatingBar.setNumStars(dataObj.maxValue);
        // A step of 1 snaps touches to whole stars, so the int cast in the listener loses nothing:
        // 3.0 becomes 3.
        mRatingBar.setStepSize(1f);
        mRatingBar.setProgressTintList(ColorStateList.valueOf(resolveColor(dataObj.color)));
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // setRating in loadRating also fires this listener, with fromUser false. So only
            // touches send a vote, and a refresh never loops into another send.
            if (fromUser) {
                sendRate((int) rating);
            }
        });
        layout.addView(mRatingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(layout);
        loadRating();
    }

    private void loadRating() {
        new RemoteApiManager().getRateData(mSizeDetailBox.getMagazine().getId(), mData.getId(), mData.getPluginId())
                .enqueue(new Callback<RatingRequestResult>() {
                    @Override
                    public void onResponse(Call<RatingRequestResult> call, Response<RatingRequestResult> response) {
                        // A null body, as for a non-2xx answer, leaves the stars as they are, and
                        // so does onFailure.
                        if (response.body() != null) {
                            mRatingBar.setRating(response.body().getRating());
                        }
                    }

                    @Override
                    public void onFailure(Call<RatingRequestResult> call, Throwable t) {
                    }
                });
    }

    private void sendRate(int rate) {
        JsonObject value = new JsonObject();
        value.addProperty("rate", rate);
        // The vote carries only the issue and element ids; the plugin id goes to getRateData
        // alone.
        new RemoteApiManager().sendRate(mSizeDetailBox.getMagazine().getId(), mData.getId(), value.toString())
                .enqueue(new PluginRequestCallback(getContext()) {
                    @Override
                    protected void onSuccess() {
                        // If the vote fails, only the error toast shows, and the stars keep the
                        // reader's touch until the next load.
                        loadRating();
                    }
                });
    }

    @Override
    protected void onChangeElementVisibilityState(boolean currentState, boolean afterChangeState) {
    }
}
