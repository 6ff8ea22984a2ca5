package unnamed;

/**
 * A value that must not be compared or hashed.
 */
public final class NoEqualityValue {

	/**
	 * Both methods throw NullPointerException, so instances cannot be map keys or set members.
	 */
	@Override
	public final boolean equals(Object obj) {
		throw null;
	}

	@Override
	public final int hashCode() {
		throw null;
	}
}
