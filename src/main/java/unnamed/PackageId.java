/*
 * Value wrapper for a package name: equality and hash code come from the name alone, and toString
 * returns it bare, so two instances with the same name act as one map key.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class PackageId {

	public PackageId(String packageName) {
		super();
		// Rejecting null here lets hashCode and equals use the name without a guard.
		Intrinsics.checkNotNullParameter(packageName, "packageName");
		this.packageName = packageName;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof PackageId)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.packageName, ((PackageId) other).packageName)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return this.packageName.hashCode();
	}

	@Override
	public String toString() {
		return this.packageName;
	}

	private final String packageName;
}
