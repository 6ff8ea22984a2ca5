/*
 * Client that sends a TelemetryRecord through a shared API descriptor. report configures a builder
 * with FeatureArray.ALL and a TelemetryCallback that wraps the record, then returns the Task
 * produced by doWrite.
 */
package unnamed;

import android.content.Context;

public final class TelemetryClient extends CompletionCallback implements TelemetryApi {
    public static final int PROTOCOL_VERSION;
    private static final ApiDescriptor.Key CLIENT_KEY;
    private static final ApiDescriptor.Builder CLIENT_BUILDER;
    private static final ApiDescriptor API;

    @Override
    public final Task<Void> report(final TelemetryRecord data) {
        com.google.android.gms.common.api.internal.h.a builder = com.google.android.gms.common.api.internal.h.a();
        builder.d(FeatureArray.ALL);
        builder.c(false);
        builder.b(new TelemetryCallback(data));
        return this.doWrite(builder.a());
    }

    public TelemetryClient(Context context, TelemetryOptions options) {
        super(context, API, options, CompletionCallback.Options.DEFAULT);
    }

    static {
        // Built once per class load, so every client shares the same descriptor, named
        // ClientTelemetry.API, with its key and builder.
        PROTOCOL_VERSION = 0;
        CLIENT_KEY = new ApiDescriptor.Key<>();
        CLIENT_BUILDER = new TelemetryClientBuilder();
        API = new ApiDescriptor<>("ClientTelemetry.API", CLIENT_BUILDER, CLIENT_KEY);
    }
}
