package unnamed;

import java.util.UUID;

/** The id this install of the SDK goes by in its requests: made once per process. */
final class DeviceIdProvider {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    private DeviceIdProvider() {
    }

    static String getDeviceId() {
        return DEVICE_ID;
    }
}
