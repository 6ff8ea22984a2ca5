/*
 * Stores two boolean flags through a CheckListener and logs through a CheckLogger when one is
 * switched on or the other switched off.
 */
package unnamed;

public abstract class FlagStateTracker implements FlagCheck {
    public static final String KEY_SECONDARY;
    public static final String KEY_PRIMARY;
    public final CheckListener flags;
    public final CheckLogger tracker;

    public FlagStateTracker(CheckListener flags, CheckLogger tracker) {
        this.flags = flags;
        this.tracker = tracker;
    }

    /**
     * Stores the value under SECONDARY_FLAG and logs the enabled event only for true. Returns the
     * argument unchanged.
     */
    public boolean setEnabled(boolean enabled) {
        this.persistFlagB(enabled);
        if (enabled) {
            this.tracker.log((this.tracker.getEvents()).enabledEvent(), ObfuscatedText.decode("10A716DF266161ECB10B2C677FAAF7AD"));
        }
        return enabled;
    }

    /**
     * Stores the argument under PRIMARY_FLAG and logs the disabled event only when it is false.
     * Returns the argument unchanged.
     */
    public boolean setDisabled(boolean enabled) {
        this.persistFlagA(enabled);
        if (!enabled) {
            this.tracker.log((this.tracker.getEvents()).disabledEvent(), ObfuscatedText.decode("10A716DF266161ECB11B2172"));
        }
        return enabled;
    }

    public final void persistFlagB(boolean value) {
        this.flags.setFlag(((FlagRegistry.Keys) null).SECONDARY_FLAG, value);
    }

    public final void persistFlagA(boolean value) {
        this.flags.setFlag(((FlagRegistry.Keys) null).PRIMARY_FLAG, value);
    }

    static {
        KEY_PRIMARY = ObfuscatedText.decode("10A716DF266161ECB11B2172");
        KEY_SECONDARY = ObfuscatedText.decodePrepared(ObfuscatedText.prepare("10A716DF266161ECB10B2C677FAAF7AD"));
    }
}
