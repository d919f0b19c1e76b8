package unnamed;

/**
 * The objective row of a ConstraintSolver: the weighted error variables to minimise. Error
 * variables added here are not counted as used by a row.
 */
public class SimplexGoal extends ArrayRow {

    public SimplexGoal(SolverCache cache) {
        super(cache);
    }

    @Override
    public void addVariable(SolverVariable variable) {
        super.addVariable(variable);
        variable.usageInRowCount--;
    }
}
