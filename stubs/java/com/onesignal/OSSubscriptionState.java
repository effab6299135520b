// Stand-in for OneSignal 3.x's com.onesignal.OSSubscriptionState: the device's user id (null until init).
package com.onesignal;

public class OSSubscriptionState {

    private final String userId;

    OSSubscriptionState(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
