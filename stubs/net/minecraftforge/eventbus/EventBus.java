// Stand-in for Forge's event bus (swh's stand-in host): calls each listener whose event type (and, for a
// generic event, type argument) matches the posted event.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type is null for a listener added as a bare Consumer, whose event class erasure hides. */
    private record Listener(Class<?> type, Type generic, Consumer<Event> call) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Type param = method.getGenericParameterTypes()[0];
            Type generic = param instanceof ParameterizedType p ? p.getActualTypeArguments()[0] : null;
            Object receiver = statics ? null : target;
            method.setAccessible(true);
            listeners.add(new Listener(method.getParameterTypes()[0], generic, event -> invoke(method, receiver, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, null, (Consumer<Event>) listener));
    }

    @Override
    public void post(Event event) {
        for (Listener listener : listeners) {
            if (listener.type() == null) {
                callUntyped(listener.call(), event);
            } else if (listener.type().isInstance(event)
                    && (listener.generic() == null || event.getGenericType() == null || listener.generic().equals(event.getGenericType()))) {
                listener.call().accept(event);
            }
        }
    }

    /**
     * A bare Consumer is tried with the event: a ClassCastException raised by the call itself (the top
     * frame is this bus, as the lambda's own frame is hidden) means the listener takes another type; one
     * raised inside the listener is the listener's own.
     */
    private static void callUntyped(Consumer<Event> call, Event event) {
        try {
            call.accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length > 0 && !trace[0].getClassName().equals(EventBus.class.getName())) throw e;
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
