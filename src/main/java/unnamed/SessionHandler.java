/*
 * Handler that holds a settings store and a counter source, and uses the counter both to decide
 * refreshes and to record request results. applyRequestFlags always stores the result, then stores
 * the count or records content only when the request's flags ask for it.
 */
package unnamed;

public abstract class SessionHandler extends BaseHandler {

    public final CheckListener sessionStore;
    public final CheckLogger counterSource;

    public static final String sessionKey = StringDecoder.decodeBytes(StringDecoder.parseHex("15A80ACA236766E08F0417727EBFF7"));
    public static final String contentKey = StringDecoder.decodeHex("15A811DE307D71EC8A212A7565ACFEA5DDBA780A2E794A15064541");

    public SessionHandler(CheckConfig config,
                             CheckListener sessionStore,
                             CheckLogger counterSource) {
        super(config);
        this.sessionStore = sessionStore;
        this.counterSource = counterSource;
    }

    @Override
    public boolean needsRefresh() {
        // A refresh is needed once the counter passes 2: a value of 2 gives false, and 3 gives
        // true.
        return counterSource.getCounter().getValue() > 2;
    }

    public void applyRequestFlags(CheckResult counters_request) {
        // This key comes from decodeHex on the sessionKey literal, while sessionKey itself uses
        // decodeBytes(parseHex(...)); the record call below does the reverse for the contentKey
        // literal.
        storeResult(StringDecoder.decodeHex("15A80ACA236766E08F0417727EBFF7"), counters_request);

        if (counters_request.hasCount())
        	storeCount(sessionKey, counterSource.getCounter().getValue());

        if (counters_request.hasContent())
        counterSource.record(counterSource.getCounter().getValue(), StringDecoder.decodeBytes(StringDecoder.parseHex("15A811DE307D71EC8A212A7565ACFEA5DDBA780A2E794A15064541")));
    }

    public void setFlag(boolean keep_cookie) {
        sessionStore.putFlag(((FlagKeys.Entry) null).keepCookie, keep_cookie);
    }

}
