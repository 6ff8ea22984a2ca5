/*
 * Sums the space a chain of graph nodes needs along one axis, starting from a head node and
 * tracking nodes appended as children. computeOffset first checks that the head suits the
 * requested axis. It then picks one of four formulas, depending on whether the head's start edge
 * targets the container node's start edge and whether its end edge targets that node's end edge.
 * maxExtent and minExtent supply the measured reach by walking GraphEdge dependents outward,
 * adding margins and node lengths.
 */
package unnamed;

import java.util.ArrayList;

class LayoutConstraint {
    /**
     * Shared by all instances; each constructor takes the current value as its serial, then
     * increments it, so the first instance gets serial 0.
     */
    public static int instanceCount;
    int serial;
    int depth;
    public int state = 0;
    public boolean visited = false;
    GraphNode node = null;
    /**
     * Starts as the head node and then follows the last node passed to addChild.
     */
    GraphNode tail = null;
    ArrayList<GraphNode> children = new ArrayList<>();

    public LayoutConstraint(GraphNode graphNode, int i) {
        int i2 = instanceCount;
        instanceCount = i2 + 1;
        this.serial = i2;
        this.node = graphNode;
        this.tail = graphNode;
        this.depth = i;
    }

    /**
     * Returns the largest offset reachable from this edge, where j is the offset already
     * accumulated; a RootNode owner ends the walk at j. Each dependent edge on another node adds
     * its own margin, and leaving a node through its start edge adds the node length and continues
     * from its end edge. Example: a start edge with no dependents, length 50 and end margin 8
     * gives max(0, 50, 50 - 8) = 50.
     */
    private long maxExtent(GraphEdge graphEdge, long j) {
        GraphNode graphNode = graphEdge.owner;
        if (graphNode instanceof RootNode) {
            return j;
        }
        int size = graphEdge.dependents.size();
        long j2 = j;
        for (int i = 0; i < size; i++) {
            ChangeListener changeListener = graphEdge.dependents.get(i);
            if (changeListener instanceof GraphEdge) {
                GraphEdge graphEdge2 = (GraphEdge) changeListener;
                // Skipping edges of the same node leaves the start-to-end step below as the only
                // way through a node.
                if (graphEdge2.owner != graphNode) {
                    j2 = Math.max(j2, maxExtent(graphEdge2, graphEdge2.margin + j));
                }
            }
        }
        if (graphEdge == graphNode.start) {
            long j3 = graphNode.getLength();
            GraphEdge graphEdge3 = graphNode.end;
            long j4 = j + j3;
            j2 = Math.max(Math.max(j2, maxExtent(graphEdge3, j4)), j4 - graphNode.end.margin);
        }
        return j2;
    }

    public void addChild(GraphNode graphNode) {
        this.children.add(graphNode);
        this.tail = graphNode;
    }

    /**
     * Returns 0 when the head does not belong to axis i: an IndexedNode must have orientation i,
     * otherwise axis 0 needs a StartNode and any other axis an EndNode.
     */
    public long computeOffset(ConstraintContainer constraintContainer, int i) {
        GraphNode graphNode = this.node;
        if (graphNode instanceof IndexedNode) {
            if (((IndexedNode) graphNode).orientation != i) {
                return 0L;
            }
        } else if (i == 0) {
            if (!(graphNode instanceof StartNode)) {
                return 0L;
            }
        } else if (!(graphNode instanceof EndNode)) {
            return 0L;
        }
        GraphEdge graphEdge3 = (i == 0 ? constraintContainer.primaryNode : constraintContainer.secondaryNode).start;
        GraphEdge graphEdge4 = (i == 0 ? constraintContainer.primaryNode : constraintContainer.secondaryNode).end;
        boolean contains = graphNode.start.targets.contains(graphEdge3);
        boolean contains2 = this.node.end.targets.contains(graphEdge4);
        long j = this.node.getLength();
        // Both ends attached: the free space on each side is divided by the bias. With bias 0.5,
        // j4 = 10, j2 = 10 and length 100, gap = 20 + 20 = 40 and total = 20 + 100 + 20 = 140. A
        // bias of 0 or less leaves gap at 0, so total is just the length.
        if (contains && contains2) {
            long maxExtent = maxExtent(this.node.start, 0L);
            long minExtent = minExtent(this.node.end, 0L);
            long j2 = maxExtent - j;
            GraphNode graphNode2 = this.node;
            int i2 = graphNode2.end.margin;
            if (j2 >= (-i2)) {
                j2 += i2;
            }
            long j3 = (-minExtent) - j;
            int i3 = graphNode2.start.margin;
            long j4 = j3 - i3;
            if (j4 >= i3) {
                j4 -= i3;
            }
            float q = graphNode2.element.getBias(i);
            float gap = q > 0.0f ? (long) ((j4 / q) + (j2 / (1.0f - q))) : 0L;
            long total = (long) ((gap * q) + 0.5f) + j + (long) ((gap * (1.0f - q)) + 0.5f);
            GraphNode graphNode3 = this.node;
            return graphNode3.start.margin + total - graphNode3.end.margin;
        } else if (contains) {
            GraphEdge graphEdge5 = this.node.start;
            return Math.max(maxExtent(graphEdge5, graphEdge5.margin), this.node.start.margin + j);
        } else if (contains2) {
            GraphEdge graphEdge6 = this.node.end;
            long minExtent2 = minExtent(graphEdge6, graphEdge6.margin);
            return Math.max(-minExtent2, -this.node.end.margin + j);
        } else {
            GraphNode graphNode4 = this.node;
            return graphNode4.start.margin + graphNode4.getLength() - graphNode4.end.margin;
        }
    }

    /**
     * Mirror of maxExtent: keeps minimums, and from an end edge subtracts the length and continues
     * at the start edge, so the result never exceeds j.
     */
    private long minExtent(GraphEdge graphEdge, long j) {
        GraphNode graphNode = graphEdge.owner;
        if (graphNode instanceof RootNode) {
            return j;
        }
        int size = graphEdge.dependents.size();
        long j2 = j;
        for (int i = 0; i < size; i++) {
            ChangeListener changeListener = graphEdge.dependents.get(i);
            if (changeListener instanceof GraphEdge) {
                GraphEdge graphEdge2 = (GraphEdge) changeListener;
                if (graphEdge2.owner != graphNode) {
                    j2 = Math.min(j2, minExtent(graphEdge2, graphEdge2.margin + j));
                }
            }
        }
        if (graphEdge == graphNode.end) {
            long j3 = graphNode.getLength();
            GraphEdge graphEdge3 = graphNode.start;
            long j4 = j - j3;
            j2 = Math.min(Math.min(j2, minExtent(graphEdge3, j4)), j4 - graphNode.start.margin);
        }
        return j2;
    }
}
