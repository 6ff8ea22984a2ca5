/*
 * Immutable holder for four non-null device identifier strings, with equality, hashing and text
 * built from all four fields.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value object to hold all device IDs.
 */
public final class DeviceIdResult {
    private final String deviceId;
    private final String gsfId;
    private final String androidId;
    private final String mediaDrmId;

    /**
     * Each argument goes through the Kotlin null check, so a null ID throws before any field is
     * set.
     */
    public DeviceIdResult(String deviceId, String gsfId, String androidId, String mediaDrmId) {
        Intrinsics.checkNotNullParameter(deviceId, "deviceId");
        Intrinsics.checkNotNullParameter(gsfId, "gsfId");
        Intrinsics.checkNotNullParameter(androidId, "androidId");
        Intrinsics.checkNotNullParameter(mediaDrmId, "mediaDrmId");

        this.deviceId = deviceId;
        this.gsfId = gsfId;
        this.androidId = androidId;
        this.mediaDrmId = mediaDrmId;
    }

    /**
     * Only androidId and mediaDrmId have getters. deviceId and gsfId are read only by equals,
     * hashCode and toString.
     */
    public final String getAndroidId() {
        return this.androidId;
    }

    public final String getMediaDrmId() {
        return this.mediaDrmId;
    }

    @Override
    public final boolean equals(Object other) {
        // Equal only when the other object is a DeviceIdResult and all four strings match. The
        // fields are compared in declaration order, and the first mismatch returns false.
        if (this == other) {
            return true;
        } else if (!(other instanceof DeviceIdResult)) {
            return false;
        } else {
            DeviceIdResult other2 = (DeviceIdResult) other;
            if (!Intrinsics.areEqual(this.deviceId, other2.deviceId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.gsfId, other2.gsfId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.androidId, other2.androidId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.mediaDrmId, other2.mediaDrmId)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Folds the four string hashes with multiplier 31, and int overflow wraps. For example,
        // hashes 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4 = 31810.
        return (((this.deviceId.hashCode() * 31 + this.gsfId.hashCode()) * 31 + this.androidId.hashCode()) * 31 + this.mediaDrmId.hashCode());
    }

    @Override
    public final String toString() {
        return "DeviceIdResult(deviceId=" + this.deviceId + ", gsfId=" + this.gsfId + ", androidId=" + this.androidId + ", mediaDrmId=" + this.mediaDrmId + ")";
    }
}
