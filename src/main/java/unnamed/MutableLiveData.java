package unnamed;

import androidx.lifecycle.LiveData;

/**
 * LiveData that makes the inherited {@code l} and {@code n} methods public.
 *
 * @param <T> The type of data held by this instance
 */
public class MutableLiveData<T> extends LiveData<T> {

    /**
     * Each override only delegates to the superclass unchanged.
     */
    @Override
    public void l(T value) {
        super.l(value);
    }

    @Override
    public void n(T value) {
        super.n(value);
    }
}
