/*
 * Three symmetry settings with no fields or behavior.
 */
package unnamed;

public enum SymmetryMode {
	NONE,
	SYMMETRIC,
	ASYMMETRIC
}
