/* Stand-in for the Baidu OAuth client's BaiduAuthError (not served): a refused authorization. */
package com.dramevel.snslib.baiduapi;

public class BaiduAuthError extends Exception {
    private final String errorCode;

    public BaiduAuthError(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
