/*
 * Supplies two lists of PackageId values, one primary and one secondary.
 */
package unnamed;

import java.util.List;

public interface ItemLists {

    List<PackageId> primaryItems();

    List<PackageId> secondaryItems();

}
