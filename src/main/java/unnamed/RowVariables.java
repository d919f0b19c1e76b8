/*
 * Holds a row's terms as two parallel arrays, filled up to currentSize. put, add and remove keep
 * each variable's usageInRowCount and row membership in step with the arrays, while removeAt only
 * shifts slots and leaves that bookkeeping to its callers. chooseSubject and getPivotCandidate
 * scan the terms to pick a variable. updateFromRow and updateFromRows substitute other rows'
 * expressions into this one.
 */
package unnamed;

import java.util.Arrays;

/**
 * The variables of one ArrayRow with their coefficients, kept in ascending id order. Every
 * variable held is told so (SolverVariable.addToRow) and counted in its usageInRowCount.
 */
public class RowVariables {

    public final ArrayRow row;
    /**
     * Both arrays start with room for 8 terms, and append doubles them together when full. Slots
     * from currentSize onward hold null or stale values.
     */
    public SolverVariable[] variables = new SolverVariable[8];
    public float[] values = new float[8];
    public int currentSize = 0;

    public RowVariables(ArrayRow row) {
        this.row = row;
    }

    public final int indexOf(SolverVariable variable) {
        for (int i = 0; i < currentSize; i++) {
            if (variables[i] == variable) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds without checking for an existing entry, so callers look the variable up first. A second
     * append of the same variable would hold it twice.
     */
    public final void append(SolverVariable variable, float value) {
        if (currentSize >= variables.length) {
            variables = Arrays.copyOf(variables, variables.length * 2);
            values = Arrays.copyOf(values, values.length * 2);
        }
        int index = currentSize;
        // Insertion-sort step: walks back from the end past every entry with a larger b, so equal
        // b values keep their insertion order. Example: b values 2, 5, 9 and a new b of 6 give
        // index 2, and 9 moves to slot 3.
        while (index > 0 && variables[index - 1].b > variable.b) {
            index--;
        }
        System.arraycopy(variables, index, variables, index + 1, currentSize - index);
        System.arraycopy(values, index, values, index + 1, currentSize - index);
        variables[index] = variable;
        values[index] = value;
        currentSize++;
        variable.usageInRowCount++;
        variable.addToRow(row);
    }

    public final void removeAt(int index) {
        System.arraycopy(variables, index + 1, variables, index, currentSize - index - 1);
        System.arraycopy(values, index + 1, values, index, currentSize - index - 1);
        currentSize--;
        variables[currentSize] = null;
    }

    /**
     * Sets the coefficient; 0 removes the variable.
     */
    public final void put(SolverVariable variable, float value) {
        // Exact float comparison: only a true 0 removes the entry, and that removal also calls
        // removeFromRow.
        if (value == 0) {
            remove(variable, true);
            return;
        }
        int index = indexOf(variable);
        if (index >= 0) {
            values[index] = value;
        } else {
            append(variable, value);
        }
    }

    /**
     * Adds to the coefficient; a variable whose sum reaches 0 is removed.
     */
    public final void add(SolverVariable variable, float value, boolean removeFromDefinition) {
        if (value == 0) {
            return;
        }
        int index = indexOf(variable);
        if (index < 0) {
            append(variable, value);
            return;
        }
        // A sum that lands exactly on 0 removes the entry. usageInRowCount always drops, but
        // removeFromRow runs only when removeFromDefinition is set. Example: held 1.5, add -1.5,
        // and the entry is removed.
        values[index] += value;
        if (values[index] == 0) {
            removeAt(index);
            if (removeFromDefinition) {
                variable.removeFromRow(row);
            }
            variable.usageInRowCount--;
        }
    }

    /**
     * Returns the coefficient the variable had, 0 when it was not held.
     */
    public final float remove(SolverVariable variable, boolean removeFromDefinition) {
        int index = indexOf(variable);
        if (index < 0) {
            return 0;
        }
        float value = values[index];
        removeAt(index);
        if (removeFromDefinition) {
            variable.removeFromRow(row);
        }
        variable.usageInRowCount--;
        return value;
    }

    /**
     * Tells each held variable it left the row, nulls the slots and keeps the arrays' capacity.
     */
    public final void clear() {
        for (int i = 0; i < currentSize; i++) {
            variables[i].removeFromRow(row);
            variables[i] = null;
        }
        currentSize = 0;
    }

    public final boolean containsKey(SolverVariable variable) {
        return indexOf(variable) >= 0;
    }

    public final void invert() {
        for (int i = 0; i < currentSize; i++) {
            values[i] *= -1;
        }
    }

    /**
     * Float division: an amount of 0 gives infinite or NaN coefficients instead of an exception.
     */
    public final void divideByAmount(float amount) {
        for (int i = 0; i < currentSize; i++) {
            values[i] /= amount;
        }
    }

    public final SolverVariable getVariable(int index) {
        return variables[index];
    }

    public final float getVariableValue(int index) {
        return values[index];
    }

    public final float get(SolverVariable variable) {
        int index = indexOf(variable);
        return index < 0 ? 0 : values[index];
    }

    /**
     * Picks the variable the row is solved for. Coefficients within 0.001 of zero are zeroed first.
     * An unrestricted variable wins over the others: the one with the smallest coefficient, else
     * one used by no other row. Otherwise a restricted one with a negative coefficient is chosen
     * the same way. Null when none fits.
     */
    public SolverVariable chooseSubject(ConstraintSolver system) {
        SolverVariable restrictedCandidate = null;
        SolverVariable unrestrictedCandidate = null;
        float unrestrictedCandidateAmount = 0;
        float restrictedCandidateAmount = 0;
        boolean unrestrictedCandidateIsNew = false;
        boolean restrictedCandidateIsNew = false;
        for (int i = 0; i < currentSize; i++) {
            float amount = values[i];
            SolverVariable variable = variables[i];
            // Magnitudes under 0.001 count as zero: -0.0005 and 0.0009 are zeroed, 0.002 is kept.
            // The variable is told it left the row, but its entry stays in the arrays with value 0
            // and is only skipped.
            if (amount < 0 ? amount > -0.001f : amount < 0.001f) {
                values[i] = 0;
                amount = 0;
                variable.removeFromRow(row);
            }
            if (amount == 0) {
                continue;
            }
            // True when this row is the only one, or none, counted in the variable's usage.
            boolean isNew = variable.usageInRowCount <= 1;
            if (variable.g == SolverVariable.a.UNRESTRICTED) {
                // The smallest coefficient wins, but a candidate that is not new gives way to any
                // new one. Example: A with 2, used in three rows, then B with 5, used only here: B
                // replaces A.
                if (unrestrictedCandidate == null || unrestrictedCandidateAmount > amount) {
                    unrestrictedCandidate = variable;
                    unrestrictedCandidateAmount = amount;
                    unrestrictedCandidateIsNew = isNew;
                } else if (!unrestrictedCandidateIsNew && isNew) {
                    unrestrictedCandidate = variable;
                    unrestrictedCandidateAmount = amount;
                    unrestrictedCandidateIsNew = true;
                }
            } else if (unrestrictedCandidate == null && amount < 0) {
                if (restrictedCandidate == null || restrictedCandidateAmount > amount) {
                    restrictedCandidate = variable;
                    restrictedCandidateAmount = amount;
                    restrictedCandidateIsNew = isNew;
                } else if (!restrictedCandidateIsNew && isNew) {
                    restrictedCandidate = variable;
                    restrictedCandidateAmount = amount;
                    restrictedCandidateIsNew = true;
                }
            }
        }
        return unrestrictedCandidate != null ? unrestrictedCandidate : restrictedCandidate;
    }

    /**
     * The slack or error variable with the most negative coefficient, skipping exclude and the ids
     * marked in avoid (which may be null). Null when there is none.
     */
    public SolverVariable getPivotCandidate(boolean[] avoid, SolverVariable exclude) {
        SolverVariable pivot = null;
        // Starting at 0 lets only negative coefficients qualify; the strict comparison keeps the
        // first of equal values.
        float value = 0;
        for (int i = 0; i < currentSize; i++) {
            SolverVariable variable = variables[i];
            if (values[i] < 0 && (avoid == null || !avoid[variable.b]) && variable != exclude
                    && (variable.g == SolverVariable.a.SLACK || variable.g == SolverVariable.a.ERROR)
                    && values[i] < value) {
                value = values[i];
                pivot = variable;
            }
        }
        return pivot;
    }

    /**
     * Replaces definition's variable in self by the rest of definition.
     */
    public final void updateFromRow(ArrayRow self, ArrayRow definition, boolean removeFromDefinition) {
        // The lookup repeats after each substitution, so the loop ends only once definition.a_3 is
        // no longer held. Example: a_3 held with 2, and definition holding y at 3 and z at -1: y
        // gains 6 and z gains -2 through add, which merges with or removes existing terms. self.b
        // grows by definition.b times 2.
        int index = indexOf(definition.a_3);
        while (index >= 0) {
            float value = values[index];
            remove(definition.a_3, removeFromDefinition);
            RowVariables definitionVariables = definition.d;
            for (int i = 0; i < definitionVariables.currentSize; i++) {
                add(definitionVariables.variables[i], definitionVariables.values[i] * value,
                        removeFromDefinition);
            }
            self.b += definition.b * value;
            if (removeFromDefinition) {
                definition.a_3.removeFromRow(self);
            }
            index = indexOf(definition.a_3);
        }
    }

    /**
     * Replaces every variable that a row of rows defines by that row's expression.
     */
    public void updateFromRows(ArrayRow self, ArrayRow[] rows) {
        int i = 0;
        while (i < currentSize) {
            SolverVariable variable = variables[i];
            // A c of -1 leaves the variable in place; any other c indexes rows.
            if (variable.c == -1) {
                i++;
                continue;
            }
            float value = values[i];
            remove(variable, true);
            ArrayRow definition = rows[variable.c];
            // With e set, none of the definition's terms are added, yet self.b still grows and the
            // variable is still dropped.
            if (!definition.e) {
                RowVariables definitionVariables = definition.d;
                for (int j = 0; j < definitionVariables.currentSize; j++) {
                    add(definitionVariables.variables[j], definitionVariables.values[j] * value, true);
                }
            }
            self.b += definition.b * value;
            definition.a_3.removeFromRow(self);
            // Restarts at 0 because remove shifted the arrays and add may insert anywhere in b
            // order, so index i no longer points where it did.
            i = 0;
        }
    }
}
