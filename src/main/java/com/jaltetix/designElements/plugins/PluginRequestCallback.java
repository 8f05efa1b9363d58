/*
 * Retrofit callback that turns a plugin request's outcome into a long toast. It calls the
 * subclass's onSuccess only when the answer has a body marked successful.
 */
package com.jaltetix.designElements.plugins;

import android.content.Context;
import android.widget.Toast;

import com.jaltetix.R;
import com.jaltetix.data.magazinedata.activedata.plugins.PluginRequestResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the server's answer to a plugin's request as a toast. onSuccess runs first on a
 * successful answer.
 */
public abstract class PluginRequestCallback implements Callback<PluginRequestResult> {
    private final Context mContext;

    public PluginRequestCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onResponse(Call<PluginRequestResult> call, Response<PluginRequestResult> response) {
        // Retrofit gives a null body for a non-2xx response, so such answers and bodies with
        // isSuccess false both show the unknown-error toast.
        if (response.body() != null && response.body().isSuccess()) {
            onSuccess();
            Toast.makeText(mContext, R.string.plugin_request_success, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, R.string.error_message_unknown, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<PluginRequestResult> call, Throwable t) {
        // Network or conversion failures show the same error toast, and onSuccess is not called.
        Toast.makeText(mContext, R.string.error_message_unknown, Toast.LENGTH_LONG).show();
    }

    protected abstract void onSuccess();
}
