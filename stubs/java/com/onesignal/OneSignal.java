// Stand-in for OneSignal 3.x's com.onesignal.OneSignal: the startInit builder chain, a stable
// device user id (made once and kept in the app's preferences, as a registered device would have),
// and the notification-opened handler, kept so that an opened notification can be handed to it
// through handleNotificationOpen. No push service is reached and no notification is shown.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    private static final String PREFS = "OneSignal";
    private static final String KEY_USER_ID = "user_id";

    private static NotificationOpenedHandler openedHandler;
    private static String userId;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(new OSSubscriptionState(userId));
    }

    /**
     * Hands an opened notification to the handler given at init, as a tap on it would.
     */
    public static void handleNotificationOpen(OSNotificationPayload payload) {
        if (openedHandler == null) {
            return;
        }
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationAction action = new OSNotificationAction();
        action.type = OSNotificationAction.ActionType.Opened;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        result.action = action;
        openedHandler.notificationOpened(result);
    }

    public static class Builder {

        private final Context context;
        private NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        // Nothing is displayed by the stand-in, so the display option has nothing to act on.
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        // The stand-in never subscribes to a push service, so there is nothing to unsubscribe.
        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            openedHandler = handler;
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            userId = prefs.getString(KEY_USER_ID, null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_USER_ID, userId).apply();
            }
        }
    }
}
