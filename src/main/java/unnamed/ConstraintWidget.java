package unnamed;

/**
 * A box laid out by a ConstraintSolver, with an anchor on each side.
 */
public class ConstraintWidget {

    public final ConstraintAnchor left = new ConstraintAnchor();
    public final ConstraintAnchor top = new ConstraintAnchor();
    public final ConstraintAnchor right = new ConstraintAnchor();
    public final ConstraintAnchor bottom = new ConstraintAnchor();

    public ConstraintAnchor h(ConstraintAnchor.d type) {
        switch (type) {
            case LEFT:
                return left;
            case TOP:
                return top;
            case RIGHT:
                return right;
            default:
                return bottom;
        }
    }
}
