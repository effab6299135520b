// Stand-in for OneSignal 3.x's com.onesignal.OSNotificationPayload: the launch URL and the
// additional data sent with a notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
    public String launchURL;
}
