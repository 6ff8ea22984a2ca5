/*
 * Handles a widget that has MATCH_PARENT on an axis whose container is not WRAP_CONTENT. For each
 * of the two axes, index 0 and index 1 of Z, it computes a start value and an end value and writes
 * them through the system object and onto the widget. hasFlag is a separate bitmask test.
 */
package unnamed;

public class ConstraintMatchHelper {
    static boolean[] dirtyFlags = new boolean[3];

    public static final boolean hasFlag(int value, int query) {
        // Every bit of query must be set in value. For value 6 and query 2 the result is true; for
        // query 3 it is false, because 6 & 3 is 2, not 3.
        return (value & query) == query;
    }

    static void resolveMatchParent(vq cont, y41 system, uq widget){
        // Both fields start at -1 and become 2 only for an axis whose test below passes. An axis
        // that is skipped keeps -1.
        widget.t = -1;
        widget.u = -1;
        if (cont.Z[0] != uq.b.WRAP_CONTENT
                && widget.Z[0] == uq.b.MATCH_PARENT) {
            // match parent constraint
            int left = widget.O.g;
            // The end is measured back from cont.W(). For example, if cont.W() returns 500 and
            // widget.Q.g is 16, right is 484.
            int right = cont.W() - widget.Q.g;
            widget.O.i = system.q(widget.O);
            widget.Q.i = system.q(widget.Q);
            system.f(widget.O.i, left);
            system.f(widget.Q.i, right);
            widget.t = 2;
            widget.O0(left, right);
        }
        if (cont.Z[1] != uq.b.WRAP_CONTENT
                && widget.Z[1] == uq.b.MATCH_PARENT) {
            // match parent constraint
            int top = widget.P.g;
            int bottom = cont.x() - widget.R.g;
            widget.P.i = system.q(widget.P);
            widget.R.i = system.q(widget.R);
            system.f(widget.P.i, top);
            system.f(widget.R.i, bottom);
            // The extra S entry is written only when l0 is positive or V() returns 8. Its value is
            // top offset by l0.
            if (widget.l0 > 0 || widget.V() == 8) {
                widget.S.i = system.q(widget.S);
                system.f(widget.S.i, top + widget.l0);
            }
            widget.u = 2;
            widget.f1(top, bottom);
        }
    }

}
