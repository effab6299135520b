// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationOpenResult: what the opened handler gets.
package com.onesignal;

public class OSNotificationOpenResult {

    public OSNotification notification;
    public OSNotificationAction action;
}
