package shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in, under Robolectric, for the native library MySecureApp that MyApp1 loads: its natives
 * hand back the values of the setting stubs/device.properties, whose path the system property
 * cscb.device gives (set in the surefire argLine). MyApp1's package is instrumented
 * (robolectric.properties), so its System.loadLibrary call is a no-op there and its natives come
 * here.
 */
@Implements(className = "com.altetix.cedge.cedge.autologout1.MyApp1")
public class ShadowMyApp1 extends ShadowApplication {
    private static Properties device;

    private static synchronized String value(String key) {
        if (device == null) {
            String path = System.getProperty("cscb.device");
            if (path == null) {
                throw new IllegalStateException("system property cscb.device (path of stubs/device.properties) not set");
            }
            Properties values = new Properties();
            try (InputStream in = new FileInputStream(path)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + path, e);
            }
            device = values;
        }
        return device.getProperty(key);
    }

    @Implementation
    protected static String appUsername() {
        return value("appUsername");
    }

    @Implementation
    protected static String appUserPass() {
        return value("appUserPass");
    }

    @Implementation
    protected static String bankId() {
        return value("bankId");
    }

    @Implementation
    protected static String algorithm() {
        return value("algorithm");
    }

    @Implementation
    protected static String keyValue() {
        return value("keyValue");
    }
}
