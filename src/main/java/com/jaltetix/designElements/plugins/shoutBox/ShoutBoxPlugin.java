/*
 * Shows the shout box's messages in a ShoutBoxView and registers itself as the listener of the
 * data's message list. On creation it replaces that list with the server's latest comments. The
 * send button is disabled from the moment a comment is started until the list reports a new
 * message or a cancel. The in-progress flag kept in the data carries that state over to a rebuilt
 * element.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.content.Context;

import com.jaltetix.data.magazinedata.activedata.plugins.PluginRequestResult;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxDataObj;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.designElements.ResizableElement;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The latest comments and a button to leave one. The comment is written and sent in
 * LeaveCommentActivity; its result reaches the data's message list through the reader activity,
 * and the list tells this element.
 */
public class ShoutBoxPlugin extends ResizableElement implements ObservableList.OnListChangedListener<ShoutBoxMsg>
{
    private ShoutBoxData mData;
    private ShoutBoxView mShoutBoxView;

    public ShoutBoxPlugin(Context context, ShoutBoxData data, SizeDetailBox sizeBox)
    {
        super(context, data, sizeBox);
        mData = data;
        ShoutBoxDataObj dataObj = data.getPluginDataObj();
        mShoutBoxView = new ShoutBoxView(context)
                .setBorderColor(resolveColor(dataObj.borderColor))
                .setTextColor(resolveColor(dataObj.labelColor))
                .setButtonColor(resolveColor(dataObj.buttonColor))
                .setButtonTextColor(resolveColor(dataObj.buttonTextColor))
                .initialize(data.getShoutBoxMsgsList());
        // A comment still being written when this element was rebuilt keeps the button off.
        mShoutBoxView.getButton().setEnabled(!data.isLeaveCommentInProgress());
        mShoutBoxView.getButton().setOnClickListener(v -> leaveComment());
        // The list lives in the data and outlives this element, which is why onDestroy sets the
        // listener back to null.
        data.getShoutBoxMsgsList().setOnListChangedListener(this);
        addView(mShoutBoxView);
        loadLastComments();
    }

    private void loadLastComments()
    {
        new RemoteApiManager().getShoutboxLastComments(mSizeDetailBox.getMagazine().getId(), mData.getId(), mData.getPluginId())
                .enqueue(new Callback<PluginRequestResult>()
                {
                    @Override
                    public void onResponse(Call<PluginRequestResult> call, Response<PluginRequestResult> response)
                    {
                        // An answer without a successful body, or a failure, keeps whatever
                        // messages the list already holds.
                        if (response.body() != null && response.body().isSuccess())
                        {
                            ObservableList<ShoutBoxMsg> shoutBoxMsgs = mData.getShoutBoxMsgsList();
                            // clear and addAll do not call the listener; only notifyOnNewMsg does.
                            // So the adapter is told directly below.
                            shoutBoxMsgs.clear();
                            shoutBoxMsgs.addAll(response.body().getComments());
                            mShoutBoxView.getRecyclerViewAdapter().notifyDataSetChanged();
                            mShoutBoxView.scrollBottom();
                        }
                    }

                    @Override
                    public void onFailure(Call<PluginRequestResult> call, Throwable t)
                    {
                    }
                });
    }

    private void leaveComment()
    {
        mData.setLeaveCommentInProgress(true);
        mShoutBoxView.getButton().setEnabled(false);
        // The popup is started from the parent activity, so its result returns there and not to
        // this view.
        LeaveCommentActivity.launch(mSizeDetailBox.getDesignElementCallback().getParentActivity(),
                mSizeDetailBox.getMagazine().getId(), mData);
    }

    @Override
    public void onNewMsg(ShoutBoxMsg item)
    {
        // Kept so the next LeaveCommentActivity opens with this name already filled in.
        mData.setCurrentUserName(item.getUserName());
        // notifyOnNewMsg has already appended the item, so with 5 messages now in the list the new
        // one is at index 4.
        mShoutBoxView.getRecyclerViewAdapter().notifyItemInserted(mData.getShoutBoxMsgsList().size() - 1);
        mShoutBoxView.scrollBottom();
        mShoutBoxView.getButton().setEnabled(true);
    }

    @Override
    public void onCancel()
    {
        mShoutBoxView.getButton().setEnabled(true);
    }

    @Override
    protected void onChangeElementVisibilityState(boolean currentState, boolean afterChangeState)
    {
    }

    @Override
    public void onDestroy()
    {
        mData.getShoutBoxMsgsList().setOnListChangedListener(null);
    }
}
