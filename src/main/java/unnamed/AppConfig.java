/*
 * Process-wide holder of app and device identity values, exposed through the Options interface.
 * getInstance builds the single instance lazily, gathering device id, context store, app name and
 * version, application id, API key and user agent from its collaborators. Once built, each later
 * call returns the same object and ignores its arguments. Every accessor returns a field fixed at
 * construction.
 */
package unnamed;

import android.content.Context;

public class AppConfig implements Options {
    public final String appName;
    public final String appId;
    public final String moduleId;
    public final String userAgent;
    public final Store storeRef;
    public final DeviceInfo2 deviceInfo;
    public final Extras sessionStore;

    /**
     * getInstance writes it only inside its synchronized block; volatile makes the fully built
     * object visible to threads that pass the unlocked null check.
     */
    public static volatile AppConfig instance = null;

    public AppConfig(String appName, String appId, String deviceId, DeviceInfo2 deviceInfo, String userAgent, Store storeRef) {
        this.appName = appName;
        this.appId = appId;
        this.moduleId = deviceId;
        this.deviceInfo = deviceInfo;
        this.userAgent = userAgent;
        this.storeRef = storeRef;
        // Each instance gets its own Extras, created empty and returned by getExtras.
        this.sessionStore = new Extras();
    }

    public static AppConfig getInstance(ConfigurationManager configurationManager, RequestSerializer requestSerializer, Context context, ReviewOptions.LabelSet customProperties) {
        // The first check avoids locking once the instance exists; the second, under the lock,
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    String deviceId = DeviceIdProvider.getDeviceId();
                    ContextStore store = ContextStore.FACTORY.get(context);
                    String applicationName = Options.resolveAppName(context);
                    String applicationVersion = Options.resolveAppVersion(context);
                    DeviceInfo2 deviceInfo = new DeviceInfo2(context.getPackageName(), customProperties, applicationName, applicationVersion);
                    AppOptions options = configurationManager.getOptions();
                    String applicationId = options.applicationId;
                    String apiKey = configurationManager.getCredentials().getApiKey();
                    String userAgent = requestSerializer.getUserAgent();
                    // Argument order matters: the application id goes into appName, the API key
                    // into appId and the device id into moduleId, so getAppId returns the API key.
                    instance = new AppConfig(applicationId, apiKey, deviceId, deviceInfo, userAgent, store);
                }
            }
        }
        return instance;
    }

    @Override
    public Extras getExtras() {
        return sessionStore;
    }

    @Override
    public DeviceInfo2 getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public Store getStore() {
        return storeRef;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppName() {
        return appName;
    }
}
