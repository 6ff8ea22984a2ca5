/*
 * Holds fixed string tables that are built once, when the class initializes. Every entry comes
 * from running a hex literal through StringDecoder, in most cases parseHex followed by
 * decodeBytes. There are six path arrays, a host-name array, single keys, a route table that pairs
 * a name with a list, and an endpoint list. All are public static, so other classes read them
 * directly by index or by iterating. Many literals recur across arrays, so changing a literal in
 * one place changes only the entry that holds it. If any decode throws, the first use of the class
 * fails with ExceptionInInitializerError and later uses fail with NoClassDefFoundError.
 */
package unnamed;

/**
 * No constructor is declared, so the compiler adds a public no-argument one; every member is
 * static and needs no instance.
 */
public final class ApiPaths {

    /**
     * Five entries. Each literal here reappears in pathsBeta in the same order, but pathsBeta has
     * an extra entry at index 3, so the last two entries here sit one index further along there.
     */
    public static final String[] pathsAlpha = new String[]{
            StringDecoder.decodeBytes(StringDecoder.parseHex("15A80EC22A796B")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("27A30BD5286171E08106")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801D5")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("0EA91D")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("34AF04C2316764E7B825")),
    };

    /**
     * Eight entries: the five of pathsAlpha with one extra literal at index 3, then two more at
     * indexes 6 and 7. The literal at index 6 is the same one used for keyDevice, pathsGamma[0]
     * and pathsZeta[0]. final fixes only the array reference, so elements stay writable and every
     * reader sees any change made through it.
     */
    public static final String[] pathsBeta = new String[]{
            StringDecoder.decodeBytes(StringDecoder.parseHex("15A80EC22A796B")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("27A30BD5286171E08106")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801D5")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("2D8F31")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("0EA91D")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("34AF04C2316764E7B825")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("07A30BC9376766")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("07A30BC9376766D6965072")),
    };

    /**
     * Nine entries. Index 3 uses the same literal as keyPassword and pathsZeta[3]. Index 4 uses
     * the same hex as keyUser, though keyUser passes it through decodeHex instead. The hex at
     * indexes 0, 1 and 6 begins with the same bytes, and the last two literals also appear in
     * hostNames.
     */
    public static final String[] pathsGamma = new String[]{
            StringDecoder.decodeBytes(StringDecoder.parseHex("07A30BC9376766")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("07A30BC9376766D6965072")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801D5")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("14FCBC8CE8010DE7697BAE55")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("24B40AC5213A5D")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("0EA91D")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("07A30BC9376766D69650725927F9")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D3875")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("13A20E"))
    };

    /**
     * Seven entries. The last three literals are identical to the last three of pathsEpsilon, in
     * the same order, so both arrays end with the same three encoded values. Indexes 0 and 1 also
     * appear in hostNames.
     */
    public static final String[] pathsDelta = new String[]{
            StringDecoder.decodeBytes(StringDecoder.parseHex("13A20E")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("07A90ACB296B5AFA8A03")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("24B40AC5213A5D")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801D5")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801DE2A6761A9BD2C0F2673B8FBA5C8EE770A320A5D58427912E7")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801DE2A6761A9BD2C0F2673B8FBA5C8EE770A320A5D5842")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("25AB10C0247A6AFB"))
    };

    /**
     * Seven entries. Index 1 shares its literal with pathsZeta[1], and index 2 shares its literal
     * with pathsAlpha, pathsBeta, pathsGamma and hostNames.
     */
    public static final String[] pathsEpsilon = new String[]{
            StringDecoder.decodeBytes(StringDecoder.parseHex("07A909C8236776E1")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D38")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("0EA91D")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("14B233E11A763DBF")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801DE2A6761A9BD2C0F2673B8FBA5C8EE770A320A5D58427912E7")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801DE2A6761A9BD2C0F2673B8FBA5C8EE770A320A5D5842")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("25AB10C0247A6AFB"))
    };

    /**
     * Four entries, each also found elsewhere: index 0 in pathsBeta and pathsGamma, index 1 in
     * pathsEpsilon, index 2 in most of the path arrays and in hostNames, and index 3 in pathsGamma
     * and keyPassword.
     */
    public static final String[] pathsZeta = new String[]{
            StringDecoder.decodeBytes(StringDecoder.parseHex("07A30BC9376766")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D38")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("21A801D5")),
            StringDecoder.decodeBytes(StringDecoder.parseHex("14FCBC8CE8010DE7697BAE55"))
    };


    /**
     * Only this key uses decodeHex rather than decodeBytes(parseHex(...)). Its hex matches
     * pathsGamma[4], pathsDelta[2] and hostNames[7], but because it takes a different decoding
     * path, check both methods before treating it as equal to those entries.
     */
    public static final String keyUser = StringDecoder.decodeHex("24B40AC5213A5D");
    /**
     * Same literal as pathsGamma[3], pathsZeta[3] and hostNames[8].
     */
    public static final String keyPassword = StringDecoder.decodeBytes(StringDecoder.parseHex("14FCBC8CE8010DE7697BAE55"));
    /**
     * This key and the keys after it, apart from keyDevice, use literals that occur nowhere else
     * in this class.
     */
    public static final String keyDate = StringDecoder.decodeBytes(StringDecoder.parseHex("01A801DE2A6761A48C1D2D6A75"));
    public static final String keyToken = StringDecoder.decodeBytes(StringDecoder.parseHex("51F35099703C34BCDB"));
    public static final String keySecret = StringDecoder.decodeBytes(StringDecoder.parseHex("58A449A058744E4473B952510164D4BEB57A2BBF"));
    public static final String keyCode = StringDecoder.decodeBytes(StringDecoder.parseHex("53F7559E733E35B9DE58743621FDA2"));
    public static final String keyLocale = StringDecoder.decodeBytes(StringDecoder.parseHex("51F35099773F32BCDE5C7D"));
    /**
     * Same literal as pathsBeta[6], pathsGamma[0] and pathsZeta[0].
     */
    public static final String keyDevice = StringDecoder.decodeBytes(StringDecoder.parseHex("07A30BC9376766"));
    public static final String keyModel = StringDecoder.decodeBytes(StringDecoder.parseHex("15A801C923676BEC8A"));
    public static final String keyVersion = StringDecoder.decodeBytes(StringDecoder.parseHex("2EA91D8C156264F08B1A"));
    public static final String keyId = StringDecoder.decodeBytes(StringDecoder.parseHex("22AA10C9167A64EA851B"));

    /**
     * Ten entries. Indexes 1, 2, 4 and 5 share one leading hex prefix. Seven of the literals
     * (indexes 0, 1, 3, 6, 7, 8 and 9) also occur in the path arrays.
     */
    public static final String[] hostNames = new String[]{

         StringDecoder.decodeBytes(StringDecoder.parseHex("07A90ACB296B5AFA8A03")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("13A20E")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("13A20EF33D3633")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D3875")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("13A20EF322616AEE820D1B7679A2FCACE3B62953")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("13A20EF322616AEE820D")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("0EA91D")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("24B40AC5213A5D")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("14FCBC8CE8010DE7697BAE55")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("21A801D5"))
    };

    /**
     * Eighteen pairs of a name and a string list. The first six all carry the same one-element
     * list. The next seven carry lists of one to five strings. The last five carry null instead of
     * a list, so any reader that walks the lists must test for null before iterating.
     */
    public static final TaggedStrings[] ROUTES_KEYS = new TaggedStrings[]{
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC00F27634EABE196D1A17F0C344557")), new String[]{
                    StringDecoder.decodeBytes(StringDecoder.parseHex("12B30BC22C6062"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC00C216B61A8E4ACD2BA7D0A27")), new String[]{
                    StringDecoder.decodeBytes(StringDecoder.parseHex("12B30BC22C6062"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC00C316B61A4E2AAD0A176")), new String[]{
                    StringDecoder.decodeBytes(StringDecoder.parseHex("12B30BC22C6062"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC00C316B61A1FDAEDFAF65")), new String[]{
                    StringDecoder.decodeBytes(StringDecoder.parseHex("12B30BC22C6062"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC00C316B61A1FDAEDFAF6548254C56")), new String[]{
                    StringDecoder.decodeBytes(StringDecoder.parseHex("12B30BC22C6062"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC00E2D6A74A0FDA7")), new String[]{
                    StringDecoder.decodeBytes(StringDecoder.parseHex("12B30BC22C6062"))}),

            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("12A94BCA246D71E69C11306362B9")), new String[]{
                    StringDecoder.decodeBytes(StringDecoder.parseHex("14B410C9")), StringDecoder.decodeBytes(StringDecoder.parseHex("51")), StringDecoder.decodeBytes(StringDecoder.parseHex("19"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("12A94BC4247C61FE8F1A212867A4E0BDC9AF7D3A244F53091743")), new String[]{
                            StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D38")), StringDecoder.decodeBytes(StringDecoder.parseHex("07A500F33D3633"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("12A94BC7207C6BEC8246256875BFFDA0D8AC7E0A34044D01064253B22753")), new String[]{
                            StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D38")), StringDecoder.decodeBytes(StringDecoder.parseHex("07A909C8236776E1")), StringDecoder.decodeBytes(StringDecoder.parseHex("12A70BCF2D7B")), StringDecoder.decodeBytes(StringDecoder.parseHex("07A500F33D3633"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("12A94BC4247C61FE8F1A21")), new String[]{
                            StringDecoder.decodeBytes(StringDecoder.parseHex("07A909C8236776E1")), StringDecoder.decodeBytes(StringDecoder.parseHex("12A70BCF2D7B")), StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D38"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("12A94BC4247C61FE8F1A212870B8F6A0D3E06117294744120D")), new String[]{
                            StringDecoder.decodeBytes(StringDecoder.parseHex("07A909C8236776E1"))}),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("12A94BCE2A6171A78609366266ACE0AC")), new String[]{
                            StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D38")), StringDecoder.decodeBytes(StringDecoder.parseHex("07A500F33D3633")), StringDecoder.decodeBytes(StringDecoder.parseHex("07A909C8236776E1")), StringDecoder.decodeBytes(StringDecoder.parseHex("12A70BCF2D7B"))}),

            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("12A94BCE306769EDC018366975B8F1BD")), new String[]{
                            StringDecoder.decodeBytes(StringDecoder.parseHex("07A90ACB296B5AFA8A03")), StringDecoder.decodeBytes(StringDecoder.parseHex("24B40AC5213A7D")), StringDecoder.decodeBytes(StringDecoder.parseHex("13A20EF33D3633")),
                            StringDecoder.decodeBytes(StringDecoder.parseHex("13A20EF322616AEE820D")),
                            StringDecoder.decodeBytes(StringDecoder.parseHex("16A40AD47D3875"))}),

            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC01E266969F5A4E4CFAB651030")), null),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("11A308D96B7D63A788092F634EAEF3A4D9BC70")), null),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC00F2B6A75ABFBBAD4E37D0A27494414")), null),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC00F2B6A75ABFBBAD4E36200345F55")), null),
            new TaggedStrings(StringDecoder.decodeBytes(StringDecoder.parseHex("09A80CD86B7D73EAC019216B64A9")), null),
    };

    /**
     * Two entries whose literals occur nowhere else in this class.
     */
    public static final String[] endpointList = new String[]{
          StringDecoder.decodeBytes(StringDecoder.parseHex("4FB501CF247C61A699012A627EBAE1E6FEBD6536284B570510604BBF31533F")),
         StringDecoder.decodeBytes(StringDecoder.parseHex("4FAB0BD86A796CE78A0733753E8FE1BDEFA67017254E630F184241A1")),
    };
}
