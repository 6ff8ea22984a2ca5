/*
 * Pairs a TreeNode with a child index, both readable and replaceable.
 */
package unnamed;

public interface IndexedNode {

    TreeNode<?> getNode();

    void setNode(TreeNode<?> node);

    int getIndex();

    void setIndex(int childIndex);
}
