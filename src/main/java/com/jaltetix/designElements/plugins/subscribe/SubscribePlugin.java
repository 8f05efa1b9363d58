/*
 * Builds a resizable newsletter element whose view takes its four colours from the plugin data,
 * and sends the typed e-mail to the server when its button is tapped. The constructor wires the
 * button to subscribe(). subscribe() checks the address, posts it for this magazine and element
 * id, and clears the field only after the request reports success.
 */
package com.jaltetix.designElements.plugins.subscribe;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.plugins.SubscribeFormData;
import com.jaltetix.data.magazinedata.activedata.plugins.SubscribeFormDataObj;
import com.jaltetix.designElements.ResizableElement;
import com.jaltetix.designElements.plugins.PluginRequestCallback;
import com.jaltetix.manager.apiconnectionmanager.RemoteApiManager;
import com.jaltetix.utils.ValidationUtils;

/**
 * Newsletter form: the reader's e-mail and a subscribe button, sent to the publisher.
 */
public class SubscribePlugin extends ResizableElement
{
	private SubscribeFormData mData;
	private SubscribePluginView mView;

	public SubscribePlugin(Context context, SubscribeFormData data, SizeDetailBox sizeBox)
	{
		super(context, data, sizeBox);
		mData = data;
		SubscribeFormDataObj dataObj = data.getPluginDataObj();
		mView = new SubscribePluginView(context, resolveColor(dataObj.borderColor), resolveColor(dataObj.textColor),
				resolveColor(dataObj.buttonColor), resolveColor(dataObj.buttonTextColor));
		mView.setSubscribeButtonClickListener(v -> subscribe());
		addView(mView);
	}

	/**
	 * An address that fails ValidationUtils.isValidEmail only shows a short toast; nothing is sent
	 * and the text stays for the reader to correct.
	 */
	private void subscribe()
	{
		String email = mView.getEmailText();
		if (!ValidationUtils.isValidEmail(email))
		{
			Toast.makeText(getContext(), R.string.invalid_message_email, Toast.LENGTH_SHORT).show();
			return;
		}
		mView.clearFocus();
		JsonObject value = new JsonObject();
		value.addProperty("email", email);
		new RemoteApiManager().sendSubscribe(mSizeDetailBox.getMagazine().getId(), mData.getId(), value.toString())
				.enqueue(new PluginRequestCallback(getContext())
				{
					@Override
					protected void onSuccess()
					{
						// Runs only on the callback's success path, so a failed request leaves the
						// address in the field.
						mView.clearEmailTextField();
					}
				});
	}

	/**
	 * Visibility changes need no handling here, so this override does nothing.
	 */
	@Override
	protected void onChangeElementVisibilityState(boolean currentState, boolean afterChangeState)
	{
	}

	@Override
	public void onDestroy()
	{
		mView.onDestroy();
	}
}
