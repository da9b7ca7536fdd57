/*
 * Process-wide singleton over the default SharedPreferences that stores string values and commits
 * each change. Every getInstance call rebinds the single instance to the default preferences of
 * the context passed in. dispose clears the singleton so the next getInstance builds a new one.
 * While no preferences are bound, reads return "" and writes and deletes do nothing.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class GlobalPreferences {
    private static GlobalPreferences globalPreferences;

    private SharedPreferences _sharedPreferences = null;

    private GlobalPreferences() {

    }

    public void dispose() {
        globalPreferences = null;
    }
    
    public static GlobalPreferences getInstance(Context context) {
        if (globalPreferences == null) {
            globalPreferences = new GlobalPreferences();
        }
        
        if (globalPreferences._sharedPreferences != null) {
            globalPreferences._sharedPreferences = null;
        }
        // Rebinding on every call means the most recent caller's context decides which preferences
        // later reads and writes use.
        globalPreferences._sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        return globalPreferences;
    }
    
    public void setAttribute(String key, String value) {
        if (_sharedPreferences != null) {
            SharedPreferences.Editor editor = _sharedPreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously, so the value is stored by the time setAttribute
            // returns.
            editor.commit();
        }
    }
    
    public String getAttribute(String key) {
        String value = "";
        if (_sharedPreferences != null) {
            value = _sharedPreferences.getString(key, "");
        }
        
        return value;
    }

    public String getAttribute(String key, String defValue) {
        // Starts at "" rather than defValue, so an instance with no preferences bound returns ""
        // even when a default is given.
        String value = "";
        if (_sharedPreferences != null) {
            value = _sharedPreferences.getString(key, defValue);
        }

        return value;
    }

    public void deleteAttribute(String key) {
        if (_sharedPreferences != null) {
            SharedPreferences.Editor editor = _sharedPreferences.edit();
            editor.remove(key);
            // Removal is committed right away, just as setAttribute commits its writes.
            editor.commit();
        }
    }
    
}
