/*
 * Receives the outcome of a private magazine password check: success or failure.
 */
package com.jaltetix.interfaces;

public interface IPrivateMagazineResultListener {
    void onPrivateMagazinePasswordCheckSuccess();

    void onPrivateMagazinePasswordCheckFail();
}
