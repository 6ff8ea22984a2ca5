package unnamed;

/** ML Kit telemetry record (totalGroups, addedGroups, removedGroups), written field by field by GroupCountsEncoder. */
final class GroupCounts {
}
