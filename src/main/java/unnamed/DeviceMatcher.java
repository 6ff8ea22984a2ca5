/*
 * Holds a fixed list of device rules and reports which of them describe the running device. Each
 * rule stores up to eight optional criteria. matches() tests each non-null criterion against an
 * Android Build field or against key-value pairs read from a properties file, counting hits into
 * the rule's matchCount. A rule matches only when that count equals its specificity, the number of
 * non-null criteria fixed at construction, so every given criterion must hold. matchingEntries
 * runs matches() on each rule in list order and returns the hits, and toJson turns a rule's
 * criteria back into a JSON object.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DeviceMatcher {
    /**
     * Built with the masked constructor, where each set mask bit nulls one argument. 239 is
     * 1+2+4+8+32+64+128, leaving only the device and the note. 215 is 1+2+4+16+64+128, leaving the
     * ABI, the model and the note. 190 keeps product and osVersion, 125 keeps hardware and
     * properties, and 123 keeps board and properties. Bit 0x100 is never set here, so each rule
     * keeps its note.
     */
    public final List<DeviceRule> entries = kotlin.collections.CollectionsKt.listOf(
            new DeviceRule[]{
                    new DeviceRule(null, null, null, null, ObfuscatedText.decode("05AB10C0247A6AFB"), null, null, null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 239, null),
                    new DeviceRule(ObfuscatedText.decode("07A90ACB296B25D98710216A31FF"), null, null, null, null, null, ObfuscatedText.decode("57E8548277"), null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 190, null),
                    new DeviceRule(null, null, null, null, ObfuscatedText.decode("13B204DE776271EC"), null, ObfuscatedText.decode("57E8548277"), null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 175, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C3830C7"), null, null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 215, null),
                    new DeviceRule(ObfuscatedText.decode("2C812881133D35B9A5"), null, null, null, null, null, ObfuscatedText.decode("57E8548277"), null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 190, null),
                    new DeviceRule(ObfuscatedText.decode("37913AE5753E34CD"), null, null, null, null, null, ObfuscatedText.decode("57E8548277"), null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 190, null),
                    new DeviceRule(null, null, null, null, null, ObfuscatedText.decode("338B48EB7C3634B9"), ObfuscatedText.decode("57E8548277"), null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 159, null),
                    new DeviceRule(null, null, null, null, null, ObfuscatedText.decode("338B48EB7C3936C7"), ObfuscatedText.decode("57E8548277"), null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 159, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C3B30C7"), null, null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C3933C7"), null, null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C3932C7"), null, null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C363DC7"), null, null, ObfuscatedText.decode("2EA91D8C156264F08B1A"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48ED7D3E30C7"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("3389489C7444"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C3B30CF"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C373DCB"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("3385229C77"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C3932CB"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("338B48EB7C3936CF"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("2B84579C753F"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("2F8820FC095B56A9AF5D743621"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("2F8820FC095B56A9AF5B743721"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("2C8148E47C3D35"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("308F3DE9092E37A9B624"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, null, null, ObfuscatedText.decode("18FE53"), null, ObfuscatedText.decode("219530FF1A5435B8BF2C"), null, null, ObfuscatedText.decode("22AA10C9167A64EA851B"), 215, null),
                    new DeviceRule(null, ObfuscatedText.decode("11A50AC1"), null, null, null, null, null, ObfuscatedText.decode("27A30BD92C6060C0801C216A"), ObfuscatedText.decode("15A801C923676BEC8A"), 125, null),
                    new DeviceRule(null, ObfuscatedText.decode("11A50AC1"), null, null, null, null, null, ObfuscatedText.decode("21B311C4206071E08D290942"), ObfuscatedText.decode("15A801C923676BEC8A"), 125, null),
                    new DeviceRule(null, ObfuscatedText.decode("05BE1CC22A7D"), null, null, null, null, null, ObfuscatedText.decode("27A30BD92C6060C0801C216A"), ObfuscatedText.decode("15A801C923676BEC8A"), 125, null),
                    new DeviceRule(null, ObfuscatedText.decode("05BE1CC22A7D"), null, null, null, null, null, ObfuscatedText.decode("21B311C4206071E08D290942"), ObfuscatedText.decode("15A801C923676BEC8A"), 125, null),
                    new DeviceRule(null, null, ObfuscatedText.decode("05BE1CC22A7D"), null, null, null, null, ObfuscatedText.decode("27A30BD92C6060C0801C216A"), ObfuscatedText.decode("15A801C923676BEC8A"), 123, null),
                    new DeviceRule(null, null, ObfuscatedText.decode("05BE1CC22A7D"), null, null, null, null, ObfuscatedText.decode("21B311C4206071E08D290942"), ObfuscatedText.decode("15A801C923676BEC8A"), 123, null)
            }
    );

    /**
     * Checks every rule in list order. matches() counts into the matchCount field of each rule
     * rather than into a local, from zero on each call.
     */
    public final List<DeviceRule> matchingEntries() {
        // Raw Iterable and List types are used, and each element is cast to DeviceRule before
        // matches() is called.
        Iterable iterable = this.entries;
        List matched = new ArrayList<>();
        Iterator iterator = iterable.iterator();
        Object element;
        DeviceRule rule;

        while (iterator.hasNext()) {
            element = iterator.next();
            rule = (DeviceRule) element;
            // Only rules whose every criterion holds are added. Rules that miss still keep their
            // partial count in matchCount afterwards.
            if (rule.matches()) {
                matched.add(element);
            }
        }

        return (List) matched;
    }

    /**
     * One device description: eight optional criteria, where null means the criterion is not
     * checked, plus a free-form note that matching ignores.
     */
    public static final class DeviceRule {

        /**
         * Key and path constants, each assigned once from decoded text in the static block below.
         */
        public static final String MAP_KEY_THIRD;
        public static final String KEY_OS_VERSION;
        public static final String KEY_DEVICE;
        public static final String MAP_KEY_SECOND;
        public static final String MAP_KEY_FIRST;
        public static final String KEY_PROPERTY;
        public static final String KEY_MODEL;
        public static final String PROPERTIES_PATH;
        public static final String SEPARATOR;
        public static final String KEY_ABI;
        public static final String KEY_BOARD;
        public static final String KEY_HARDWARE;
        public static final String KEY_PRODUCT;
        public static final Companion Companion;
        /**
         * Criteria fields, where null disables a criterion. board, hardware and product are
         * matched as case-sensitive substrings of the Build value. device, model and osVersion are
         * matched by exact equality. abis must be one exact entry of the supported ABI list, and
         * properties a substring of any of three property values.
         */
        public final String board;
        public final String abis;
        public final String product;
        public final String hardware;
        public final String device;
        public final String model;
        public final String osVersion;
        public final String properties;
        /**
         * Set to zero and recounted by each matches() call, and 0 until the first call.
         */
        public int matchCount;
        /**
         * Number of non-null criteria, from 0 to 8, fixed in the constructor by countCriteria().
         * matchCount must reach this value for a match.
         */
        public final int specificity;
        /**
         * Free text carried with the rule; neither matching nor toJson uses it.
         */
        public String note;

        static {
            // Every constant here is computed once, when DeviceRule is first loaded.
            KEY_PROPERTY = ObfuscatedText.decode("03B610FA206061E69C");
            PROPERTIES_PATH = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("4FB617C3262166F99B012A607E"));
            SEPARATOR = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("5AE6"));
            MAP_KEY_SECOND = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("0DA901C9292E6BE8830D"));
            MAP_KEY_THIRD = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("16A30BC82A7C5AE08A"));
            MAP_KEY_FIRST = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("28A717C8326F77EC"));
            KEY_PRODUCT = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("10B40AC8306D71"));
            KEY_HARDWARE = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("08A717C8326F77EC"));
            KEY_BOARD = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("02A904DE21"));
            KEY_ABI = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("03B610ED2767"));
            KEY_DEVICE = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("04A313C5266B"));
            KEY_MODEL = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("0DA901C929"));
            KEY_OS_VERSION = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("12A309C9247D60"));
            Companion = new Companion();
        }

        /**
         * Resets matchCount, then adds one for each non-null criterion whose check succeeds, in
         * the order product, hardware, board, abis, device, model, osVersion, properties. Returns
         * true only when the count equals specificity. A rule with device and osVersion has
         * specificity 2, so a device hit alone gives 1 and fails. A rule with no criteria has
         * specificity 0 and always matches.
         */
        public final boolean matches() {
            boolean matched = true;
            // The reset keeps repeated calls on the same rule from accumulating onto an earlier
            // count.
            matchCount = 0;
            if (product != null && productMatches(product)) {
                matchCount++;
            }
            if (hardware != null && hardwareMatches(hardware)) {
                matchCount++;
            }
            if (board != null && boardMatches(board)) {
                matchCount++;
            }
            if (abis != null && abiMatches(abis)) {
                matchCount++;
            }
            if (device != null && deviceMatches(device)) {
                matchCount++;
            }
            if (model != null && modelMatches(model)) {
                matchCount++;
            }
            if (osVersion != null && osVersionMatches(osVersion)) {
                matchCount++;
            }
            // The properties check rereads the properties file on every call.
            if (properties != null && propertyMatches(properties)) {
                matchCount++;
            }
            return matchCount != specificity ? false : matched;
        }

        /**
         * True when Build.BOARD contains expected. False when the field is null or, through
         * NoSuchFieldError, absent from the runtime's Build class.
         */
        public final boolean boardMatches(String expected) {
            try {
                String board = Build.BOARD;
                if (board != null) {
                    // ignoreCase is false, so "abc" contains "b", but "ABC" does not.
                    return kotlin.text.StringsKt.contains(board, expected, false);
                }
            } catch (NoSuchFieldError ignore) {
                ObfuscatedText.decode("2EA936D9266643E08B04204363BFFDBB");
                ObfuscatedText.decodePrepared(ObfuscatedText.prepare("25B417C3372E72E18704212670AEF1ACCFBD780B270A67151D4A40FD17790C4824E603C5206261"));
            }
            return false;
        }

        /**
         * Counts the non-null criteria among the eight, ignoring note. The constructor stores the
         * result as specificity, so it must run after all fields are set.
         */
        public final int countCriteria() {
            int count;
            if (product != null) {
                count = 1;
            } else {
                count = 0;
            }
            if (hardware != null) {
                count++;
            }
            if (board != null) {
                count++;
            }
            if (abis != null) {
                count++;
            }
            if (device != null) {
                count++;
            }
            if (model != null) {
                count++;
            }
            if (osVersion != null) {
                count++;
            }
            return properties != null ? count + 1 : count;
        }

        /**
         * True only when expected equals one whole entry of Build.SUPPORTED_ABIS; unlike the board
         * check, this is not a substring test. A null array or a NoSuchFieldError gives false.
         */
        public final boolean abiMatches(String expected) {
            try {
                String[] supportedAbis = Build.SUPPORTED_ABIS;
                if (supportedAbis != null) {
                    return kotlin.collections.ArraysKt.contains(supportedAbis, expected);
                }
            } catch (NoSuchFieldError ignore) {
                ObfuscatedText.decode("2EA936D9266643E08B04204363BFFDBB");
                ObfuscatedText.decodePrepared(ObfuscatedText.prepare("25B417C3372E72E18704212670AEF1ACCFBD780B270A67151D4A40FD06631D4A2F9431E9015144CBA73B646078A8FEAD"));
            }
            return false;
        }

        /**
         * Reads the properties map anew and checks three keys in order, stopping at the first
         * value that contains expected as a case-sensitive substring. A missing key, or an empty
         * map such as when the file could not be read, counts as no match.
         */
        public final boolean propertyMatches(String expected) {
            Map<String, String> map = readProperties();
            String first = map.get(ObfuscatedText.decode("28A717C8326F77EC"));
            boolean found = true;
            // found starts true and is cleared only when none of the three values contains
            // expected.
            if (!(first != null && kotlin.text.StringsKt.contains(first, expected, false))) {
                String second = map.get(ObfuscatedText.decodePrepared(ObfuscatedText.prepare("0DA901C9292E6BE8830D")));
                if (!(second != null && kotlin.text.StringsKt.contains(second, expected, false))) {
                    String third = map.get(ObfuscatedText.decodePrepared(ObfuscatedText.prepare("16A30BC82A7C5AE08A")));
                    if (!(third != null && kotlin.text.StringsKt.contains(third, expected, false))) {
                        found = false;
                    }
                }
            }
            return found;
        }

        /**
         * Exact, case-sensitive equality with Build.DEVICE, null-safe through Intrinsics.areEqual;
         * a NoSuchFieldError gives false.
         */
        public final boolean deviceMatches(String expected) {
            try {
                return Intrinsics.areEqual(expected, Build.DEVICE);
            } catch (NoSuchFieldError ignore) {
                ObfuscatedText.decode("2EA936D9266643E08B04204363BFFDBB");
                ObfuscatedText.decodePrepared(ObfuscatedText.prepare("25B417C3372E72E18704212670AEF1ACCFBD780B270A67151D4A40FD11731B53238345CA2C6B69ED"));
                return false;
            }
        }

        /**
         * Parses a file line by line into a map. Each line is split on a decoded separator, and
         * the first two pieces, trimmed, become key and value. Pieces after the second are
         * dropped, and lines without the separator are skipped. A later line with the same key
         * replaces the earlier value. Any exception ends parsing and returns the pairs read so
         * far, so a missing file yields an empty map.
         */
        public final Map<String, String> readProperties() {
            Map<String, String> map = new LinkedHashMap<>();
            try {
                Scanner scanner = new Scanner(new File(ObfuscatedText.decode("4FB617C3262166F99B012A607E")));
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    Intrinsics.checkNotNullExpressionValue(line, ObfuscatedText.decodePrepared(ObfuscatedText.prepare("13E80BC93D7A49E0800D6C2F")));
                    // Limit 0 puts no cap on the number of pieces.
                    List parts = kotlin.text.StringsKt.split(line, new String[]{ObfuscatedText.decodePrepared(ObfuscatedText.prepare("5AE6"))}, false, 0);
                    if (parts.size() > 1) {
                        // Trim characters up to and including space from both ends of key and value
                        CharSequence keyText = (String) parts.get(0);
                        // For an empty key keyEnd is -1 and the loop below never runs, giving an
                        // empty key.
                        int keyEnd = keyText.length() - 1;
                        int keyStart = 0;
                        boolean keyStartFound = false;
                        // First advances keyStart past leading characters with codes up to 32,
                        // then backs keyEnd off trailing ones. For "  ab " it stops at keyStart 2
                        // and keyEnd 3 and gives "ab". An all-blank key ends with keyStart past
                        // keyEnd, yielding an empty string.
                        while (keyStart <= keyEnd) {
                            boolean blank = Intrinsics.compare(keyText.charAt(!keyStartFound ? keyStart : keyEnd), 32) <= 0;
                            if (!keyStartFound) {
                                if (!blank) {
                                    keyStartFound = true;
                                } else {
                                    keyStart++;
                                }
                            } else {
                                if (!blank) {
                                    break;
                                }
                                keyEnd--;
                            }
                        }
                        String key = keyText.subSequence(keyStart, keyEnd + 1).toString();

                        CharSequence valueText = (String) parts.get(1);
                        int valueEnd = valueText.length() - 1;
                        int valueStart = 0;
                        boolean valueStartFound = false;
                        // Same two-phase trim, applied to the value.
                        while (valueStart <= valueEnd) {
                            boolean blank = Intrinsics.compare(valueText.charAt(!valueStartFound ? valueStart : valueEnd), 32) <= 0;
                            if (!valueStartFound) {
                                if (!blank) {
                                    valueStartFound = true;
                                } else {
                                    valueStart++;
                                }
                            } else {
                                if (!blank) {
                                    break;
                                }
                                valueEnd--;
                            }
                        }
                        // A value of only blanks is stored as an empty string.
                        map.put(key, valueText.subSequence(valueStart, valueEnd + 1).toString());
                    }
                }
            } catch (Exception ignore) {
            }
            return map;
        }

        /**
         * Case-sensitive substring test on Build.HARDWARE; false when it is null or missing.
         */
        public final boolean hardwareMatches(String expected) {
            try {
                String hardware = Build.HARDWARE;
                if (hardware != null) {
                    return kotlin.text.StringsKt.contains(hardware, expected, false);
                }
            } catch (NoSuchFieldError ignore) {
                ObfuscatedText.decode("2EA936D9266643E08B04204363BFFDBB");
                ObfuscatedText.decodePrepared(ObfuscatedText.prepare("25B417C3372E72E18704212670AEF1ACCFBD780B270A67151D4A40FD1D771F5E378737E965686CEC820C"));
            }
            return false;
        }

        /**
         * Exact, case-sensitive equality with Build.MODEL; false on NoSuchFieldError.
         */
        public final boolean modelMatches(String expected) {
            try {
                return Intrinsics.areEqual(expected, Build.MODEL);
            } catch (NoSuchFieldError ignore) {
                ObfuscatedText.decode("2EA936D9266643E08B04204363BFFDBB");
                ObfuscatedText.decodePrepared(ObfuscatedText.prepare("25B417C3372E72E18704212670AEF1ACCFBD780B270A67151D4A40FD1879095F2CE603C5206261"));
                return false;
            }
        }

        /**
         * Case-sensitive substring test on Build.PRODUCT; false when it is null or missing.
         */
        public final boolean productMatches(String expected) {
            try {
                String product = Build.PRODUCT;
                if (product != null) {
                    return kotlin.text.StringsKt.contains(product, expected, false);
                }
            } catch (NoSuchFieldError ignore) {
                ObfuscatedText.decode("2EA936D9266643E08B04204363BFFDBB");
                ObfuscatedText.decodePrepared(ObfuscatedText.prepare("25B417C3372E72E18704212670AEF1ACCFBD780B270A67151D4A40FD0564025E3585318C236760E58A"));
            }
            return false;
        }

        /**
         * Exact equality with Build.VERSION.RELEASE, so a rule value must carry the full release
         * string; a shorter prefix does not match.
         */
        public final boolean osVersionMatches(String expected) {
            try {
                return Intrinsics.areEqual(Build.VERSION.RELEASE, expected);
            } catch (NoSuchFieldError ignore) {
                ObfuscatedText.decode("2EA936D9266643E08B04204363BFFDBB");
                ObfuscatedText.decodePrepared(ObfuscatedText.prepare("25B417C3372E72E18704212670AEF1ACCFBD780B270A67151D4A40FD03731F4929892B82174B49CCAF3B012677A4F7A5D8"));
                return false;
            }
        }

        /**
         * Writes each non-null criterion under its own decoded key, in the same order as
         * matches(). note, matchCount and specificity are left out. A JSONException stops filling
         * and returns the keys put so far.
         */
        public final JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                if (product != null) {
                    object.put(ObfuscatedText.decode("10B40AC8306D71"), product);
                }
                if (hardware != null) {
                    object.put(ObfuscatedText.decode("08A717C8326F77EC"), hardware);
                }
                if (board != null) {
                    object.put(ObfuscatedText.decode("02A904DE21"), board);
                }
                if (abis != null) {
                    object.put(ObfuscatedText.decode("03B610ED2767"), abis);
                }
                if (device != null) {
                    object.put(ObfuscatedText.decode("04A313C5266B"), device);
                }
                if (model != null) {
                    object.put(ObfuscatedText.decode("0DA901C929"), model);
                }
                if (osVersion != null) {
                    object.put(ObfuscatedText.decode("12A309C9247D60"), osVersion);
                }
                if (properties != null) {
                    object.put(ObfuscatedText.decode("03B610FA206061E69C"), properties);
                }
            } catch (JSONException ignore) {
            }
            return object;
        }

        public static final class Companion {
        }

        /**
         * Mask 511 sets bits 0x1 through 0x100, so every criterion and the note are null. That
         * gives specificity 0, and matches() returns true on any device.
         */
        public DeviceRule() {
            this(null, null, null, null, null, null, null, null, null, 511, null);
        }

        /**
         * Assigns every field and only then computes specificity, since countCriteria reads the
         * fields.
         */
        public DeviceRule(String product, String hardware, String board, String abis, String device, String model,
                String osVersion, String properties, String note) {
            this.product = product;
            this.hardware = hardware;
            this.board = board;
            this.abis = abis;
            this.device = device;
            this.model = model;
            this.osVersion = osVersion;
            this.properties = properties;
            this.note = note;
            specificity = countCriteria();
        }

        // Each set bit in the mask replaces the matching argument with null
        public DeviceRule(String product, String hardware, String board, String abis, String device, String model,
                String osVersion, String properties, String note, int mask, DefaultConstructorMarker marker) {
            // Bits follow the parameter order: 0x1 product, 0x2 hardware, 0x4 board, 0x8 abis,
            // 0x10 device, 0x20 model, 0x40 osVersion, 0x80 properties, 0x100 note.
            this((mask & 1) != 0 ? null : product, (mask & 2) != 0 ? null : hardware, (mask & 4) != 0 ? null : board,
                    (mask & 8) != 0 ? null : abis, (mask & 0x10) != 0 ? null : device, (mask & 0x20) != 0 ? null : model,
                    (mask & 0x40) != 0 ? null : osVersion, (mask & 0x80) != 0 ? null : properties,
                    (mask & 0x100) == 0 ? note : null);
        }

    }

}
