/*
 * Builds and solves a linear system of rows over solver variables by simplex-style pivoting.
 * Callers create variables; the add methods build a row, may attach a strength-weighted error
 * variable, and pass it to addRow, which inserts it into rows, first resolving some rows through
 * tempGoal. minimize runs dualOptimize then optimize on goal, or skips both in fastSolve mode when
 * every row has e set, and copies each row's b into its a_3 variable's e, which
 * getObjectVariableValue reads back rounded. rows, the cache's indexedVariables and visited grow
 * together with tableSize, and reset returns rows and variables to the cache pools for reuse.
 */
package unnamed;

import androidx.constraintlayout.solver.Metrics;

import java.util.Arrays;
import java.util.HashMap;

public class ConstraintSolver {

  /**
   * Starting capacity of createdVariables, doubled by acquireVariable when that array fills; it is
   * static, so after one solver doubles it, later solvers start with the larger array.
   */
  public static int maxVariables2 = 1000;
  /**
   * Counters are bumped only when this is non-null; every use checks for null, so leaving it null
   * turns counting off, and being static it is shared by all solvers.
   */
  public static Metrics metrics;
  /**
   * Ids are handed out by pre-increment, so the first variable gets 1 and id 0 never names a
   * variable, matching dualOptimize's column loop, which starts at 1.
   */
  public int lastVariableId = 0;
  public HashMap<String, SolverVariable> variableMap = null;
  /**
   * Common capacity of rows, cache.indexedVariables and visited; increaseTableSize doubles it (32,
   * 64, 128, ...) and sets maxRows and maxColumns to the same value.
   */
  public int tableSize = 32;
  public int maxColumns = 32;
  public ArrayRow[] rows = null;
  public boolean fastSolve = false;
  /**
   * Indexed by variable id (b); optimize clears the first numColumns entries and marks ids already
   * used so no column is pivoted twice in one pass.
   */
  public boolean[] visited = new boolean[32];
  /**
   * Starts at 1 to count the unused id 0 and rises with every id assigned, so it stays
   * lastVariableId + 1.
   */
  public int numColumns = 1;
  public int numRows = 0;
  public int maxRows = 32;
  /**
   * Records every variable from acquireVariable so reset can hand them all back to the variable
   * pool; createdVariablesCount is the number in use.
   */
  public SolverVariable[] createdVariables = new SolverVariable[maxVariables2];
  public int createdVariablesCount = 0;
  public final SolverCache cache;
  /**
   * Main objective: error variables are added to it when created, and minimize solves against it.
   */
  public ConstraintSolver.ObjectiveRow goal;
  /**
   * Scratch objective that addRow loads with a row before optimizing it.
   */
  public final ConstraintSolver.ObjectiveRow tempGoal;

  /**
   * releaseRows runs before cache is assigned; this works only because every slot of the new array
   * is null, so the pool is never reached.
   */
  public ConstraintSolver() {
    this.rows = new ArrayRow[this.tableSize];
    this.releaseRows();
    this.cache = new SolverCache();
    this.goal = new SimplexGoal(this.cache);
    this.tempGoal = new ArrayRow(this.cache);
  }

  /**
   * Takes a row from createRow, passes it to initRow when withError, then applies i with the three
   * variables and value; the caller still has to add the row.
   */
  public static ArrayRow createThreeVariableRow(ConstraintSolver linearSystem, SolverVariable up, SolverVariable down, SolverVariable right, float value, boolean withError) {
    ArrayRow linearEquation = linearSystem.createRow();
    if(withError) {
      linearSystem.initRow(linearEquation);
    }

    linearEquation.i(up, down, right, value);
    return linearEquation;
  }

  public static Metrics getMetrics() {
    return metrics;
  }

  /**
   * Null rows are ignored. Rows with e already set go straight to insertRow; others are first
   * rewritten through updateRowFromVariables and dropped if t() reports true.
   */
  public void addRow(ArrayRow linearEquation) {
    if(linearEquation == null) {
      return;
    }

    if(metrics != null) {
      ++metrics.constraints;
      if(linearEquation.e) {
        ++metrics.simpleconstraints;
      }
    }

    boolean flag = true;
    // Growth happens before any slack variable is created below, since that adds a column; the +1
    // makes room for one more row and one more column.
    if(this.numRows + 1 >= this.maxRows || this.numColumns + 1 >= this.maxColumns) {
      this.increaseTableSize();
    }

    boolean added = false;
    if(!linearEquation.e) {
      this.updateRowFromVariables(linearEquation);
      if(linearEquation.t()) {
        return;
      }

      linearEquation.q();
      // When f(this) is true, the row is inserted with a fresh slack as a_3, copied into tempGoal
      // and optimized before the method decides whether to keep it.
      if(linearEquation.f(this)) {
        SolverVariable slack = this.createSlackVariable();
        linearEquation.a_3 = slack;
        this.insertRow(linearEquation);
        this.tempGoal.updateRow(linearEquation);
        this.optimize(this.tempGoal, true);
        // optimize writes -1 into a row's a_3.c before pivoting that row and insertRow writes the
        // row's index, so -1 here means no later write gave the slack a row index.
        if(slack.c == -1) {
          if(linearEquation.a_3 == slack) {
            SolverVariable pivotVariable = linearEquation.u(slack);
            if (pivotVariable != null) {
              if (metrics != null) {
                ++metrics.pivots;
              }

              linearEquation.v(pivotVariable);
            }
          }

          if (!linearEquation.e) {
            linearEquation.a_3.f(linearEquation);
          }

          // Shrinking numRows drops the table slot this row was inserted into; the array entry
          // stays until the next insertRow releases it to the pool.
          --this.numRows;
        }
      } else {
        flag = false;
      }

      if(!linearEquation.r()) {
        return;
      }

      // Rows with e set, or with f false and r true, reach insertRow below; on the slack path the
      // row was already inserted, so added is true and it is not inserted twice; r false returns
      // with no further insert.
      added = flag;
    }

    if(!added) {
      this.insertRow(linearEquation);
    }

  }

  /**
   * Applies m(a, b, margin); strength 6 skips d(this, strength), any other value applies it before
   * addRow. addConstraint and addRatio follow the same rule.
   */
  public ArrayRow addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
    ArrayRow row = this.createRow();
    row.m(a, b, margin);
    if(strength != 6) {
      row.d(this, strength);
    }

    this.addRow(row);
    return row;
  }

  /**
   * With a row index (c not -1), the value is written into that row when it has e set, or when its
   * d list is empty, which also sets e; a non-empty row gets a new l row added instead, and c of
   * -1 adds a new h row.
   */
  public void setVariable(SolverVariable variable, int value) {
    int index = variable.c;
    ArrayRow row;
    if(index != -1) {
      row = this.rows[index];
      if(row.e) {
        row.b = value;
      } else if(row.d.currentSize == 0) {
        row.e = true;
        row.b = value;
      } else {
        row = this.createRow();
        row.l(variable, value);
        this.addRow(row);
      }

    } else {
      row = this.createRow();
      row.h(variable, value);
      this.addRow(row);
    }
  }

  /**
   * Same call addEquality applies for a strength, here with strength 0.
   */
  public final void initRow(ArrayRow linearEquation) {
    linearEquation.d(this, 0);
  }

  // Primal pivoting on the given objective; returns the number of iterations done.
  public final int optimize(ConstraintSolver.ObjectiveRow objective, boolean isTemporary) {
    if(metrics != null) {
      ++metrics.optimize;
    }

    // Clearing the first numColumns entries covers every assigned id, since ids stay below
    // numColumns.
    for(int column = 0; column < this.numColumns; ++column) {
      this.visited[column] = false;
    }

    boolean done = false;
    int tries = 0;

    while(!done) {
      if(metrics != null) {
        ++metrics.iterations;
      }

      ++tries;
      // Caps the loop at 2 * numColumns tries; with 5 columns it returns on the tenth try even if
      // pivots remain.
      if(tries >= this.numColumns * 2) {
        return tries;
      }

      // A non-null key has its id marked visited before pickPivot receives the array.
      if(objective.getKey() != null) {
        this.visited[objective.getKey().b] = true;
      }

      SolverVariable variable = objective.pickPivot(this, this.visited);
      if(variable != null) {
        // Getting back an already visited variable ends the pass rather than pivoting the same
        // column twice.
        if(this.visited[variable.b]) {
          return tries;
        }

        this.visited[variable.b] = true;
      }

      if(variable != null) {
        float minRatio = Float.MAX_VALUE;
        int pivotCandidate = -1;

        // Ratio test: among rows whose a_3 is not UNRESTRICTED, with e unset, that contain the
        // variable with a negative coefficient, pick the smallest -b / coefficient. Example: b 4
        // with coefficient -2 gives 2 and b 3 with -1 gives 3, so the first row wins; on equal
        // ratios the earlier row is kept because the test is strict.
        for(int rowIndex = 0; rowIndex < this.numRows; ++rowIndex) {
          ArrayRow candidateRow = this.rows[rowIndex];
          if(candidateRow.a_3.g != SolverVariable.a.UNRESTRICTED && !candidateRow.e && candidateRow.s(variable)) {
            float coefficient = candidateRow.d.get(variable);
            if(coefficient < 0.0F) {
              float ratio = -candidateRow.b / coefficient;
              if(ratio < minRatio) {
                minRatio = ratio;
                pivotCandidate = rowIndex;
              }
            }
          }
        }

        // a_3.c is set to -1 during v and the index written back to the row's a_3 afterward,
        // followed by a_3.f(row), as insertRow does.
        if(pivotCandidate > -1) {
          ArrayRow pivotRow = this.rows[pivotCandidate];
          pivotRow.a_3.c = -1;
          if(metrics != null) {
            ++metrics.pivots;
          }

          pivotRow.v(variable);
          pivotRow.a_3.c = pivotCandidate;
          pivotRow.a_3.f(pivotRow);
          continue;
        }
      }

      // No pivot variable, or no row passing the ratio test, ends the pass.
      done = true;
    }

    return tries;
  }

  /**
   * With no rows nothing is substituted and e is left as is; a row whose list empties after
   * updateFromRows gets e set.
   */
  public final void updateRowFromVariables(ArrayRow linearEquation) {
    if(this.numRows > 0) {
      linearEquation.d.updateFromRows(linearEquation, this.rows);
      if(linearEquation.d.currentSize == 0) {
        linearEquation.e = true;
      }
    }

  }

  /**
   * Stores the row at slot numRows, first returning any leftover row in that slot to the pool; the
   * row's a_3 gets the slot index in c before a_3.f(row) runs.
   */
  public final void insertRow(ArrayRow linearEquation) {
    ArrayRow[] currentRows = this.rows;
    int rowIndex = this.numRows;
    if(currentRows[rowIndex] != null) {
      this.cache.rowPool.release(currentRows[rowIndex]);
    }

    currentRows = this.rows;
    int newIndex = this.numRows;
    currentRows[newIndex] = linearEquation;
    linearEquation.a_3.c = newIndex;
    ++this.numRows;
    linearEquation.a_3.f(linearEquation);
  }

  /**
   * Walks the whole array, not only the first numRows slots, pooling every non-null row and
   * nulling each slot.
   */
  public final void releaseRows() {
    for(int index = 0; index < this.rows.length; ++index) {
      ArrayRow row = this.rows[index];
      if(row != null) {
        this.cache.rowPool.release(row);
      }

      this.rows[index] = null;
    }

  }

  /**
   * visited is replaced rather than copied, losing nothing because optimize clears it at the start
   * of every pass. Example: tableSize 32 becomes 64, and maxRows and maxColumns follow.
   */
  public final void increaseTableSize() {
    this.tableSize *= 2;
    this.rows = Arrays.copyOf(this.rows, this.tableSize);
    SolverCache solverCache = this.cache;
    solverCache.indexedVariables = Arrays.copyOf(solverCache.indexedVariables, this.tableSize);
    this.visited = new boolean[this.tableSize];
    this.maxColumns = this.tableSize;
    this.maxRows = this.tableSize;
    if(metrics != null) {
      ++metrics.tableSizeIncrease;
      metrics.maxTableSize = Math.max(metrics.maxTableSize, this.tableSize);
      metrics.lastTableSize = metrics.maxTableSize;
    }

  }

  /**
   * Calls d() on every registered variable, returns all created variables to the pool, then
   * empties the index and name map. Ids restart at 1 because lastVariableId is 0 and numColumns 1.
   * Each active row gets c false before releaseRows pools every row.
   */
  public void reset() {
    for(int index = 0; index < this.cache.indexedVariables.length; ++index) {
      SolverVariable variable = this.cache.indexedVariables[index];
      if(variable != null) {
        variable.d();
      }
    }

    this.cache.variablePool.releaseAll(this.createdVariables, this.createdVariablesCount);
    this.createdVariablesCount = 0;
    Arrays.fill(this.cache.indexedVariables, null);
    if(this.variableMap != null) {
      this.variableMap.clear();
    }

    this.lastVariableId = 0;
    this.goal.clear();
    this.numColumns = 1;

    for(int rowIndex = 0; rowIndex < this.numRows; ++rowIndex) {
      this.rows[rowIndex].c = false;
    }

    this.releaseRows();
    this.numRows = 0;
  }

  /**
   * In fastSolve mode the loop looks for the first row with e unset; if all rows, or none, have e
   * set, values are copied directly and solveGoal is skipped. Example: three rows all with e set
   * push iterations to 3 and take the fast path, while one row without e sends control to
   * solveGoal.
   */
  public void minimize() {
    if(metrics != null) {
      ++metrics.minimize;
    }

    if(this.fastSolve) {
      if(metrics != null) {
        ++metrics.graphOptimizer;
      }

      boolean done = true;
      int iterations = 0;

      while(true) {
        if(iterations >= this.numRows) {
          done = false;
          break;
        }

        ArrayRow row = this.rows[iterations];
        if(!row.e) {
          break;
        }

        ++iterations;
      }

      if(!done) {
        if(metrics != null) {
          ++metrics.fullySolved;
        }

        this.updateVariableValues();
        return;
      }
    }

    this.solveGoal(this.goal);
  }

  /**
   * obj is cast to ArrayRow, so any other ObjectiveRow implementation fails with
   * ClassCastException. Steps run in order: substitute existing rows into obj, dualOptimize,
   * optimize, then copy results.
   */
  public void solveGoal(ConstraintSolver.ObjectiveRow obj) {
    if(metrics != null) {
      ++metrics.minimizeGoal;
      metrics.maxVariables = Math.max(metrics.maxVariables, this.numColumns);
      metrics.maxRows = Math.max(metrics.maxRows, this.numRows);
    }

    this.updateRowFromVariables((ArrayRow)obj);
    this.dualOptimize(obj);
    this.optimize(obj, false);
    this.updateVariableValues();
  }

  /**
   * Only variables set as a_3 of the first numRows rows are updated; others keep their e.
   */
  public final void updateVariableValues() {
    for(int rowIndex = 0; rowIndex < this.numRows; ++rowIndex) {
      ArrayRow row = this.rows[rowIndex];
      row.a_3.e = row.b;
    }

  }

  /**
   * Grows the table first when the new column would reach maxColumns, stores strength in the
   * variable's d and, unlike slack, offset and object variables, registers it with goal through
   * addVariable.
   */
  public SolverVariable createErrorVariable(int strength, String name) {
    if(metrics != null) {
      ++metrics.errors;
    }

    if(this.numColumns + 1 >= this.maxColumns) {
      this.increaseTableSize();
    }

    SolverVariable variable = this.acquireVariable(SolverVariable.a.ERROR, name);
    ++this.lastVariableId;
    ++this.numColumns;
    variable.b = this.lastVariableId;
    variable.d = strength;
    this.cache.indexedVariables[this.lastVariableId] = variable;
    this.goal.addVariable(variable);
    return variable;
  }

  /**
   * Same steps as createOffsetVariable apart from the metrics counter: SLACK type, next id,
   * indexed, not added to goal.
   */
  public SolverVariable createSlackVariable() {
    if(metrics != null) {
      ++metrics.slackvariables;
    }

    if(this.numColumns + 1 >= this.maxColumns) {
      this.increaseTableSize();
    }

    SolverVariable variable = this.acquireVariable(SolverVariable.a.SLACK, null);
    ++this.lastVariableId;
    ++this.numColumns;
    variable.b = this.lastVariableId;
    this.cache.indexedVariables[this.lastVariableId] = variable;
    return variable;
  }

  /**
   * Returns null for a null object and also for objects that are not ConstraintAnchor, though the
   * table may still have grown. An anchor's variable is created through n(cache) when g() has
   * none. It gets a new id when its id is -1, exceeds lastVariableId, or has an empty index slot;
   * after reset, lastVariableId is 0, so a variable with id 7 is given id 1 and typed
   * UNRESTRICTED.
   */
  public SolverVariable createObjectVariable(Object anchorObject) {
    SolverVariable variable = null;
    if(anchorObject == null) {
      return null;
    } else {
      if(this.numColumns + 1 >= this.maxColumns) {
        this.increaseTableSize();
      }

      if(anchorObject instanceof ConstraintAnchor) {
        ConstraintAnchor anchor = (ConstraintAnchor)anchorObject;
        variable = anchor.g();
        if(variable == null) {
          anchor.n(this.cache);
          variable = anchor.g();
        }

        if(variable.b == -1 || variable.b > this.lastVariableId || this.cache.indexedVariables[variable.b] == null) {
          if(variable.b != -1) {
            variable.d();
          }

          ++this.lastVariableId;
          ++this.numColumns;
          variable.b = this.lastVariableId;
          variable.g = SolverVariable.a.UNRESTRICTED;
          this.cache.indexedVariables[this.lastVariableId] = variable;
        }
      }

      return variable;
    }
  }

  /**
   * Reuses a pooled row after w(), else allocates one; SolverVariable.b() runs on both paths.
   */
  public ArrayRow createRow() {
    ArrayRow row = this.cache.rowPool.acquire();
    if(row == null) {
      row = new ArrayRow(this.cache);
    } else {
      row.w();
    }

    SolverVariable.b();
    return row;
  }

  public SolverVariable createOffsetVariable() {
    if(metrics != null) {
      ++metrics.extravariables;
    }

    if(this.numColumns + 1 >= this.maxColumns) {
      this.increaseTableSize();
    }

    SolverVariable variable = this.acquireVariable(SolverVariable.a.SLACK, null);
    ++this.lastVariableId;
    ++this.numColumns;
    variable.b = this.lastVariableId;
    this.cache.indexedVariables[this.lastVariableId] = variable;
    return variable;
  }

  // Pivots rows with a negative constant back to feasibility; returns the number of iterations done.
  public final int dualOptimize(ConstraintSolver.ObjectiveRow objective) {
    // First pass only checks whether some non-UNRESTRICTED row has negative b; with none it
    // returns 0 without pivoting.
    int index = 0;
    boolean infeasible;

    while(true) {
      if(index >= this.numRows) {
        infeasible = false;
        break;
      }

      if(this.rows[index].a_3.g != SolverVariable.a.UNRESTRICTED && this.rows[index].b < 0.0F) {
        infeasible = true;
        break;
      }

      ++index;
    }

    int tries;
    if(infeasible) {
      boolean done = false;
      tries = 0;

      while(!done) {
        if(metrics != null) {
          ++metrics.bfs;
        }

        ++tries;
        float minRatio = Float.MAX_VALUE;
        int pivotRowIndex = -1;
        int pivotColumnIndex = -1;
        int strength = 0;

        for(int rowIndex = 0; rowIndex < this.numRows; ++rowIndex) {
          ArrayRow row = this.rows[rowIndex];
          if(row.a_3.g != SolverVariable.a.UNRESTRICTED && !row.e && row.b < 0.0F) {
            for(int column = 1; column < this.numColumns; ++column) {
              SolverVariable candidate = this.cache.indexedVariables[column];
              float coefficient = row.d.get(candidate);
              if(!(coefficient <= 0.0F)) {
                // Because && binds tighter than ||, a higher level replaces the choice whatever
                // its ratio, and within the current level only a smaller ratio does. The first
                // qualifying column therefore lifts strength to 6 in its own loop, after which
                // only f[6] / coefficient values compete.
                for(int level = 0; level < 7; ++level) {
                  float ratio = candidate.f[level] / coefficient;
                  if(ratio < minRatio && level == strength || level > strength) {
                    pivotColumnIndex = column;
                    strength = level;
                    minRatio = ratio;
                    pivotRowIndex = rowIndex;
                  }
                }
              }
            }
          }
        }

        // With no candidate the loop ends; otherwise the chosen row is pivoted on the chosen
        // column with the same c bookkeeping as optimize.
        if(pivotRowIndex != -1) {
          ArrayRow pivotRow = this.rows[pivotRowIndex];
          pivotRow.a_3.c = -1;
          if(metrics != null) {
            ++metrics.pivots;
          }

          pivotRow.v(this.cache.indexedVariables[pivotColumnIndex]);
          pivotRow.a_3.c = pivotRowIndex;
          pivotRow.a_3.f(pivotRow);
        } else {
          done = true;
        }

        // Caps the work at about half the column count: with numColumns 9, 9 / 2 is 4, so it stops
        // after the fifth try; at least one try always runs.
        if(tries > this.numColumns / 2) {
          done = true;
        }
      }
    } else {
      tries = 0;
    }

    return tries;
  }

  /**
   * Pooled variables get d() before e(type, name), new ones get e directly. When createdVariables
   * is full, both the static maxVariables2 and the array double, e.g. 1000 to 2000.
   */
  public final SolverVariable acquireVariable(SolverVariable.a type, String name) {
    SolverVariable variable = this.cache.variablePool.acquire();
    if(variable == null) {
      variable = new SolverVariable(type, name);
      variable.e(type, name);
    } else {
      variable.d();
      variable.e(type, name);
    }

    if(this.createdVariablesCount >= this.createdVariables.length) {
      maxVariables2 *= 2;
      this.createdVariables = Arrays.copyOf(this.createdVariables, maxVariables2);
    }

    this.createdVariables[this.createdVariablesCount++] = variable;
    return variable;
  }

  public void addConstraint(SolverVariable a, SolverVariable b, int aMargin, float bias, SolverVariable c, SolverVariable d, int bMargin, int strength) {
    ArrayRow row = this.createRow();
    row.g(a, b, aMargin, bias, c, d, bMargin);
    if(strength != 6) {
      row.d(this, strength);
    }

    this.addRow(row);
  }

  public void addRatio(SolverVariable a, SolverVariable b, SolverVariable c, SolverVariable d, float ratio, int strength) {
    ArrayRow row = this.createRow();
    row.j(a, b, c, d, ratio);
    if(strength != 6) {
      row.d(this, strength);
    }

    this.addRow(row);
  }

  /**
   * Each inequality gets a fresh offset slack with d 0, and n builds the row with margin 0. With
   * hasError an error variable of strength 1 is added, weighted by minus the slack's coefficient
   * cast to int: coefficient -1 gives 1, -0.5 truncates to 0.
   */
  public void addInequality(SolverVariable a, SolverVariable b, boolean hasError) {
    ArrayRow row = this.createRow();
    SolverVariable slack = this.createOffsetVariable();
    slack.d = 0;
    row.n(a, b, slack, 0);
    if(hasError) {
      this.addError(row, (int)(row.d.get(slack) * -1.0F), 1);
    }

    this.addRow(row);
  }

  /**
   * Same as above with a margin; strength 6 means no error variable.
   */
  public void addInequality(SolverVariable a, SolverVariable b, int margin, int strength) {
    ArrayRow row = this.createRow();
    SolverVariable slack = this.createOffsetVariable();
    slack.d = 0;
    row.n(a, b, slack, margin);
    if(strength != 6) {
      this.addError(row, (int)(row.d.get(slack) * -1.0F), strength);
    }

    this.addRow(row);
  }

  /**
   * Mirror of addInequality using o instead of n, with the same error rules.
   */
  public void addReverseInequality(SolverVariable a, SolverVariable b, boolean hasError) {
    ArrayRow row = this.createRow();
    SolverVariable slack = this.createOffsetVariable();
    slack.d = 0;
    row.o(a, b, slack, 0);
    if(hasError) {
      this.addError(row, (int)(row.d.get(slack) * -1.0F), 1);
    }

    this.addRow(row);
  }

  public void addReverseInequality(SolverVariable a, SolverVariable b, int margin, int strength) {
    ArrayRow row = this.createRow();
    SolverVariable slack = this.createOffsetVariable();
    slack.d = 0;
    row.o(a, b, slack, margin);
    if(strength != 6) {
      this.addError(row, (int)(row.d.get(slack) * -1.0F), strength);
    }

    this.addRow(row);
  }

  /**
   * The error variable is created with the given strength, which also registers it with goal, then
   * applied to the row through e with value.
   */
  public void addError(ArrayRow row, int value, int strength) {
    SolverVariable errorVariable = this.createErrorVariable(strength, null);
    row.e(errorVariable, value);
  }

  /**
   * Creates or fetches variables for all four anchors of both widgets. angle is in radians, as
   * Math.sin and Math.cos take it: the top/bottom row uses sin(angle) * radius and the left/right
   * row cos(angle) * radius, so angle 0 and radius 100 give 0 and 100. Both rows are added without
   * error variables.
   */
  public void addCenteredConstraint(ConstraintWidget widget, ConstraintWidget target, float angle, int radius) {
    SolverVariable variableLT = this.createObjectVariable(widget.h(ConstraintAnchor.d.LEFT));
    SolverVariable variableTT = this.createObjectVariable(widget.h(ConstraintAnchor.d.TOP));
    SolverVariable variableRT = this.createObjectVariable(widget.h(ConstraintAnchor.d.RIGHT));
    SolverVariable variableBT = this.createObjectVariable(widget.h(ConstraintAnchor.d.BOTTOM));
    SolverVariable variableLS = this.createObjectVariable(target.h(ConstraintAnchor.d.LEFT));
    SolverVariable variableTS = this.createObjectVariable(target.h(ConstraintAnchor.d.TOP));
    SolverVariable variableRS = this.createObjectVariable(target.h(ConstraintAnchor.d.RIGHT));
    SolverVariable variableBS = this.createObjectVariable(target.h(ConstraintAnchor.d.BOTTOM));
    ArrayRow row = this.createRow();
    double dist = Math.sin(angle) * radius;
    row.p(variableTT, variableBT, variableTS, variableBS, (float)dist);
    this.addRow(row);
    row = this.createRow();
    dist = Math.cos(angle) * radius;
    row.p(variableLT, variableRT, variableLS, variableRS, (float)dist);
    this.addRow(row);
  }

  public SolverCache getCache() {
    return this.cache;
  }

  /**
   * anchorObject must be a ConstraintAnchor or the cast throws. Adding 0.5 then truncating rounds
   * non-negative values to nearest (12.5 gives 13) but moves negatives toward zero (-2.7 gives
   * -2); an anchor with no variable yields 0.
   */
  public int getObjectVariableValue(Object anchorObject) {
    SolverVariable variable = ((ConstraintAnchor)anchorObject).g();
    if(variable != null) {
      return (int)(variable.e + 0.5F);
    }

    return 0;
  }

  /**
   * optimize calls getKey and pickPivot on every try, passing its visited array, and allows getKey
   * to return null; solveGoal also requires the implementation to be an ArrayRow.
   */
  public interface ObjectiveRow {

    SolverVariable pickPivot(ConstraintSolver solver, boolean[] visited);

    void addVariable(SolverVariable variable);

    void updateRow(ConstraintSolver.ObjectiveRow row);

    void clear();

    SolverVariable getKey();
  }
}
