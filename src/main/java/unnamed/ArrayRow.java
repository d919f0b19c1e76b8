package unnamed;

/**
 * One row of a ConstraintSolver: a_3 = b + the sum of d's coefficients times their variables. Used
 * as an objective row too.
 */
public class ArrayRow implements ConstraintSolver.ObjectiveRow {

    /**
     * The variable this row defines; null while it has none.
     */
    public SolverVariable a_3 = null;
    /**
     * The constant term.
     */
    public float b = 0;
    public boolean c = false;
    public final RowVariables d;
    /**
     * Set when the row is only a_3 = b.
     */
    public boolean e = false;

    public ArrayRow(SolverCache cache) {
        this.d = new RowVariables(this);
    }

    public void w() {
        a_3 = null;
        d.clear();
        b = 0;
        e = false;
    }

    /**
     * True when the row defines a variable that is unrestricted or has a non-negative value.
     */
    public boolean r() {
        return a_3 != null && (a_3.g == SolverVariable.a.UNRESTRICTED || b >= 0);
    }

    public boolean s(SolverVariable variable) {
        return d.containsKey(variable);
    }

    public boolean t() {
        return a_3 == null && b == 0 && d.currentSize == 0;
    }

    /**
     * variable = value, as a definition that needs no solving.
     */
    public ArrayRow h(SolverVariable variable, int value) {
        this.a_3 = variable;
        variable.e = value;
        b = value;
        e = true;
        return this;
    }

    /**
     * variable = value, with the constant kept positive.
     */
    public ArrayRow l(SolverVariable variable, int value) {
        if (value < 0) {
            b = -1 * value;
            d.put(variable, 1);
        } else {
            b = value;
            d.put(variable, -1);
        }
        return this;
    }

    /**
     * variableA = variableB + margin.
     */
    public ArrayRow m(SolverVariable variableA, SolverVariable variableB, int margin) {
        boolean inverse = false;
        if (margin != 0) {
            int value = margin;
            if (value < 0) {
                value = -1 * value;
                inverse = true;
            }
            b = value;
        }
        if (!inverse) {
            d.put(variableA, -1);
            d.put(variableB, 1);
        } else {
            d.put(variableA, 1);
            d.put(variableB, -1);
        }
        return this;
    }

    public ArrayRow e(SolverVariable error, int sign) {
        d.put(error, (float) sign);
        return this;
    }

    /**
     * variableA >= variableB + margin, through the slack variable.
     */
    public ArrayRow n(SolverVariable variableA, SolverVariable variableB, SolverVariable slack, int margin) {
        boolean inverse = false;
        if (margin != 0) {
            int value = margin;
            if (value < 0) {
                value = -1 * value;
                inverse = true;
            }
            b = value;
        }
        if (!inverse) {
            d.put(variableA, -1);
            d.put(variableB, 1);
            d.put(slack, 1);
        } else {
            d.put(variableA, 1);
            d.put(variableB, -1);
            d.put(slack, -1);
        }
        return this;
    }

    /**
     * variableA <= variableB + margin, through the slack variable.
     */
    public ArrayRow o(SolverVariable variableA, SolverVariable variableB, SolverVariable slack, int margin) {
        boolean inverse = false;
        if (margin != 0) {
            int value = margin;
            if (value < 0) {
                value = -1 * value;
                inverse = true;
            }
            b = value;
        }
        if (!inverse) {
            d.put(variableA, -1);
            d.put(variableB, 1);
            d.put(slack, -1);
        } else {
            d.put(variableA, 1);
            d.put(variableB, -1);
            d.put(slack, 1);
        }
        return this;
    }

    /**
     * Places the span between A and B and the span between C and D so that bias splits the room:
     * (1 - bias) * (A - B - marginA) = bias * (D - C - marginB).
     */
    public ArrayRow g(SolverVariable variableA, SolverVariable variableB, int marginA, float bias,
                      SolverVariable variableC, SolverVariable variableD, int marginB) {
        if (variableB == variableC) {
            d.put(variableA, 1);
            d.put(variableD, 1);
            d.put(variableB, -2);
            return this;
        }
        if (bias == 0.5f) {
            d.put(variableA, 1f);
            d.put(variableB, -1f);
            d.put(variableC, -1f);
            d.put(variableD, 1f);
            if (marginA > 0 || marginB > 0) {
                b = -marginA + marginB;
            }
        } else if (bias <= 0) {
            d.put(variableA, -1);
            d.put(variableB, 1);
            b = marginA;
        } else if (bias >= 1) {
            d.put(variableC, -1);
            d.put(variableD, 1);
            b = marginB;
        } else {
            d.put(variableA, 1 - bias);
            d.put(variableB, -1 * (1 - bias));
            d.put(variableC, -1 * bias);
            d.put(variableD, bias);
            if (marginA > 0 || marginB > 0) {
                b = -marginA * (1 - bias) + marginB * bias;
            }
        }
        return this;
    }

    /**
     * Adds a positive and a negative error variable of the given strength.
     */
    public ArrayRow d(ConstraintSolver system, int strength) {
        d.put(system.createErrorVariable(strength, "ep"), 1);
        d.put(system.createErrorVariable(strength, "em"), -1);
        return this;
    }

    /**
     * variableA = (1 - percent) * variableB + percent * variableC.
     */
    public ArrayRow i(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, float percent) {
        d.put(variableA, -1);
        d.put(variableB, 1 - percent);
        d.put(variableC, percent);
        return this;
    }

    /**
     * variableA = variableB + (variableC - variableD) * ratio.
     */
    public ArrayRow j(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC,
                      SolverVariable variableD, float ratio) {
        d.put(variableA, -1);
        d.put(variableB, 1);
        d.put(variableC, ratio);
        d.put(variableD, -ratio);
        return this;
    }

    /**
     * The centre of bt..bb lies angleComponent beyond the centre of at..ab.
     */
    public ArrayRow p(SolverVariable at, SolverVariable ab, SolverVariable bt, SolverVariable bb,
                      float angleComponent) {
        d.put(bt, 0.5f);
        d.put(bb, 0.5f);
        d.put(at, -0.5f);
        d.put(ab, -0.5f);
        b = -angleComponent;
        return this;
    }

    /**
     * A negative constant is made positive by multiplying the row by -1.
     */
    public void q() {
        if (b < 0) {
            b *= -1;
            d.invert();
        }
    }

    /**
     * Pivots on the subject d chooses; returns true when there is none and an extra variable is
     * needed.
     */
    public boolean f(ConstraintSolver system) {
        boolean addedExtra = false;
        SolverVariable pivotCandidate = d.chooseSubject(system);
        if (pivotCandidate == null) {
            addedExtra = true;
        } else {
            v(pivotCandidate);
        }
        if (d.currentSize == 0) {
            e = true;
        }
        return addedExtra;
    }

    public SolverVariable u(SolverVariable exclude) {
        return d.getPivotCandidate(null, exclude);
    }

    /**
     * Solves the row for variable, which becomes a_3; the old a_3 moves into d.
     */
    public void v(SolverVariable variable) {
        if (a_3 != null) {
            d.put(a_3, -1f);
            a_3 = null;
        }
        float amount = d.remove(variable, true) * -1;
        a_3 = variable;
        if (amount == 1) {
            return;
        }
        b = b / amount;
        d.divideByAmount(amount);
    }

    @Override
    public SolverVariable pickPivot(ConstraintSolver solver, boolean[] visited) {
        return d.getPivotCandidate(visited, null);
    }

    /**
     * Adds an error variable weighted by its strength: 1, 1000, 1e6, 1e9 or 1e12 for strengths 1 to
     * 5, else 1.
     */
    @Override
    public void addVariable(SolverVariable variable) {
        float weight = 1;
        if (variable.d == 2) {
            weight = 1000;
        } else if (variable.d == 3) {
            weight = 1000000;
        } else if (variable.d == 4) {
            weight = 1000000000;
        } else if (variable.d == 5) {
            weight = 1000000000000f;
        }
        d.put(variable, weight);
    }

    /**
     * Copies the variables of another row; a_3 and b are left out.
     */
    @Override
    public void updateRow(ConstraintSolver.ObjectiveRow row) {
        if (row instanceof ArrayRow) {
            ArrayRow copiedRow = (ArrayRow) row;
            a_3 = null;
            d.clear();
            for (int i = 0; i < copiedRow.d.currentSize; i++) {
                d.add(copiedRow.d.getVariable(i), copiedRow.d.getVariableValue(i), true);
            }
        }
    }

    @Override
    public void clear() {
        d.clear();
        a_3 = null;
        b = 0;
    }

    @Override
    public SolverVariable getKey() {
        return a_3;
    }
}
