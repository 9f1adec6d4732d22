/* Stand-in for the Baidu OAuth client's BaiduError (not served): an error Baidu answered. */
package com.dramevel.snslib.baiduapi;

public class BaiduError extends Exception {
    private final int errorCode;

    public BaiduError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
