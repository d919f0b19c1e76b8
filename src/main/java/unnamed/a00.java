package unnamed;

public abstract class a00<T> extends c00<T, Float> {
    public a00(String name) {
        super(Float.class, name);
    }

    public abstract void e(T object, float value);

    /**
     * Unboxes for e; a null Float throws NullPointerException.
     */
    @Override
    public final void c(T object, Float value) {
        this.e(object, value.floatValue());
    }
}
