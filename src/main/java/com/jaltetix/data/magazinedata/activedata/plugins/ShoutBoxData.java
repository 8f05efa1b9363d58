/*
 * Plugin entry for the "shout_box" XML element that parses its pluginData JSON into a
 * ShoutBoxDataObj. It also keeps a current user name, an observable list of messages and a flag
 * for a comment in progress. setLeaveCommentInProgress raises that flag. updateWithNewMsg clears
 * it, then passes a non-null message to the list's notifyOnNewMsg or, for null, calls the list's
 * onCancel.
 */
package com.jaltetix.data.magazinedata.activedata.plugins;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jaltetix.designElements.plugins.shoutBox.ObservableArrayList;
import com.jaltetix.designElements.plugins.shoutBox.ObservableList;

import java.util.ArrayList;

import org.simpleframework.xml.Root;

@Root(name = "shout_box", strict = false)
public class ShoutBoxData extends PluginDataParent {
    private ShoutBoxDataObj mPluginDataObj;
    private String mCurrentUserName;
    private ObservableList<ShoutBoxMsg> mShoutBoxMsgs;
    private boolean mLeaveCommentInProgress;

    /**
     * The list is created here so that a newly built instance has an empty, non-null list before
     * any message arrives.
     */
    public ShoutBoxData() {
        activeDataType = 21;
        mShoutBoxMsgs = new ObservableArrayList<>();
    }

    @Override
    public void init() {
        if (null == mPluginDataObj) {
            Gson gson = new Gson();
            mPluginDataObj = gson.fromJson(getPluginData(), ShoutBoxDataObj.class);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parent fields, the parsed object, the user name, then the messages as a typed
     * list. The Parcel constructor reads them back in that order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int paramInt) {
        super.writeToParcel(parcel, paramInt);
        parcel.writeParcelable(mPluginDataObj, paramInt);
        parcel.writeString(mCurrentUserName);
        parcel.writeTypedList(mShoutBoxMsgs);
    }

    public ShoutBoxData(Parcel parcel) {
        super(parcel);
        mPluginDataObj = parcel.readParcelable(getClass().getClassLoader());
        mCurrentUserName = parcel.readString();
        // The messages come back as a plain ArrayList and are copied into a new
        // ObservableArrayList, since the field holds the observable type.
        ArrayList<ShoutBoxMsg> shoutBoxMsgArrayList = parcel.createTypedArrayList(ShoutBoxMsg.CREATOR);
        mShoutBoxMsgs = new ObservableArrayList<>();
        mShoutBoxMsgs.addAll(shoutBoxMsgArrayList);
    }

    public ShoutBoxDataObj getPluginDataObj() {
        return mPluginDataObj;
    }

    public String getCurrentUserName() {
        return mCurrentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.mCurrentUserName = currentUserName;
    }


    /**
     * The flag is cleared on both paths, so a null message ends the pending state just as a
     * delivered one does.
     */
    public void updateWithNewMsg(ShoutBoxMsg shoutBoxMsg) {
        mLeaveCommentInProgress = false;
        if (shoutBoxMsg != null) {
            mShoutBoxMsgs.notifyOnNewMsg(shoutBoxMsg);
        } else {
            mShoutBoxMsgs.onCancel();
        }
    }

    public ObservableList<ShoutBoxMsg> getShoutBoxMsgsList() {
        return mShoutBoxMsgs;
    }

    public boolean isLeaveCommentInProgress() {
        return mLeaveCommentInProgress;
    }

    public void setLeaveCommentInProgress(boolean leaveCommentInProgress) {
        this.mLeaveCommentInProgress = leaveCommentInProgress;
    }

    public static final Parcelable.Creator<ShoutBoxData> CREATOR = new Parcelable.Creator<ShoutBoxData>() {
        @Override
        public ShoutBoxData createFromParcel(Parcel source) {
            return new ShoutBoxData(source);
        }

        @Override
        public ShoutBoxData[] newArray(int size) {
            return new ShoutBoxData[size];
        }
    };
}
