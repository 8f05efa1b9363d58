/*
 * Feedback form with rows for the title, name, e-mail, a three-weight feedback field and the send
 * button. The constructor fills the fields from text held in the plugin data, and onDestroy writes
 * them back, so typing survives a rebuilt element. Sending needs a valid e-mail and non-empty
 * feedback and posts the three values as a JSON string. On success both the data and the fields
 * are emptied.
 */
package com.jaltetix.designElements.plugins.feedback;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackDataObj;
import com.jaltetix.data.magazinedata.activedata.plugins.FeedbackPluginData;
import com.jaltetix.designElements.plugins.FormPlugin;
import com.jaltetix.designElements.plugins.PluginRequestCallback;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.ValidationUtils;

/**
 * Feedback form: name, e-mail and feedback, sent to the publisher. What the reader typed is kept
 * in the data while the page is away, and cleared once sent.
 */
public class FeedBackPlugin extends FormPlugin {
    private FeedbackPluginData mData;
    private EditText mNameField;
    private EditText mEmailField;
    private EditText mFeedbackField;

    public FeedBackPlugin(Context context, FeedbackPluginData data, SizeDetailBox sizeBox) {
        super(context, data, sizeBox, data.getPluginDataObj().name, data.getPluginDataObj().textColor, data.getPluginDataObj().borderColor);
        mData = data;
        FeedbackDataObj dataObj = data.getPluginDataObj();
        mNameField = addField(R.string.plugin_name_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, 1f);
        mEmailField = addField(R.string.plugin_subscribe_placeholder_email, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 1f);
        // Weight 3 makes the feedback row three times as tall as the others: with weights summing
        // to 7 and a 700 px form, it gets 300 px.
        mFeedbackField = addField(R.string.plugin_feedback_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 3f);
        addSendButton(R.string.plugin_send_btn, dataObj.buttonColor, dataObj.buttonTextColor, v -> send());
        mNameField.setText(data.getNameText());
        mEmailField.setText(data.getEmailText());
        mFeedbackField.setText(data.getFeedbackText());
    }

    private void send() {
        String email = mEmailField.getText().toString();
        // The name is not checked and may be sent empty. E-mail is checked before feedback, so
        // only the first failing message shows.
        if (!ValidationUtils.isValidEmail(email)) {
            Toast.makeText(getContext(), R.string.invalid_message_email, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mFeedbackField.getText())) {
            Toast.makeText(getContext(), R.string.plugin_required_feedback, Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject value = new JsonObject();
        value.addProperty("name", mNameField.getText().toString());
        value.addProperty("email", email);
        value.addProperty("feedback", mFeedbackField.getText().toString());
        new RemoteApiManager().sendFeedBack(mSizeDetailBox.getMagazine().getId(), mData.getId(), value.toString())
                .enqueue(new PluginRequestCallback(getContext()) {
                    @Override
                    protected void onSuccess() {
                        // The data is cleared too, so a rebuilt element does not bring back text
                        // that was already sent.
                        mData.clearInfo();
                        mNameField.setText(null);
                        mEmailField.setText(null);
                        mFeedbackField.setText(null);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The next FeedBackPlugin built on this data reads these values back in its constructor.
        mData.setNameText(mNameField.getText().toString());
        mData.setEmailText(mEmailField.getText().toString());
        mData.setFeedbackText(mFeedbackField.getText().toString());
    }
}
