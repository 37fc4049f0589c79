// Stand-in for the PowerPreference library class of this name (not served by any registry reached
// here): getDefaultFile() keeps strings in the application's default SharedPreferences file.
package com.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class PowerPreference {

    private PowerPreference() {
    }

    public static Preference getDefaultFile() {
        Context context = currentApplication();
        return new Preference(context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE));
    }

    // The app has no Application class and no init call, so the running application is found here.
    private static Context currentApplication() {
        Object application;
        try {
            application = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot reach the current application", e);
        }
        if (application == null) {
            throw new IllegalStateException("No application is running yet");
        }
        return (Context) application;
    }

    public static final class Preference {

        private final SharedPreferences preferences;

        Preference(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void setString(String key, String value) {
            preferences.edit().putString(key, value).commit();
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }
    }
}
