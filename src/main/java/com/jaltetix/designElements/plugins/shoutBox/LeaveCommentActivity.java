/*
 * Builds the popup's content: a name field filled with the last name used, a multi-line comment
 * field and a send button. launch puts the magazine id, shout box id, name, page number and list
 * position into the intent and starts the activity for a result. onCreate stores a cancelled
 * result at once. A send the server accepts replaces it with RESULT_OK carrying the new message,
 * then finishes.
 */
package com.jaltetix.designElements.plugins.shoutBox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jaltetix.R;
import com.jaltetix.activity.PopupMediaActivity;
import com.jaltetix.constants.IntentConstants;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxData;
import com.jaltetix.data.magazinedata.activedata.plugins.ShoutBoxMsg;
import com.jaltetix.designElements.plugins.PluginRequestCallback;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

/**
 * Popup where the reader writes a shout box comment and sends it. The reader activity gets back
 * the shout box's page and list position, with the sent message as RESULT, or with no message
 * when the popup closes unsent.
 */
public class LeaveCommentActivity extends PopupMediaActivity
{
    /**
     * These keys also appear in the result intent, because newResult copies every extra the popup
     * was started with.
     */
    private static final String KEY_SHOUT_BOX_ID = "SHOUT_BOX_ID";
    private static final String KEY_USER_NAME = "USER_NAME";
    private static final String KEY_PAGE_NUMBER = "page_num";
    private static final String KEY_POSITION_IN_LIST = "pos_list";
    private static final String KEY_RESULT = "RESULT";

    private EditText mNameField;
    private EditText mCommentField;

    static void launch(Activity activity, String magazineId, ShoutBoxData data)
    {
        Intent intent = new Intent(activity, LeaveCommentActivity.class);
        intent.putExtra(MAGAZINE_ID, magazineId);
        intent.putExtra(KEY_SHOUT_BOX_ID, data.getId());
        intent.putExtra(KEY_USER_NAME, data.getCurrentUserName());
        intent.putExtra(KEY_PAGE_NUMBER, data.getPageNumber());
        intent.putExtra(KEY_POSITION_IN_LIST, data.getPositionInList());
        // The result comes back to the given activity's onActivityResult under
        // LEAVE_COMMENT_REQUEST_CODE.
        activity.startActivityForResult(intent, IntentConstants.LEAVE_COMMENT_REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before any input, so leaving without sending still returns RESULT_CANCELED with the
        // page, the list position and a null message.
        setResult(RESULT_CANCELED, newResult(null));
    }

    @Override
    public View getContentView()
    {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setBackgroundColor(Color.WHITE);
        form.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mNameField = new EditText(this);
        mNameField.setHint(R.string.plugin_name_hint);
        mNameField.setText(getIntent().getStringExtra(KEY_USER_NAME));
        mCommentField = new EditText(this);
        mCommentField.setHint(R.string.plugin_comment_hint);
        mCommentField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        Button sendButton = new Button(this);
        sendButton.setText(R.string.plugin_send_btn);
        sendButton.setOnClickListener(v -> send());
        form.addView(mNameField);
        form.addView(mCommentField);
        form.addView(sendButton);
        return form;
    }

    private void send()
    {
        String name = mNameField.getText().toString();
        String comment = mCommentField.getText().toString();
        // Name is checked before comment, so with both empty only the name message shows.
        if (TextUtils.isEmpty(name))
        {
            Toast.makeText(this, R.string.required_message_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(comment))
        {
            Toast.makeText(this, R.string.plugin_required_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject value = new JsonObject();
        value.addProperty("name", name);
        value.addProperty("comment", comment);
        // name and comment hold the values read at tap time, so edits made while the request runs
        // do not change the message returned.
        new RemoteApiManager().sendShoutboxComment(getMagazineId(), getIntent().getStringExtra(KEY_SHOUT_BOX_ID), value.toString())
                .enqueue(new PluginRequestCallback(this)
                {
                    @Override
                    protected void onSuccess()
                    {
                        // Only a comment the server confirms replaces the cancelled result; a
                        // failed send keeps the popup open with its text.
                        setResult(RESULT_OK, newResult(new ShoutBoxMsg(name, comment)));
                        finish();
                    }
                });
    }

    /**
     * Carries the extras this popup was opened with, page and list position among them.
     */
    private Intent newResult(ShoutBoxMsg shoutBoxMsg)
    {
        // putExtra accepts the message only if ShoutBoxMsg is Parcelable or Serializable. A null
        // message marks a comment that was not sent.
        return new Intent().putExtras(getIntent()).putExtra(KEY_RESULT, shoutBoxMsg);
    }
}
