package unnamed;

/** ML Kit telemetry record (cameraId, physicalCameraIds, deviceModel, enableMlDenoiser), written field by field by CameraInfoEncoder. */
final class CameraInfo {
}
