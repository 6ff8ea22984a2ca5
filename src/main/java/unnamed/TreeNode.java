package unnamed;

/**
 * A node of a tree (IndexedNode keeps one and its index among its parent's children).
 */
public interface TreeNode<T> {
}
