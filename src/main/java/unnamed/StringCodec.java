package unnamed;

/** A third name of the SDK's hidden-string helper; hands back the text it is given. */
final class StringCodec {
    private StringCodec() {
    }

    static String decode(String text) {
        return StringDecoder.decode(text);
    }

    static String unpack(String text) {
        return decode(text);
    }

    static String decodeUnpacked(String text) {
        return decode(text);
    }
}
