package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the device user's reply (userConfigurationDTO and userServicesSet) that the splash screens
 * receive, for LoginActivity2 (AppPreferences.getUserConfiguration).
 */
public class ConfigSaver {
    public void save(String response, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("userConfiguration", response).apply();
    }
}
