/*
 * Key-value store whose contents can be written into a Bundle and rebuilt from one. restore merges
 * a default bundle and a restored bundle into values; set checks a value's type and sends it
 * either to an observer registered under the key or into values. saveState first stores each
 * registered provider's bundle under its key through set, then writes all keys and values as two
 * parallel lists.
 */
package unnamed;

import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import androidx.savedstate.SavedStateRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SavedStateStore {

    /**
     * Class.isInstance is false for primitive classes, so boxed values such as Integer pass
     * through Serializable.class; before Lollipop the Size and SizeF slots fall back to int.class
     * and match nothing.
     */
    public static final Class[] SUPPORTED_TYPES = new Class[] {
            // Bundle supported types
            boolean.class, boolean[].class, double.class, double[].class, int.class, int[].class,
            long.class,  long[].class, String.class, String[].class,
            // Bundle extended supported types
            Binder.class, Bundle.class, byte.class, byte[].class, char.class, char[].class,
            CharSequence.class, CharSequence[].class, ArrayList.class, float.class, float[].class,
            Parcelable.class, Parcelable[].class, Serializable.class, short.class, short[].class,
            SparseArray.class,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Size.class : int.class,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? SizeF.class : int.class,
    };

    public static void checkValueType(Object value) {
        if (value == null) {
            return;
        }
        boolean valid = false;
        for (Class<?> type : SUPPORTED_TYPES) {
            if (type.isInstance(value)) {
                valid = true;
            }
        }
        if (!valid) {
            throw new IllegalArgumentException("Can't put value with type " + value.getClass()
                    + " into saved state");
        }

    }

    /**
     * Each provider's bundle is stored by saveState under the provider's key, replacing any plain
     * value with that key.
     */
    public final Map<String, SavedStateRegistry.SavedStateProvider> providers = new HashMap<>();
    public final Map<String, Object> values;
    /**
     * Entries are cast to MutableLiveData in set; a key present here takes writes in place of
     * values.
     */
    public final Map<String, Object> observers = new HashMap<>();

    public static SavedStateStore restore(Bundle restored,
                                          Bundle defaultState) {
        // Default values are copied first and restored pairs after, so for a key in both bundles
        // the restored value wins.
        if (restored == null && defaultState == null) {
            return new SavedStateStore();
        }
        Map<String, Object> content = new HashMap<>();
        if (defaultState != null) {
            for (String key : defaultState.keySet()) {
                content.put(key, defaultState.get(key));
            }
        }
        if (restored == null) {
            return new SavedStateStore(content);
        }
        ArrayList keys = restored.getParcelableArrayList("keys");
        ArrayList values = restored.getParcelableArrayList("values");
        // Both lists must exist and be the same length, since entry i of keys is paired with entry
        // i of values.
        if (keys == null || values == null || keys.size() != values.size()) {
            throw new IllegalStateException("Invalid bundle passed as restored state");
        }
        for (int i = 0; i < keys.size(); i++) {
            content.put((String) keys.get(i), values.get(i));
        }
        return new SavedStateStore(content);

    }

    public SavedStateStore(Map<String, Object> values) {
        // Copies the map, so later changes to the caller's map do not reach this store.
        this.values = new HashMap<>(values);
    }

    public SavedStateStore() {
        values = new HashMap<>();
    }

    public SavedStateRegistry.SavedStateProvider getSavedStateProvider() {
        return savedStateProvider;
    }

    @SuppressWarnings("unchecked")
    public <T> void set(String key, T value) {
        checkValueType(value);
        MutableLiveData<T> mutableLiveData = (MutableLiveData<T>) observers.get(key);
        if (mutableLiveData != null) {
            // With an observer present, the value goes only to it and values is left unchanged.
            mutableLiveData.setValue(value);
        } else {
            values.put(key, value);
        }
    }

    public final SavedStateRegistry.SavedStateProvider savedStateProvider = new SavedStateRegistry.SavedStateProvider() {
        @Override
        public Bundle saveState() {
            // Store the state of every registered provider under its key.
            for (Map.Entry<String, SavedStateRegistry.SavedStateProvider> entry : new HashMap<>(
                    providers).entrySet()) {
                // The loop walks a copy of providers, so a provider changing that map during
                // saveState does not disturb it.
                Bundle savedState = entry.getValue().saveState();
                set(entry.getKey(), savedState);
            }
            Set<String> keySet = values.keySet();

            // Keys and values are saved as two parallel lists.
            ArrayList keys = new ArrayList(keySet.size());
            ArrayList value = new ArrayList(keys.size());

            for (String key : keySet) {
                keys.add(key);

                // Both lists are filled in one pass over keySet, so index i of value belongs to
                // index i of keys, as restore expects.
                value.add(values.get(key));
            }

            Bundle result = new Bundle();
            result.putParcelableArrayList("keys", keys);
            result.putParcelableArrayList("values", value);

            return result;
        }
    };
}
