/*
 * Walks a chain of constraint widgets along one orientation. It starts at the head and moves to a
 * neighbour only when the two widgets' anchors point at each other. Along the way it gathers chain
 * totals: widget and visible counts, fixed sizes plus margins, positive weights, match-constraint
 * widgets, and the first and last visible and matched widgets. calculate runs the walk once, and
 * later calls return at once, so the fields keep the first result. The walk also rewrites each
 * visited widget's nextChainWidgets and nextMatchConstraintsWidgets entries for this orientation.
 */
package unnamed;

import java.util.ArrayList;

public class ChainMeasurer {

    protected boolean hasPositiveWeight;
    protected boolean hasNegativeWeight;
    protected boolean isValid;
    protected float totalWeight = 0;
    int visibleCount;
    int totalSize;
    int totalSizeWrap;
    boolean isSimple;
    protected ArrayList<ConstraintWidget> matchWidgets;
    protected ConstraintWidget head;
    protected ConstraintWidget firstVisible;
    protected ConstraintWidget lastVisible;
    protected ConstraintWidget firstChainWidget;
    protected ConstraintWidget lastChainWidget;
    protected ConstraintWidget firstMatch;
    protected ConstraintWidget lastMatch;
    protected int spreadCount;
    protected int chainSize;
    protected boolean hasDimensionRatio;
    private int orientation;
    private boolean wrap;
    private boolean initialized;

    public ChainMeasurer(ConstraintWidget head, int orientation, boolean wrap) {
        this.head = head;
        this.orientation = orientation;
        this.wrap = wrap;
    }

    /**
     * True only for a visible widget whose size here is MATCH_CONSTRAINT with default mode 0 or 3.
     * Mode 2 still counts toward spreadCount in computeChain but is not collected into
     * matchWidgets.
     */
    private static boolean isMatchConstrained(ConstraintWidget widget, int orientation) {
        // visibility 8 means the widget is gone
        if (widget.getVisibility() == 8) {
            return false;
        }
        if (widget.dimensionBehaviours[orientation]
                != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return false;
        }
        if (widget.matchConstraintDefaults[orientation] == 0
                || widget.matchConstraintDefaults[orientation] == 3
        ) {
            return true;
        }
        return false;
    }

    private void computeChain() {
        // Anchors sit in start/end pairs per orientation, so offset is the start anchor and offset
        // + 1 the end anchor; orientation 1 uses indices 2 and 3.
        int offset = orientation * 2;
        ConstraintWidget first = head;
        ConstraintWidget previous = first;
        ConstraintWidget next = first;
        boolean done = false;
        isSimple = true;
        while (!done) {
            chainSize++;
            ConstraintWidget firstNextWidget = null;
            // Both links are cleared before they are rebuilt, so the tail widget keeps no stale
            // link to a widget from an earlier layout.
            next.nextChainWidgets[orientation] = null;
            next.nextMatchConstraintsWidgets[orientation] = null;
            if (next.getVisibility() != 8) {
                visibleCount++;
                if (next.getDimensionBehaviour(orientation)
                        != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    // Match-constraint widgets add only their margins, not their length, to
                    // totalSize.
                    totalSize += next.getLength(orientation);
                }
                totalSize += next.anchors[offset].getMargin();
                totalSize +=
                        next.anchors[offset + 1].getMargin();
                // totalSizeWrap sums margins only, and it keeps the outer margins that totalSize
                // later subtracts.
                totalSizeWrap += next.anchors[offset].getMargin();
                totalSizeWrap +=
                        next.anchors[offset + 1].getMargin();
                if (firstVisible == null) {
                    firstVisible = next;
                }
                lastVisible = next;
                if (next.dimensionBehaviours[orientation]==ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                    if (next.matchConstraintDefaults[orientation] == 0
                           || next.matchConstraintDefaults[orientation] == 3
                           || next.matchConstraintDefaults[orientation] == 2) {
                        spreadCount++;
                        float weight = next.weights[orientation];
                        if (weight > 0) {
                            totalWeight += weight;
                        }
                        if (isMatchConstrained(next, orientation)) {
                            // A negative weight sets hasNegativeWeight, and zero or positive sets
                            // hasPositiveWeight. Only positive weights reach totalWeight.
                            if (weight < 0) {
                                hasNegativeWeight = true;
                            } else {
                                hasPositiveWeight = true;
                            }
                            if (matchWidgets == null) {
                                matchWidgets = new ArrayList<>();
                            }
                            matchWidgets.add(next);
                        }
                        if (firstMatch == null) {
                            firstMatch = next;
                        }
                        if (lastMatch != null) {
                            // Matched widgets form a singly linked list in chain order, starting
                            // at firstMatch.
                            lastMatch.nextMatchConstraintsWidgets[orientation] = next;
                        }
                        lastMatch = next;
                    }
                    if (orientation == 0) {
                        // Any match-constraint default, minimum or maximum in this orientation, or
                        // a dimension ratio, marks the chain as not simple.
                        if (next.matchConstraintDefaultWidth != 0 || next.matchConstraintMinWidth != 0 || next.matchConstraintMaxWidth != 0) {
                            isSimple = false;
                        }
                    } else {
                        if (next.matchConstraintDefaultHeight != 0 || next.matchConstraintMinHeight != 0 || next.matchConstraintMaxHeight != 0) {
                            isSimple = false;
                        }
                    }
                    if (next.dimensionRatio != 0) {
                        isSimple = false;
                        hasDimensionRatio = true;
                    }

                }
            }

            if (previous != next) {
                previous.nextChainWidgets[orientation] = next;
            }
            ConstraintAnchor nextAnchor = next.anchors[offset + 1].target;
            // The next widget joins only on a mutual link: this widget's end anchor targets it,
            // and its start anchor targets this widget back. A one-way link ends the chain here.
            if (nextAnchor != null) {
                ConstraintWidget nextWidget = nextAnchor.owner;

                ConstraintAnchor firstPreviousAnchor =
                        nextWidget.anchors[offset].target;
                if (firstPreviousAnchor != null
                        && firstPreviousAnchor.owner == next) {
                    firstNextWidget = nextWidget;
                }
            }
            // With no mutual neighbour, next stays on the current widget, so after the loop next
            // is the chain's last widget.
            if (firstNextWidget == null) {
                firstNextWidget = next;
                done = true;
            }
            previous = next;
            next = firstNextWidget;
        }
        if (firstVisible != null) {
            // The outer margins are removed. Example: two visible widgets of width 10 and 20, each
            // with start margin 4 and end margin 6, sum to 50. Subtracting the first start margin
            // 4 and the last end margin 6 gives 40, while totalSizeWrap is 20.
            totalSize -= firstVisible.anchors[offset].getMargin();
        }
        if (lastVisible != null) {
            totalSize -= lastVisible.anchors[offset + 1].getMargin();
        }

        lastChainWidget = next;
        // Horizontal chains in wrap mode take the tail reached by the walk as firstChainWidget;
        // every other case uses head.
        if (orientation == 0 && wrap) {
            firstChainWidget = next;
        } else {
            firstChainWidget = head;
        }

        // isValid is true only when the chain holds both a negative-weight and a
        // non-negative-weight matched widget.
        isValid = hasPositiveWeight && hasNegativeWeight;
    }

    /**
     * The guard makes repeat calls free and stops the counters from being summed twice.
     */
    public void calculate() {
        if (initialized) {
            return;
        }
        computeChain();
        initialized = true;
    }
}
