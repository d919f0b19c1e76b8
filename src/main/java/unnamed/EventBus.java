package unnamed;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

/**
 * Event system
 */
public class EventBus {

    public interface Listener {
        void call(Object... params);
    }

    /**
     * One queue per event id. The concurrent collections let listeners be added or removed during
     * a dispatch without a ConcurrentModificationException.
     */
    public ConcurrentMap<String, ConcurrentLinkedQueue<Listener>> listeners = null;

    public EventBus() {
        this.listeners = new ConcurrentHashMap<>();
    }

    /**
     * A is the listener given by the caller and b is the stored one. A stored OnceListener also
     * matches the listener it wraps, so removing the original cancels a once-registration.
     */
    public static boolean matches(Listener a, Listener b) {
        return a.equals(b) || (b instanceof OnceListener && a.equals(((OnceListener)b).listener));
    }

    /**
     * Dispatch an event and invokes any registered handlers
     * @param eventId The event identifier
     * @param args The event parameters
     * @return self
     */
    public EventBus dispatch(String eventId, Object... args) {
        ConcurrentLinkedQueue<Listener> listeners = this.listeners.get(eventId);

        if (listeners != null) {
            // The iterator is weakly consistent, so a listener added during dispatch may or may
            // not be called. A once listener removing itself does not break the loop.
            for (Listener l : listeners) {
                l.call(args);
            }
        }

        return this;
    }

    /**
     * Clear out the event bus and remove all existing listeners
     */
    public EventBus clear() {
        this.listeners.clear();

        return this;
    }

    /**
     * Remove all listeners of an event
     *
     * @param event
     *            The event whose listeners are removed
     * @return self
     */
    public EventBus removeListeners(String event) {
        // Deletes the whole queue. removeListener leaves empty queues in the map.
        this.listeners.remove(event);

        return this;
    }

    /**
     * Remove a listener of an event
     *
     * @param event
     *            The event to remove the listener from
     * @param listener
     *            The listener to remove
     * @return self
     */
    public EventBus removeListener(String event, Listener listener) {
        ConcurrentLinkedQueue<Listener> listeners = this.listeners.get(event);

        if (listeners != null) {
            // Removes only the first match, so a listener added twice needs two calls.
            for (Iterator<Listener> it = listeners.iterator(); it.hasNext();) {
                if (matches(listener, it.next())) {
                    it.remove();
                    break;
                }
            }
        }

        return this;
    }

    /**
     * Add an event listener which is a function that will be executed until it gets removed.
     *
     * @param event
     *            The event to add a listener to
     * @param listener
     *            The listener to add
     * @return self
     */
    public EventBus addListener(String event, Listener listener) {
        ConcurrentLinkedQueue<Listener> result = this.listeners.get(event);

        // If another thread inserted a queue first, putIfAbsent returns it and that queue is used,
        // so neither listener is lost.
        if (result == null) {
            result = new ConcurrentLinkedQueue<>();
            ConcurrentLinkedQueue<Listener> previous = this.listeners.putIfAbsent(event, result);

            if (previous != null) {
                result = previous;
            }
        }

        // Duplicates are kept, and a listener added twice is called twice per dispatch.
        result.add(listener);

        return this;
    }

    /**
     * Add listener and remove it after an event has fired once.
     *
     * @param event
     *            The event to add a listener to
     * @param listener
     *            The listener to add
     * @return self
     */
    public EventBus addOnceListener(String event, Listener listener) {
        this.addListener(event, new OnceListener(event, listener));
        return this;
    }

    /**
     * Non-static so that it can reach EventBus.this to unregister itself.
     */
    public class OnceListener implements Listener {
        public final String event;
        public final Listener listener;

        public OnceListener(String event, Listener listener) {
            this.event = event;
            this.listener = listener;
        }

        @Override
        public void call(Object... params) {
            // Removes itself before calling, so a dispatch of the same event from inside the
            // listener does not run it again.
            EventBus.this.removeListener(this.event, this);
            this.listener.call(params);
        }
    }

}
