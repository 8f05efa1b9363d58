/*
 * Checked exception carrying the IabResult of a failed billing operation. Every constructor ends
 * in the (IabResult, Exception) one, which uses the result's message as the exception message.
 */
package com.jaltetix.utils.billing;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the result of the failed operation. */
    public IabResult getResult() { return mResult; }
}
