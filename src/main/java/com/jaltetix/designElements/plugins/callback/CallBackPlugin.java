/*
 * Call-back form with rows for the title, a name field, a phone field and the send button, each of
 * weight 1. Send checks that both fields are non-empty and posts them as a JSON string through
 * RemoteApiManager with the issue and element ids. The fields are cleared once
 * PluginRequestCallback reports success.
 */
package com.jaltetix.designElements.plugins.callback;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.plugins.CallBackData;
import com.jaltetix.data.magazinedata.activedata.plugins.CallBackDataObj;
import com.jaltetix.designElements.plugins.FormPlugin;
import com.jaltetix.designElements.plugins.PluginRequestCallback;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;

/**
 * Call-back request form: the reader's name and phone number, sent to the publisher.
 */
public class CallBackPlugin extends FormPlugin {
    private CallBackData mData;
    private EditText mNameField;
    private EditText mPhoneField;

    public CallBackPlugin(Context context, CallBackData data, SizeDetailBox sizeBox) {
        // Title and colours are read straight from data, because instance fields cannot be set
        // before super runs.
        super(context, data, sizeBox, data.getPluginDataObj().name, data.getPluginDataObj().textColor, data.getPluginDataObj().borderColor);
        mData = data;
        CallBackDataObj dataObj = data.getPluginDataObj();
        mNameField = addField(R.string.plugin_name_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME, 1f);
        mPhoneField = addField(R.string.plugin_phone_hint, InputType.TYPE_CLASS_PHONE, 1f);
        addSendButton(R.string.plugin_send_btn, dataObj.buttonColor, dataObj.buttonTextColor, v -> send());
    }

    private void send() {
        // Fields are checked in order, so with both empty only the name message shows; the phone
        // number's format is not checked.
        if (TextUtils.isEmpty(mNameField.getText())) {
            Toast.makeText(getContext(), R.string.required_message_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mPhoneField.getText())) {
            Toast.makeText(getContext(), R.string.plugin_required_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        // The body is a JSON string of the form {"name":…,"phone":…}.
        JsonObject value = new JsonObject();
        value.addProperty("name", mNameField.getText().toString());
        value.addProperty("phone", mPhoneField.getText().toString());
        new RemoteApiManager().sendCallback(mSizeDetailBox.getMagazine().getId(), mData.getId(), value.toString())
                .enqueue(new PluginRequestCallback(getContext()) {
                    @Override
                    protected void onSuccess() {
                        // After a failed request the typed text stays, so the reader can send
                        // again.
                        mNameField.setText(null);
                        mPhoneField.setText(null);
                    }
                });
    }
}
