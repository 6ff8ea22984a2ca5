package unnamed;

/** The SDK's other hidden-string helper; like StringDecoder it hands back the text it is given. */
final class ObfuscatedText {
    private ObfuscatedText() {
    }

    static String decode(String text) {
        return StringDecoder.decode(text);
    }

    static String prepare(String text) {
        return decode(text);
    }

    static String decodePrepared(String text) {
        return decode(text);
    }
}
