/*
 * Runs a set of device-environment checks as a task and reports each hit. Each check method probes
 * one source, such as Build.TAGS, file existence or writability at listed paths, installed
 * packages, running processes, recent usage stats, command output, or a system property read
 * through a command. On a hit it calls reportFinding with a decoded label and a detail string,
 * then returns true. evaluate runs the checks, groups them into three verdicts and returns a
 * CheckResult, and evaluateAndReport hands that work to the base class's run through wrapTask.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public class ThreatScanner extends BaseTask2 {
    /**
     * Read once from the logger's settings; evaluate adds one extra command check only when it is
     * 2 or 3.
     */
    public final int apiLevel;
    /**
     * When true, findings that would name a matched package or process show a fixed decoded string
     * or the command instead.
     */
    public final boolean hideNames;

    public ThreatScanner(CheckConfig checkConfig, CheckListener checkListener, CheckLogger checkLogger) {
        super(checkConfig, checkListener, checkLogger);
        this.apiLevel = checkLogger.getSettings().getApiLevel();
        this.hideNames = checkConfig.hidesNames();
    }

    public final boolean checkBuildTags() {
        String str = Build.TAGS;
        // A null Build.TAGS counts as no hit rather than an error.
        boolean z = str != null && str.contains(StringDecoder.decode("14A316D8686560F09D"));
        if (z) {
            reportFinding(StringDecoder.decode("01B400F8207D71C28B1137437FACF0A5D9AA"), str);
        }
        return z;
    }

    /**
     * Tries each directory in DetectionLists.commandDirs in order, running the directory, a
     * separator and the command as one command line; the first run with non-empty output is
     * reported and ends the loop.
     */
    public final boolean checkCommandInDirs(String str) {
        for (String str2 : DetectionLists.commandDirs) {
            if (!(runCommandOutput(str2 + StringDecoder.decode("40") + str) == null)) {
                reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("03A70BE93D6B66FC9A0D07697CA0F3A7D89B620C2E4D72081D454C")), str2 + StringDecoder.decodeParsed(StringDecoder.parse("40")) + str);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the command once and scans its output, first for any name in
     * DetectionLists.packageNames and then for one fixed marker; only the first match is reported.
     * A failed run or empty output returns false.
     */
    public final boolean checkCommandOutput(String str) {
        String runCommandOutput = runCommandOutput(str);
        if (runCommandOutput == null) {
            return false;
        }
        for (String str2 : DetectionLists.packageNames) {
            if (runCommandOutput.contains(str2)) {
                // With hideNames set, the detail is the command that was run, not the matched
                // name.
                reportFinding(StringDecoder.decode("09B537D92B606CE7893B315663A2F1ACCFBD74161079"), !this.hideNames ? str2 : str);
                return true;
            }
        }
        if (runCommandOutput.contains(StringDecoder.decode("0DA702C53665"))) {
            reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("09B537D92B606CE7893B315663A2F1ACCFBD74161079")), !this.hideNames ? StringDecoder.decodeParsed(StringDecoder.parse("0DA702C53665")) : str);
            return true;
        }
        return false;
    }

    /**
     * Reports the command whenever it can be started, whatever it prints or its exit status.
     */
    public final boolean checkCommandRunnable(String str) {
        boolean canRunCommand = canRunCommand(str);
        if (canRunCommand) {
            reportFinding(StringDecoder.decode("03A70BE93D6B66FC9A0D07697CA0F3A7D8"), str);
        }
        return canRunCommand;
    }

    /**
     * Prefix and name are joined by plain concatenation, so each prefix in pathPrefixes must end
     * with a separator. The loop stops at the first existing path.
     */
    public final boolean checkFileInPaths(String str) {
        for (String str2 : DetectionLists.pathPrefixes) {
            if (new File(str2 + str).exists()) {
                reportFinding(StringDecoder.decode("01B400EE2C6064FB870D375663A8E1ACD2BA"), str2 + str);
                return true;
            }
        }
        return false;
    }

    /**
     * The first listed path that exists is reported; the remaining paths are not checked.
     */
    public final boolean checkFilePaths() {
        for (String str : DetectionLists.filePaths) {
            if (new File(str).exists()) {
                reportFinding(StringDecoder.decode("01B400EA2C6260FABE1A217574A3E6"), str);
                return true;
            }
        }
        return false;
    }

    /**
     * Detection is delegated to EnvironmentProbe, and the finding carries a fixed detail.
     */
    public final boolean checkHookFlag() {
        if (EnvironmentProbe.isDetected()) {
            reportFinding(StringDecoder.decode("12A90AD80B6F71E0980D"), StringDecoder.decodeParsed(StringDecoder.parse("14B410C9")));
            return true;
        }
        return false;
    }

    public final boolean checkInstalledPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (String str : DetectionLists.packageNames) {
            try {
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed, so reaching the next line means the package exists; the catch just
                // moves on to the next name.
                packageManager.getApplicationInfo(str, 0);
                reportFinding(StringDecoder.decode("08A716FE2A6171E0800F146772A6F3AED9BD580B335E440C184340"), !this.hideNames ? str : StringDecoder.decode("14B410C9"));
                return true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * Inverted check: a hit is the absence of one fixed file, and the detail is that file's path.
     */
    public final boolean checkMissingFile() {
        boolean z = !new File(StringDecoder.decode("4FA311CF6A7D60EA9B1A2D7268E2FDBDDDAD741734590B1A1D56")).exists();
        if (z) {
            reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("09B52AD8244D60FB9A01226F72ACE6ACF1A76216294442")), StringDecoder.decodeParsed(StringDecoder.parse("4FA311CF6A7D60EA9B1A2D7268E2FDBDDDAD741734590B1A1D56")));
        }
        return z;
    }

    /**
     * A null package list from EnvironmentProbe means there is nothing to check. Only packages
     * that resolve on this device contribute source directories, so if none resolve,
     * checkSourceDirs receives an empty array.
     */
    public final boolean checkPackageSources(Context context) {
        String[] packages = EnvironmentProbe.getTargetPackages();
        if (packages == null) {
            return false;
        }
        boolean found = EnvironmentProbe.checkSourceDirs(getSourceDirs(context, packages));
        if (found) {
            reportFinding(StringDecoder.decode("01B400ED356576C898092D6A70AFFEAC"), StringDecoder.decodeParsed(StringDecoder.parse("0EA711C5336B")));
        }
        return found;
    }

    public final boolean checkPathBinaries() {
        // Splits an environment variable's value into directories and reports the first directory
        // holding a fixed file name.
        for (String str : System.getenv(StringDecoder.decode("308731E4")).split(StringDecoder.decodeParsed(StringDecoder.parse("5A")))) {
            if (new File(str, StringDecoder.decodeParsed(StringDecoder.parse("13B3"))).exists()) {
                reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("09B536D90A6055E89A00")), str);
                return true;
            }
        }
        return false;
    }

    public final boolean checkRunningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode("01A511C5336771F0"));
        // Either the service or its process list can be null; both give false instead of a
        // NullPointerException.
        if (activityManager == null || (runningAppProcesses = activityManager.getRunningAppProcesses()) == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            String str = runningAppProcessInfo.processName;
            // Processes without a name are skipped. Each name is matched against packageNames
            // first, then against the extra marker used in checkCommandOutput.
            if (str != null) {
                for (String str2 : DetectionLists.packageNames) {
                    if (str.contains(str2)) {
                        reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("09B537D92B606CE7893B315663A2F1ACCFBD741601495109024F50AA1857237B07A317")), this.hideNames ? StringDecoder.decodeParsed(StringDecoder.parse("14B410C9")) : str);
                        return true;
                    }
                }
                if (str.contains(StringDecoder.decodeParsed(StringDecoder.parse("0DA702C53665")))) {
                    reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("09B537D92B606CE7893B315663A2F1ACCFBD741601495109024F50AA1857237B07A317")), this.hideNames ? StringDecoder.decodeParsed(StringDecoder.parse("14B410C9")) : str);
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean checkShellUser() {
        String runPrimaryCommand = runPrimaryCommand();
        // Output is trimmed before the exact comparison, so trailing newlines do not matter; null
        // output means the command failed or printed nothing.
        if (runPrimaryCommand != null && runPrimaryCommand.trim().equals(StringDecoder.decode("51"))) {
            reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("03AE00CF2E5E77E69E0D36726889F7ABC9A97604224640")), StringDecoder.decodeParsed(StringDecoder.parse("14B410C9")));
            return true;
        }
        return false;
    }

    /**
     * Stops at the first file name found, so each call reports at most one finding.
     */
    public final boolean checkSuperuserPaths() {
        for (String str : DetectionLists.fileNames) {
            if (checkFileInPaths(str)) {
                return true;
            }
        }
        return false;
    }

    public final boolean checkSystemProperties() {
        // Uses short-circuit ||, unlike evaluate, so checking stops at the first property that
        // matches and only that one is reported.
        return checkSystemProperty(StringDecoder.decode("09A80CD86B7D73EAC005256178BEF996CCA862"), StringDecoder.decodeParsed(StringDecoder.parse("13B20ADC356B61"))) || checkSystemProperty(StringDecoder.decodeParsed(StringDecoder.parse("09A80CD86B7D73EAC005256178BEF996CCA86201")), StringDecoder.decodeParsed(StringDecoder.parse("13B20ADC356B61"))) || checkSystemProperty(StringDecoder.decodeParsed(StringDecoder.parse("09A80CD86B7D73EAC005256178BEF996CFAB6313294940")), StringDecoder.decodeParsed(StringDecoder.parse("13B20ADC356B61"))) || checkSystemProperty(StringDecoder.decodeParsed(StringDecoder.parse("10A317DF2C7D71A78309236F62A6BCA1D5AA74")), StringDecoder.decodeParsed(StringDecoder.parse("51")));
    }

    public final boolean checkUsageStats(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(StringDecoder.decode("15B504CB207D71E89A1B"));
        if (usageStatsManager == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Interval type 0 is UsageStatsManager.INTERVAL_DAILY; the window covers the last
        // 100,000,000 ms, about 27.8 hours.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(0, currentTimeMillis - 100000000L, currentTimeMillis);
        if (queryUsageStats == null) {
            return false;
        }
        for (UsageStats usageStats : queryUsageStats) {
            String packageName = usageStats.getPackageName();
            if (packageName != null) {
                for (String str : DetectionLists.packageNames) {
                    if (packageName.contains(str)) {
                        reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("09B537D92B606CE7893B315663A2F1ACCFBD7416135E4414076B45BD34512868")), this.hideNames ? StringDecoder.decodeParsed(StringDecoder.parse("14B410C9")) : packageName);
                        return true;
                    }
                }
                if (packageName.contains(StringDecoder.decodeParsed(StringDecoder.parse("0DA702C53665")))) {
                    reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("09B537D92B606CE7893B315663A2F1ACCFBD7416135E4414076B45BD34512868")), this.hideNames ? StringDecoder.decodeParsed(StringDecoder.parse("14B410C9")) : packageName);
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean checkWritablePaths() {
        for (String str : DetectionLists.writablePaths) {
            if (new File(str).canWrite()) {
                reportFinding(StringDecoder.decode("01B400EA2A6261EC9C1B137478B9F3ABD0AB"), str);
                return true;
            }
        }
        return false;
    }

    // Runs every check (no short-circuit) and folds the hits into three verdicts.
    private CheckResult evaluate(Context context) {
        // The first verdict is built over three statements: z from the build, file and path
        // checks, z2 adding the process, usage and command-output checks, and z3 adding packages,
        // the missing file and writable paths.
        boolean z = checkBuildTags() | checkPackageSources(context) | checkSystemProperty(StringDecoder.decode("12A94BDF206D70FB8B"), StringDecoder.decodeParsed(StringDecoder.parse("50"))) | checkFilePaths() | checkSuperuserPaths() | checkPathBinaries();
        int i = this.apiLevel;
        // The extra command check runs only for apiLevel 2 or 3; for any other level z passes
        // through unchanged.
        boolean z2 = (i == 2 || i == 3 ? z | checkCommandRunnable(StringDecoder.decodeParsed(StringDecoder.parse("13B3"))) : z) | checkRunningProcesses(context) | checkUsageStats(context) | checkCommandOutput(StringDecoder.decodeParsed(StringDecoder.parse("10B5"))) | checkCommandOutput(StringDecoder.decodeParsed(StringDecoder.parse("10B5458104"))) | checkCommandOutput(StringDecoder.decodeParsed(StringDecoder.parse("10B5458120")));
        boolean z3 = checkInstalledPackages(context) | z2 | checkMissingFile() | checkWritablePaths();
        // Second verdict: the probe flag, a command found under commandDirs, and the four property
        // checks.
        boolean checkHookFlag = checkHookFlag() | checkCommandInDirs(StringDecoder.decodeParsed(StringDecoder.parse("13B3"))) | checkSystemProperties();
        // The third verdict starts with a second command name, looked up under pathPrefixes and
        // tried directly, then adds commandDirs and the command-output comparison.
        boolean checkCommandRunnable2 = checkFileInPaths(StringDecoder.decodeParsed(StringDecoder.parse("02B316D527617D"))) | checkCommandRunnable(StringDecoder.decodeParsed(StringDecoder.parse("02B316D527617D")));
        boolean checkShellUser = checkCommandInDirs(StringDecoder.decodeParsed(StringDecoder.parse("02B316D527617D"))) | checkCommandRunnable2 | checkShellUser();
        // Each verdict is negated, so a true field in CheckResult means no check in that group
        // found anything.
        return new CheckResult(!z3, !checkHookFlag, !checkShellUser);
    }

    /**
     * Returns null instead of throwing when the package is not installed.
     */
    public final ApplicationInfo getAppInfo(Context context, String str) {
        try {
            return context.getPackageManager().getApplicationInfo(str, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Keeps input order and skips packages getAppInfo cannot resolve, so the result may be shorter
     * than the input or empty.
     */
    public final String[] getSourceDirs(Context context, String[] strArr) {
        ArrayList arrayList = new ArrayList();
        for (String str : strArr) {
            ApplicationInfo appInfo = getAppInfo(context, str);
            if (appInfo != null) {
                arrayList.add(appInfo.sourceDir);
            }
        }
        return (String[]) arrayList.toArray(new String[arrayList.size()]);
    }

    /**
     * Runtime.exec(String) splits the command on whitespace, so no single argument can contain
     * spaces. Output is read before the finally block destroys the process, and an IOException or
     * empty output gives null.
     */
    public final String runCommandOutput(String str) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(str);
            InputStream inputStream = process.getInputStream();
            if (inputStream != null) {
                return readStream(inputStream);
            }
        } catch (IOException e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * Same flow as runCommandOutput for one fixed command, but this catches every Exception, not
     * only IOException.
     */
    public final String runPrimaryCommand() {
        Process process = null;
        try {
            String str = StringDecoder.decode("07A311DC376175A99C076A6274AFE7AEDBAF730925");
            process = Runtime.getRuntime().exec(str);
            InputStream inputStream = process.getInputStream();
            if (inputStream != null) {
                return readStream(inputStream);
            }
        } catch (Exception e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * The command counts as runnable once exec succeeds and returns a stream; nothing is read from
     * it. Only IOException is caught, so other exceptions from exec reach the caller.
     */
    public final boolean canRunCommand(String str) {
        boolean z = false;
        try {
            Process process = Runtime.getRuntime().exec(str);
            if (process.getInputStream() != null) {
                z = true;
            }
            process.destroy();
        } catch (IOException e) {
        }
        return z;
    }

    /**
     * Returns the first token of the stream, up to the first delimiter match, trimmed. A stream
     * with no token makes Scanner.next throw NoSuchElementException, which becomes null.
     */
    public final String readStream(InputStream inputStream) {
        try {
            return new Scanner(inputStream).useDelimiter(StringDecoder.decode("3C87")).next().trim();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    /**
     * Reads a property by running a fixed command prefix followed by its name, and requires the
     * trimmed output to equal the expected value exactly; a failed run or empty output is no hit.
     */
    public final boolean checkSystemProperty(String str, String str2) {
        String runCommandOutput = runCommandOutput(StringDecoder.decode("07A311DC376175A9") + str);
        boolean z = runCommandOutput != null && runCommandOutput.equals(str2);
        if (z) {
            reportFinding(StringDecoder.decodeParsed(StringDecoder.parse("09B536D5367A60E4BE1A2B7674BFE6B0F9BF64042C7E4A")), str + StringDecoder.decodeParsed(StringDecoder.parse("40FC45")) + str2);
        }
        return z;
    }

    /**
     * The lambda captures the context, so evaluate runs only when the wrapped task is invoked.
     */
    public void evaluateAndReport(final Context context) {
        super.run(wrapTask(() -> this.evaluate(context)));
    }

    /**
     * Entry point; all the work goes through evaluateAndReport.
     */
    @Override
    public void runCheck(Context context) {
        evaluateAndReport(context);
    }
}
