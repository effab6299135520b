// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError: why a request failed
// ("connectionError", "responseFromServerError" or "parseError").
package com.androidnetworking.error;

public class ANError extends Exception {

    private final String errorDetail;

    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
