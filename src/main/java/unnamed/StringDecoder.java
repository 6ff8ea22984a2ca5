package unnamed;

/**
 * The SDK's hidden-string helper. It decodes nothing: every step hands back the text it is given,
 * so the SDK's hex strings stay as written.
 */
final class StringDecoder {
    private StringDecoder() {
    }

    static String decode(String text) {
        return text;
    }

    static String parseHex(String text) {
        return decode(text);
    }

    static String decodeBytes(String text) {
        return decode(text);
    }

    static String decodeHex(String text) {
        return decode(text);
    }

    static String parse(String text) {
        return decode(text);
    }

    static String decodeParsed(String text) {
        return decode(text);
    }

    static String toText(String text) {
        return decode(text);
    }

    static String decodeRaw(String text) {
        return decode(text);
    }

    static String finish(String text) {
        return decode(text);
    }

    static String wrap(String text) {
        return decode(text);
    }

    static String unwrap(String text) {
        return decode(text);
    }

    static String encrypt(String text) {
        return decode(text);
    }

    static String decrypt(String text) {
        return decode(text);
    }
}
