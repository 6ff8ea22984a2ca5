/*
 * Base that uses getName for toString and makes getFileName throw IllegalStateException unless a
 * subclass overrides it.
 */
package unnamed;

public abstract class AbstractNamedResource implements NamedResource {
	
	@Override
	public String getFileName() {
		throw new IllegalStateException(getName()+" does not have a filename");
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
