package unnamed;

/** ML Kit telemetry record (useCases), written field by field by UseCasesEncoder. */
final class UseCases {
}
