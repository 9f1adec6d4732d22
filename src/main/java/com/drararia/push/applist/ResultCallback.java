/*
 * Receives an app-detail request's outcome: a status code with parsed data, or an error code with
 * a message.
 */
package com.drararia.push.applist;

public interface ResultCallback {

    public void onSuccess(int statusCode, Object response);

    public void onError(int errorCode, String errorString);

}
