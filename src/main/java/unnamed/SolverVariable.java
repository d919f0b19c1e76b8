package unnamed;

import java.util.Arrays;

/**
 * One variable of a ConstraintSolver. It keeps the rows that use it, so a new definition of the
 * variable can be substituted into each of them.
 */
public class SolverVariable {

    /**
     * Counts the rows ConstraintSolver.createRow hands out.
     */
    public static int errorIds = 0;

    public String name;
    /**
     * The id, the slot in SolverCache.indexedVariables; -1 when it has none.
     */
    public int b = -1;
    /**
     * The index of the row that defines this variable; -1 when none does.
     */
    public int c = -1;
    /**
     * The strength of an error variable.
     */
    public int d = 0;
    /**
     * The value computed by the last solve.
     */
    public float e;
    /**
     * The strength vector the dual optimisation reads; all zero.
     */
    public float[] f = new float[7];
    public SolverVariable.a g;
    public ArrayRow[] clientRows = new ArrayRow[8];
    public int clientRowCount = 0;
    /**
     * How many rows hold this variable.
     */
    public int usageInRowCount = 0;

    public SolverVariable(SolverVariable.a type, String name) {
        this.g = type;
        this.name = name;
    }

    public static void b() {
        ++errorIds;
    }

    public final void addToRow(ArrayRow row) {
        for (int i = 0; i < clientRowCount; i++) {
            if (clientRows[i] == row) {
                return;
            }
        }
        if (clientRowCount >= clientRows.length) {
            clientRows = Arrays.copyOf(clientRows, clientRows.length * 2);
        }
        clientRows[clientRowCount++] = row;
    }

    public final void removeFromRow(ArrayRow row) {
        for (int i = 0; i < clientRowCount; i++) {
            if (clientRows[i] == row) {
                System.arraycopy(clientRows, i + 1, clientRows, i, clientRowCount - i - 1);
                clientRows[--clientRowCount] = null;
                return;
            }
        }
    }

    /**
     * Substitutes the new definition into every row that uses this variable; afterwards no row is
     * listed.
     */
    public final void f(ArrayRow definition) {
        int count = clientRowCount;
        for (int i = 0; i < count; i++) {
            clientRows[i].d.updateFromRow(clientRows[i], definition, false);
        }
        clientRowCount = 0;
    }

    /**
     * Clears the variable for reuse from the pool.
     */
    public void d() {
        name = null;
        g = null;
        d = 0;
        b = -1;
        c = -1;
        e = 0;
        clientRowCount = 0;
        usageInRowCount = 0;
    }

    public void e(SolverVariable.a type, String name) {
        this.g = type;
        this.name = name;
    }

    /**
     * The kind of a variable.
     */
    public enum a {
        UNRESTRICTED,
        SLACK,
        ERROR
    }
}
