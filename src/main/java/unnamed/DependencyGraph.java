/*
 * Directed graph in which each node maps to the list of nodes it points at, or to null when it
 * points at none. topologicalSort places each node after every node in its list. Nodes must be
 * added with addNode before addEdge can link them. Edge lists come from a pool of up to 10 and go
 * back to it on clear. topologicalSort reuses one result list and one visiting set held as fields,
 * so each call overwrites the list the previous call returned.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pools;

public final class DependencyGraph<T> {
    private final Pools.Pool<ArrayList<T>> listPool;
    private final SimpleArrayMap<T, ArrayList<T>> edges;
    private final ArrayList<T> sortedResult;
    private final HashSet<T> visitSet;

    /**
     * Depth-first walk. A node already in result is skipped, and a node found again while it is
     * still in visiting closes a cycle, which throws. For example, edges A→B and B→C give the
     * result C, B, A.
     */
    private void visit(T node, ArrayList<T> result, HashSet<T> visiting) {
        if (!result.contains(node)) {
            if (visiting.contains(node)) {
                throw new RuntimeException("This graph contains cyclic dependencies");
            } else {
                visiting.add(node);
                ArrayList<T> dependencies = this.edges.get(node);
                if (dependencies != null) {
                    for (int i = 0, size = dependencies.size(); i < size; ++i) {
                        this.visit(dependencies.get(i), result, visiting);
                    }
                }

                // The node leaves visiting before it joins result. A node reached again by another
                // path is then seen as done rather than as a cycle.
                visiting.remove(node);
                result.add(node);
            }
        }
    }

    private ArrayList<T> obtainList() {
        ArrayList<T> list = this.listPool.acquire();
        // Uses a pooled list when one is free and allocates a new one otherwise.
        return list != null ? list : new ArrayList<>();
    }

    private void recycleList(ArrayList<T> list) {
        // The list is cleared before release so that a reused list starts empty.
        list.clear();
        this.listPool.release(list);
    }

    public void addEdge(T node, T edge) {
        // Both ends must already be nodes. Otherwise the call throws and the graph is left
        // unchanged.
        if (this.edges.containsKey(node) && this.edges.containsKey(edge)) {
            ArrayList<T> list = this.edges.get(node);
            // A node's first edge replaces the null placeholder with a list.
            if (list == null) {
                list = this.obtainList();
                this.edges.put(node, list);
            }

            // Adding the same edge twice stores it twice.
            list.add(edge);
        } else {
            throw new IllegalArgumentException("All nodes must be present in the graph before being added as an edge");
        }
    }

    public void addNode(T node) {
        if (!this.edges.containsKey(node)) {
            // Null marks a node with no outgoing edges. Adding an existing node again keeps its
            // current edges.
            this.edges.put(node, null);
        }
    }

    public void clear() {
        // Returns every edge list to the pool before dropping the keys. SimplePool keeps up to 10
        // lists and ignores the rest.
        for (int i = 0, size = this.edges.size(); i < size; ++i) {
            ArrayList<T> list = this.edges.valueAt(i);
            if (list != null) {
                this.recycleList(list);
            }
        }

        this.edges.clear();
    }

    public boolean contains(T node) {
        return this.edges.containsKey(node);
    }

    /**
     * Returns null both for a node without edges and for a node not in the graph.
     */
    public List getOutgoing(T node) {
        return this.edges.get(node);
    }

    /**
     * Collects every node whose list contains the given node. It returns null, not an empty list,
     * when there are none.
     */
    public List<T> getDependents(T node) {
        ArrayList<T> result = null;

        for (int i = 0, size = this.edges.size(); i < size; ++i) {
            ArrayList<T> list = this.edges.valueAt(i);
            if (list != null && list.contains(node)) {
                if (result == null) {
                    result = new ArrayList<>();
                }

                result.add(this.edges.keyAt(i));
            }
        }

        return result;
    }

    public ArrayList<T> topologicalSort() {
        this.sortedResult.clear();
        this.visitSet.clear();

        for (int i = 0, size = this.edges.size(); i < size; ++i) {
            this.visit(this.edges.keyAt(i), this.sortedResult, this.visitSet);
        }

        return this.sortedResult;
    }

    /**
     * True as soon as any node's list contains the given node.
     */
    public boolean isDependency(T node) {
        for (int i = 0, size = this.edges.size(); i < size; ++i) {
            ArrayList<T> list = this.edges.valueAt(i);
            if (list != null && list.contains(node)) {
                return true;
            }
        }

        return false;
    }

    public DependencyGraph() {
        this.listPool = new Pools.SimplePool<>(10);
        this.edges = new SimpleArrayMap<>();
        this.sortedResult = new ArrayList<>();
        this.visitSet = new HashSet<>();
    }
}
