package com.dorralor.interestwatch.http;

/**
 * Answer of an HttpRequest call, delivered on the main thread.
 */
public interface HttpStringCallBack {
    /**
     * The response body text, or the parsed object for the calls given a Class.
     */
    void onSuccess(Object result);

    /**
     * code -1 for a network error, else the HTTP status of a non-2xx answer.
     */
    void onFailure(int code, String message);
}
