/*
 * Immutable option set handed to a Google Play services API as Api.ApiOptions, with a shared
 * DEFAULT instance whose flags are false and whose texts and numbers are null.
 */
package unnamed;

import com.google.android.gms.common.api.Api;

public final class ConfigValues implements Api.ApiOptions {
    /**
     * Shared default instance; the trailing SyntheticAccessMarker argument is passed as null.
     */
    public static final ConfigValues DEFAULT = new ConfigValues(false, false, null, false, null, null, false, null, null, null);
    private final boolean firstFlag;
    private final boolean secondFlag;
    private final String firstText;
    private final boolean thirdFlag;
    private final boolean fourthFlag;
    private final String secondText;
    private final String thirdText;
    private final Long firstNumber;
    private final Long secondNumber;

    /**
     * Package-private, so instances come from DEFAULT or from code in this package.
     */
    ConfigValues(boolean firstFlag, boolean secondFlag, String firstText, boolean thirdFlag, String secondText, String thirdText, boolean fourthFlag, Long firstNumber, Long secondNumber, SyntheticAccessMarker marker) {
        super();
        this.firstFlag = false;
        this.secondFlag = false;
        this.firstText = null;
        this.thirdFlag = false;
        this.fourthFlag = false;
        this.secondText = null;
        this.thirdText = null;
        this.firstNumber = null;
        this.secondNumber = null;
    }

    @Override
    public final boolean equals(Object obj) {
        // Checks identity first. Any object that is not a ConfigValues, including null, compares
        // unequal.
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof ConfigValues)) {
            return false;
        }

        boolean otherFlag = ((ConfigValues) obj).firstFlag;
        return ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && (ObjectUtils.equal(null, null)) && (ObjectUtils.equal(null, null)) && (ObjectUtils.equal(null, null));
    }

    @Override
    public final int hashCode() {
        return ObjectUtils.hash(new Object[]{Boolean.valueOf(false), Boolean.valueOf(false), null, Boolean.valueOf(false), Boolean.valueOf(false), null, null, null, null});
    }
}
