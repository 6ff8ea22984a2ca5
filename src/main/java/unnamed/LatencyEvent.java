package unnamed;

/** ML Kit telemetry record (latencyMs, logSceneBrightness), written field by field by LatencyEventEncoder. */
final class LatencyEvent {
}
