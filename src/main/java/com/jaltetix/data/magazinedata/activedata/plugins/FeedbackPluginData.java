/*
 * Plugin entry for the "feedback_form" XML element that parses its pluginData JSON into a
 * FeedbackDataObj. It also holds the name, email and feedback text entered for the form. init
 * parses once, the getters hand out the parsed object and the texts, and clearInfo resets the
 * texts.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.simpleframework.xml.Root;

@Root(name = "feedback_form", strict = false)
public class FeedbackPluginData extends PluginDataParent {
    private FeedbackDataObj mPluginDataObj;
    private String mNameText;
    private String mEmailText;
    private String mFeedbackText;

    public FeedbackPluginData() {
        activeDataType = 19;
    }

    /**
     * The parse runs only while mPluginDataObj is null, so an object parsed earlier or restored
     * from a parcel is kept. If Gson returns null for null JSON, the next call tries again.
     */
    @Override
    public void init() {
        if (null == mPluginDataObj) {
            Gson gson = new Gson();
            mPluginDataObj = gson.fromJson(getPluginData(), FeedbackDataObj.class);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        super.writeToParcel(parcel, paramInt);
        parcel.writeParcelable(mPluginDataObj, paramInt);
    }

    public FeedbackPluginData(Parcel parcel) {
        super(parcel);
        mPluginDataObj = parcel.readParcelable(getClass().getClassLoader());
    }

    public FeedbackDataObj getPluginDataObj() {
        return mPluginDataObj;
    }

    public void setNameText(String nameText) {
        this.mNameText = nameText;
    }

    public void setEmailText(String emailText) {
        this.mEmailText = emailText;
    }

    public void setFeedbackText(String feedbackText) {
        this.mFeedbackText = feedbackText;
    }

    public String getNameText() {
        return mNameText;
    }

    public String getEmailText() {
        return mEmailText;
    }

    public String getFeedbackText() {
        return mFeedbackText;
    }

    /**
     * Sets all three entered texts back to null and leaves the parsed form settings as they are.
     */
    public void clearInfo() {
        this.mNameText = null;
        this.mEmailText = null;
        this.mFeedbackText = null;
    }

    public static final Parcelable.Creator<FeedbackPluginData> CREATOR = new Parcelable.Creator<FeedbackPluginData>() {
        @Override
        public FeedbackPluginData createFromParcel(Parcel source) {
            return new FeedbackPluginData(source);
        }

        @Override
        public FeedbackPluginData[] newArray(int size) {
            return new FeedbackPluginData[size];
        }
    };
}
