package unnamed;

/**
 * Pools of rows and variables for reuse, and the variables of a ConstraintSolver by id.
 */
public class SolverCache {

    public final Pool<ArrayRow> rowPool = new Pool<>(256);
    public final Pool<SolverVariable> variablePool = new Pool<>(256);
    public SolverVariable[] indexedVariables = new SolverVariable[32];

    /**
     * Holds at most size released objects.
     */
    public static class Pool<T> {
        public final Object[] pool;
        public int poolSize = 0;

        public Pool(int size) {
            this.pool = new Object[size];
        }

        /**
         * Null when the pool is empty.
         */
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (poolSize > 0) {
                T instance = (T) pool[--poolSize];
                pool[poolSize] = null;
                return instance;
            }
            return null;
        }

        /**
         * False when the pool is full and the object is dropped.
         */
        public boolean release(T instance) {
            if (poolSize < pool.length) {
                pool[poolSize++] = instance;
                return true;
            }
            return false;
        }

        public void releaseAll(T[] instances, int count) {
            if (count > instances.length) {
                count = instances.length;
            }
            for (int i = 0; i < count && poolSize < pool.length; i++) {
                pool[poolSize++] = instances[i];
            }
        }
    }
}
