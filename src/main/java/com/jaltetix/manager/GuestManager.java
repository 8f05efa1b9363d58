/*
 * Creates a guest account on the server, stores its id in shared preferences, and later binds that
 * stored guest account on the server. createGuestAccount sends the request. registerGuestLocally
 * then extracts the account id from the response and stores it with the guest-exists flag.
 * bindGuestAccount reads those stored values, sends the bind request, and clears them only when
 * the server answers OK. Both requests use Retrofit's enqueue, so their results arrive in
 * callbacks after the methods have returned. A single lazily created instance serves all callers.
 */
package com.jaltetix.manager;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jaltetix.data.accountSettings.BindGuestAccountResponse;
import com.jaltetix.data.accountSettings.CreateGuestAccountResponse;
import com.jaltetix.datastorage.SharedPreferenceUtils;
import com.jaltetix.exceptopn.GuestRegistrationException;
import com.jaltetix.manager.apiconnectionmanager.retrofit.JCSIPApi;
import com.jaltetix.utils.LogUtils;

import java.util.Optional;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import twitter4j.util.function.Consumer;

public class GuestManager {

    private static GuestManager guestManager;

    /**
     * Creates the instance on first call with no locking.
     */
    public static GuestManager getInstance() {
        if (guestManager == null)
            guestManager = new GuestManager();
        return guestManager;
    }

    private GuestManager() {
    }

    /**
     * Returns whether a guest user was stored, not whether binding succeeded. The request is
     * asynchronous, so the return value is known before the server answers.
     */
    public boolean bindGuestAccount(@Nullable Runnable runnableOnBindComplete) {
        boolean isBindRequired = SharedPreferenceUtils.isExistsGuestUser();
        if (isBindRequired) {
            String guestIdAccount = SharedPreferenceUtils.getGuestUserAccountID();
            // With the flag set but an empty stored id, no request is sent, yet the method still
            // returns true.
            if (!TextUtils.isEmpty(guestIdAccount)) {
                JCSIPApi.getJcsipEndpoints().bindGuest(guestIdAccount).enqueue(new Callback<BindGuestAccountResponse>() {
                    @Override
                    public void onResponse(Call<BindGuestAccountResponse> call, Response<BindGuestAccountResponse> response) {
                        if (response != null && response.isSuccessful()) {
                            // Success requires both an HTTP success and a body equal to the OK
                            // constant. Any other body is logged, and the guest data stays stored
                            // so a later call can retry.
                            if (BindGuestAccountResponse.OK.equals(response.body())) {
                                LogUtils.i("BIND: Successfully bind guest account.");
                                // Clears the guest data before running the callback, so the
                                // callback sees no guest user stored.
                                SharedPreferenceUtils.clearGuestUserData();
                                if (runnableOnBindComplete != null) {
                                    runnableOnBindComplete.run();
                                }
                            } else {
                                LogUtils.e("BIND: Error binding account: Status " + response.body());
                            }
                        } else {
                            // A null response logs an empty detail string instead of a code and
                            // message.
                            LogUtils.e("BIND: Something went wrong when trying to bind guest user " + (response != null ? (response.code() + " " + response.message()) : ""));
                        }
                    }

                    @Override
                    public void onFailure(Call<BindGuestAccountResponse> call, Throwable t) {
                        LogUtils.e("BIND: Something went wrong when trying to bind guest user: " + t.getMessage());
                    }
                });
            }
        }

        return isBindRequired;
    }

    /**
     * The consumer receives true only when an account id could be extracted and stored. On a
     * network failure the error is only logged and the consumer is never called.
     */
    public void createGuestAccount(Consumer<Boolean> updateUiConsumer) {
        JCSIPApi.getJcsipEndpoints().registerGuest().enqueue(new Callback<CreateGuestAccountResponse>() {
            @Override
            public void onResponse(@NonNull Call<CreateGuestAccountResponse> call,
                                   @NonNull Response<CreateGuestAccountResponse> response) {
                final boolean isRegistered = registerGuestLocally(response);
                if (updateUiConsumer != null) {
                    updateUiConsumer.accept(isRegistered);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CreateGuestAccountResponse> call, @NonNull Throwable t) {
                LogUtils.e("#9864532 Error creating guest account: " + t.getMessage());
            }
        });
    }

    /**
     * Converts the extraction failure into false, so callers get a boolean and never the
     * exception.
     */
    public boolean registerGuestLocally(Response<CreateGuestAccountResponse> response) {
        boolean isRegistered;
        try {
            String accountID = extractGuestAccountId(response);
            storeGuestData(accountID);
            isRegistered = true;
        } catch (GuestRegistrationException e) {
            e.printStackTrace();
            isRegistered = false;
        }
        return isRegistered;
    }

    /**
     * Both branches apply the same checks: response non-null and successful, then body, data and
     * account id each non-null. API 24 and later use an Optional chain, and older devices use
     * explicit null checks.
     */
    public String extractGuestAccountId(Response<CreateGuestAccountResponse> response) throws GuestRegistrationException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Optional<String> accountID = Optional.ofNullable(response)
                    .filter(Response::isSuccessful)
                    .map(Response::body)
                    .map(CreateGuestAccountResponse::getData)
                    .map(CreateGuestAccountResponse.Data::getAccountID);

            if (accountID.isPresent()) {
                return accountID.get();
            }
        } else {
            if (response != null && response.isSuccessful()) {
                CreateGuestAccountResponse responseBody = response.body();
                if (responseBody != null && responseBody.getData() != null
                        && responseBody.getData().getAccountID() != null) {
                    return responseBody.getData().getAccountID();
                }
            }
        }
        // Reached whenever any step in the chain is missing, including an unsuccessful HTTP
        // status.
        throw new GuestRegistrationException("Guest registration failed!");
    }

    /**
     * Sets both the id entry and the exists flag, which bindGuestAccount reads later.
     */
    private void storeGuestData(String accountID) {
        SharedPreferenceUtils.putGuestUserData(accountID, true);
        SharedPreferenceUtils.putExistsGuestUser(true);
    }
}
