/*
 * Inspects the device it runs on and reports suspicious traits through the base class's addFinding
 * and addDetail. check hands off to runChecks, which submits a callback that runs the Build-field
 * and directory checks, the telephony checks, the shell-property checks and a DeviceMatcher
 * lookup, then folds them into one CheckResult. The Build checks look for any substring from a
 * list in ApiPaths. The property checks run one shell command per ApiPaths.ROUTES_KEYS entry and
 * read the first output token. The telephony checks read line and SIM identifiers only below API
 * 29 with the permission granted.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class DeviceIntegrityChecker extends SecurityCheckBase {

    /**
     * Returns nothing itself; the outcome exists only as the CheckResult the submitted callback
     * returns, plus the findings recorded along the way.
     */
    public void runChecks(Context context) {
        super.submit(wrap(new BaseHandler.CheckCallback() {
            @Override
            public CheckResult run() {
                // Non-short-circuit | makes every one of these eight checks run and record its own
                // finding even after an earlier one has already returned true.
                boolean isCompromised = isProductCompromised(DeviceIntegrityChecker.this) | checkManufacturer() | checkBrand() | checkDevice() | checkModel() | checkHardware() | checkFingerprint() | checkSuspiciousDirectories();

                boolean telephoneDetails = checkTelephony(context);

                boolean isPropertiesFound = checkSuspiciousProperties();

                // Only the first matching DeviceMatcher rule is reported, under the same finding
                // key that checkBrand uses, with its note as the value and its JSON in the detail.
                List<DeviceMatcher.DeviceRule> matchingEntries = new DeviceMatcher().matchingEntries();
                if (!matchingEntries.isEmpty()) {
                    addFinding(StringDecoder.decode("03AE00CF2E4B68FC82093069638FE0A8D2AA"), matchingEntries.get(0).note);
                    addDetail(StringDecoder.decodeRaw(StringDecoder.parseHex("06A70EC9016B73E08D0D14747EABFBA5D9")), matchingEntries.get(0).toJson());
                    // Compares two fixed decoded strings, so the same branch is taken on every
                    // run; it decides whether a matcher hit raises the properties flag or the
                    // compromised flag.
                    if (StringDecoder.decodeRaw(StringDecoder.parseHex("02A716C526")).equals(StringDecoder.decodeRaw(StringDecoder.parseHex("06B309C0")))) {
                        isPropertiesFound = true;
                    } else {
                        isCompromised = true;
                    }
                }

                // Each flag is negated, so true in CheckResult means that category showed nothing
                // suspicious.
                return new CheckResult(!isCompromised, !telephoneDetails, !isPropertiesFound);
            }
        }));
    }

    public static boolean isProductCompromised(DeviceIntegrityChecker checker) {
        return checker.checkProduct();
    }

    public final boolean checkProduct() {
        // Substring test of Build.PRODUCT against each entry of ApiPaths.hostNames; the first hit
        // is recorded and ends the loop, so each call gives at most one finding. The other Build
        // checks below follow the same pattern, each with its own field and list.
        for (String product : ApiPaths.hostNames) if (Build.PRODUCT.contains(product)) {
            addFinding(StringDecoder.decode("03AE00CF2E4B68FC82093069639DE0A6D8BB7211"), product);
            return true;
        }
        return false;
    }

    public DeviceIntegrityChecker(CheckConfig config, CheckListener listener, CheckLogger logger) {
        super(config, listener, logger);
    }

    public final boolean checkHardware() {
        for (String hardware : ApiPaths.pathsEpsilon) if (Build.HARDWARE.contains(hardware)) {
            addFinding(StringDecoder.decode("03AE00CF2E4B68FC820930696385F3BBD8B9701725"), hardware);
            return true;
        }
        return false;
    }

    public final boolean checkFingerprint() {
        for (String fingerprint : ApiPaths.pathsZeta) if (Build.FINGERPRINT.contains(fingerprint)) {
            addFinding(StringDecoder.decode("03AE00CF2E4B68FC82093069638BFBA7DBAB631532434B14"), fingerprint);
            return true;
        }
        return false;
    }

    public final boolean checkSuspiciousProperties() {
        boolean compromised = false;
        for (TaggedStrings routeRule : ApiPaths.ROUTES_KEYS) {
            // The command is a decoded prefix followed by the rule's tag; execShell returns the
            // first token of its output, or null.
            String command = StringDecoder.decode("07A311DC376175A9") + routeRule.tag;
            String propertyReferencedProducer = execShell(command);

            // Null output, from an exec failure or an empty stream, skips the rule. A rule without
            // values counts any non-empty output, and a rule with values counts only an exact
            // match.
            if (propertyReferencedProducer != null) {
                if (routeRule.values == null) {
                    compromised |= reportPropertyFound(routeRule, propertyReferencedProducer);
                } else {
                    compromised |= checkPropertyValues(routeRule, propertyReferencedProducer);
                }
            }
        }
        return compromised;
    }

    public final boolean containsValue(String current, String expected) {
        // Null-safe, because the telephony getters may return null.
        return current != null && current.contains(expected);
    }

    public final boolean reportPropertyFound(TaggedStrings rule, String propertyValue) {
        // Empty output means the property was not reported, so nothing is recorded.
        if (!propertyValue.isEmpty()) {
            addFinding(StringDecoder.decode("03AE00CF2E5E77E69E0D3672689AFAA0DFA658160F4449193B4861BE205A2C6E0FB4"), rule.tag);
            return true;
        }
        return false;
    }

    public final boolean checkDevice() {
        for (String device : ApiPaths.pathsGamma) if (Build.DEVICE.contains(device)) {
            addFinding(StringDecoder.decode("03AE00CF2E4B68FC820930696389F7BFD5AD74"), device);
            return true;
        }
        return false;
    }

    public final boolean checkBrand() {
        for (String brand : ApiPaths.pathsBeta) if (Build.BRAND.contains(brand)) {
            addFinding(StringDecoder.decode("03AE00CF2E4B68FC82093069638FE0A8D2AA"), brand);
            return true;
        }
        return false;
    }

    public final boolean checkPropertyValues(TaggedStrings namedMagicString, String propertyValue) {
        boolean compromised = false;
        // Unlike the Build checks this does not stop at the first match; each equal entry in
        // values adds its own finding.
        for (String value : namedMagicString.values) if (propertyValue.equals(value)) {
            addFinding(StringDecoder.decode("03AE00CF2E4B68FC82093069639DE0A6CCAB6311397C440C014357"), namedMagicString.tag + StringDecoder.decodeRaw(StringDecoder.parseHex("40FC45")) + propertyValue);
            compromised = true;
        }
        return compromised;
    }

    public final boolean checkModel() {
        for (String model : ApiPaths.pathsDelta) if (Build.MODEL.contains(model)) {
            addFinding(StringDecoder.decode("03AE00CF2E4B68FC820930696380FDADD9A2"), model);
            return true;
        }
        return false;
    }

    public final boolean checkManufacturer() {
        for (String manufacturer : ApiPaths.pathsAlpha) if (Build.MANUFACTURER.contains(manufacturer)) {
            addFinding(StringDecoder.decode("03AE00CF2E4B68FC820930696380F3A7C9A87006345F570506"), manufacturer);
            return true;
        }
        return false;
    }

    public final boolean checkSuspiciousDirectories() {
        // Only an existing directory counts, and a plain file at the same path is ignored. A
        // SecurityException from the probe is swallowed and the next path is tried.
        for (String path : ApiPaths.endpointList) {
            File file = new File(path);
            try {
                if (file.exists() && file.isDirectory()) {
                    // The finding value is a fixed decoded label rather than the path, under the
                    // same key that checkProduct uses.
                    addFinding(StringDecoder.decode("03AE00CF2E4B68FC82093069639DE0A6D8BB7211"), StringDecoder.decode("22AA10C9167A64EA851B"));
                    return true;
                }
            } catch (SecurityException ignored) {
            }
        }
        return false;
    }

    @Override
    public void check(Context context) {
        runChecks(context);
    }

    public final String readFirstToken(InputStream stream) {
        String token = null;
        try {
            // Reads up to the first occurrence of the decoded delimiter and trims it. A stream
            // with no token makes next() throw NoSuchElementException, which leaves the result
            // null.
            token = new Scanner(stream).useDelimiter(StringDecoder.decode("3C87")).next().trim();
        } catch (NoSuchElementException ignored) {
        }
        return token;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkLine1Number(TelephonyManager telephonyManager) {
        if (containsValue(telephonyManager.getLine1Number(), StringDecoder.decode("51F35099703C34BCDB"))) {
            addFinding(StringDecoder.decodeRaw(StringDecoder.parseHex("03AE00CF2E426CE78B590A737CAFF7BB")), telephonyManager.getLine1Number());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkSubscriberId(TelephonyManager telephonyManager) {
        if (containsValue(telephonyManager.getSubscriberId(), StringDecoder.decode("53F7559E733E35B9DE58743621FDA2"))) {
            addFinding(StringDecoder.decodeRaw(StringDecoder.parseHex("03AE00CF2E5D70EB9D1A2D6474BFDBAD")), telephonyManager.getSubscriberId());
            return true;
        }
        return false;
    }

    public final String execShell(String command) {
        Process process = null;
        try {
            // Runtime.exec(String) splits the command on whitespace. Only the first token of
            // stdout is read before the finally block destroys the process.
            process = Runtime.getRuntime().exec(command);
            InputStream stream = process.getInputStream();
            if (stream != null) {
                String token = readFirstToken(stream);
                return token;
            }
        } catch (IOException ignored) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkSimSerial(TelephonyManager tm) {
        if (containsValue(tm.getSimSerialNumber(), StringDecoder.decode("58FF559D713F35BADC59753720F5A7F88CF92355"))) {
            addFinding(StringDecoder.decodeRaw(StringDecoder.parseHex("03AE00CF2E5D6CE4BD0D366F70A1")), tm.getSimSerialNumber());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkVoiceMailNumber(TelephonyManager telephonyManager) {
        if (containsValue(telephonyManager.getVoiceMailNumber(), StringDecoder.decode("51F35099773F32BCDE5C7D"))) {
            addFinding(StringDecoder.decodeRaw(StringDecoder.parseHex("03AE00CF2E586AE08D0D096778A1DCBCD1AC7417")), telephonyManager.getVoiceMailNumber());
            return true;
        }
        return false;
    }

    public final TelephonyManager getTelephonyManager(Context context) {
        // On API 29 and above, or without the permission, this returns null, and checkTelephony
        // then reports nothing.
        if (Build.VERSION.SDK_INT < 29) {
            if (context.checkSelfPermission(StringDecoder.decode("01A801DE2A6761A79E0D366B78BEE1A0D3A03F37056B613F246E6B9D10691E4E219220")) == PackageManager.PERMISSION_GRANTED) {
                return (TelephonyManager) context.getSystemService(StringDecoder.decodeRaw(StringDecoder.parseHex("10AE0AC220")));
            }
        }
        return null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkTelephony(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);

        if (telephonyManager == null) {
            return false;
        }

        // Short-circuit || stops at the first telephony hit, so at most one of these four findings
        // is recorded per run.
        return checkLine1Number(telephonyManager)
                || checkSubscriberId(telephonyManager)
                || checkSimSerial(telephonyManager)
                || checkVoiceMailNumber(telephonyManager);
    }
}
