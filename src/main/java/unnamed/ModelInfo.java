package unnamed;

/** ML Kit telemetry record (name, version, source, uri, hash, modelType, size, hasLabelMap, isManifestModel), written field by field by ModelInfoEncoder. */
final class ModelInfo {
}
