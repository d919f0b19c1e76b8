package unnamed;

import androidx.lifecycle.LiveData;

/**
 * LiveData that makes the inherited {@code postValue} and {@code setValue} methods public.
 *
 * @param <T> The type of data held by this instance
 */
public class MutableLiveData<T> extends LiveData<T> {

    /**
     * Each override only delegates to the superclass unchanged.
     */
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
