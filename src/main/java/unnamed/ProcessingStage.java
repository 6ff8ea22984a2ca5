package unnamed;

/**
 * Two independent steps: transform an Event, and convert SourceData.
 */
public interface ProcessingStage
{
    Event transform(final Event p0);

    ConvertedData convert(final SourceData p0);
}
