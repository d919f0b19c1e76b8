package unnamed;

import android.util.Property;

public abstract class a00<T> extends Property<T, Float> {
    public a00(String name) {
        super(Float.class, name);
    }

    public abstract void e(T object, float value);

    /**
     * Unboxes for e; a null Float throws NullPointerException.
     */
    @Override
    public final void set(T object, Float value) {
        this.e(object, value.floatValue());
    }
}
