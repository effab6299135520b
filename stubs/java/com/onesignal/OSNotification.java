// Stand-in for OneSignal 3.x's com.onesignal.OSNotification: holds the opened notification's payload.
package com.onesignal;

public class OSNotification {

    public OSNotificationPayload payload;
}
