// Stand-in for the InMobi SDK's InMobiAdRequestStatus (the real SDK is an ad service supplied by
// the game): the status a failed load hands to its listener.
package com.inmobi.ads;

public final class InMobiAdRequestStatus {
    public enum StatusCode { SDK_NOT_INITIALIZED }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }
}
