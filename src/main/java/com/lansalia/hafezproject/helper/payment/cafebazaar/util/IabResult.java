package com.lansalia.hafezproject.helper.payment.cafebazaar.util;

/**
 * Result of an in-app billing operation: a response code (see IabHelper.BILLING_RESPONSE_*) and a
 * message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message + " (response: " + response + ")";
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public String toString() { return "IabResult: " + getMessage(); }
}
