// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationAction: how the notification was opened.
package com.onesignal;

public class OSNotificationAction {

    public ActionType type;

    public enum ActionType {
        Opened, ActionTaken
    }
}
