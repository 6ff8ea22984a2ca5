package unnamed;

/** ML Kit telemetry record (maxResults, modelType), written field by field by ModelRequestEncoder. */
final class ModelRequest {
}
