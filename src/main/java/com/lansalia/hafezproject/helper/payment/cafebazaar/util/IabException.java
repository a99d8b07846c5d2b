package com.lansalia.hafezproject.helper.payment.cafebazaar.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IABResult that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
    /**
     * Set once by the constructors; its message also becomes the exception message.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    /**
     * Wraps a response code and message in a new IabResult.
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    /**
     * Same as above, keeping the underlying exception as the cause.
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IABResult (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
