package unnamed;

/**
 * One side of a ConstraintWidget, with the solver variable that holds its position.
 */
public class ConstraintAnchor {

    public SolverVariable solverVariable;

    public SolverVariable g() {
        return solverVariable;
    }

    /**
     * Gives the anchor a fresh unrestricted variable, or clears the one it has.
     */
    public void n(SolverCache cache) {
        if (solverVariable == null) {
            solverVariable = new SolverVariable(SolverVariable.a.UNRESTRICTED, null);
        } else {
            solverVariable.d();
        }
    }

    /**
     * The sides of a widget.
     */
    public enum d {
        LEFT,
        TOP,
        RIGHT,
        BOTTOM
    }
}
