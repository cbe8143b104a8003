/*
 * Stand-in for the push service SDK's PushManager: holds the switches the app sets.
 */
package com.urbanairship.push;

import com.urbanairship.push.notifications.DefaultNotificationFactory;

public class PushManager {
    private boolean pushEnabled;
    private boolean userNotificationsEnabled;
    private DefaultNotificationFactory notificationFactory;

    public void setPushEnabled(boolean enabled) {
        // Kept in memory only here, while the SDK also stores the setting and updates the push
        // registration.
        pushEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setNotificationFactory(DefaultNotificationFactory factory) {
        notificationFactory = factory;
    }
}
