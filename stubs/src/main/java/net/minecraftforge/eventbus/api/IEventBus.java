// Stand-in for Forge 47's net.minecraftforge.eventbus.api.IEventBus, written for this project from the mod's calls.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Delivers posted events to the listeners registered for their type, in registration order. */
public interface IEventBus {
    /** Register the @SubscribeEvent methods of an object (instance methods) or of a Class (static methods). */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Host: a listener for one event type. */
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Post an event; true when a cancelable event was cancelled. */
    boolean post(Event event);

    /** Host: a new bus. */
    static IEventBus create() { return new Bus(); }

    final class Bus implements IEventBus {
        private record Listener(Class<?> type, Consumer<Event> call) {}

        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void register(Object target) {
            boolean statics = target instanceof Class<?>;
            Class<?> cls = statics ? (Class<?>) target : target.getClass();
            for (Method m : cls.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
                Class<?> type = m.getParameterTypes()[0];
                m.setAccessible(true);
                Object receiver = statics ? null : target;
                listeners.add(new Listener(type, e -> {
                    try {
                        m.invoke(receiver, e);
                    } catch (InvocationTargetException ex) {
                        if (ex.getCause() instanceof RuntimeException re) throw re;
                        if (ex.getCause() instanceof Error er) throw er;
                        throw new IllegalStateException(ex.getCause());
                    } catch (IllegalAccessException ex) {
                        throw new IllegalStateException(ex);
                    }
                }));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Consumer<T> listener) {
            // The event type of a lambda is not visible at run time: offer every event and skip the
            // ones its parameter cast refuses (the cast fails at the lambda's own entry, below post()).
            listeners.add(new Listener(null, e -> {
                try {
                    ((Consumer<Event>) listener).accept(e);
                } catch (ClassCastException ex) {
                    StackTraceElement top = ex.getStackTrace().length > 0 ? ex.getStackTrace()[0] : null;
                    boolean atEntry = top == null || top.getClassName().equals(Bus.class.getName())
                            || top.getClassName().contains("$$Lambda");
                    if (!atEntry) throw ex;
                }
            }));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
            listeners.add(new Listener(type, e -> ((Consumer<Event>) listener).accept(e)));
        }

        @Override
        public boolean post(Event event) {
            for (Listener l : listeners) {
                if (l.type() == null || l.type().isInstance(event)) l.call().accept(event);
            }
            return event.isCancelable() && event.isCanceled();
        }
    }
}
