package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Name and vendor of a sensor. */
public final class SensorInfo {

  /** Name of the sensor. */
  private final String sensorName;
  /** Vendor of the sensor. */
  private final String vendorName;

  /**
   * Both fields are final and set once here, so each instance is an immutable pair.
   */
  public SensorInfo(String sensorName, String vendorName) {
    Intrinsics.checkNotNullParameter(sensorName, "sensorName");
    Intrinsics.checkNotNullParameter(vendorName, "vendorName");
    this.sensorName = sensorName;
    this.vendorName = vendorName;
  }

  public final String getSensorName() {
    return this.sensorName;
  }

  public final String getVendorName() {
    return this.vendorName;
  }
}
