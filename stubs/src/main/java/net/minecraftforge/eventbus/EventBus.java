// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraftforge.eventbus;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: a lambda whose event type Java erases; it is matched by trying it (see post). */
    private record Listener(Class<?> type, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        // by name, so the call order is the same on every run
        for (Method m : Arrays.stream(owner.getMethods()).sorted(Comparator.comparing(Method::getName)).toList()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics
                    || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                continue;
            }
            MethodHandle handle;
            try {
                handle = MethodHandles.publicLookup().unreflect(m);
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
            MethodHandle call = statics ? handle : handle.bindTo(target);
            listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                try {
                    call.invoke(e);
                } catch (RuntimeException | Error ex) {
                    throw ex;
                } catch (Throwable ex) {
                    throw new IllegalStateException(ex);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            if (event.isCanceled()) {
                break;
            }
            if (l.type != null) {
                if (l.type.isInstance(event)) {
                    l.call.accept(event);
                }
                continue;
            }
            try {
                l.call.accept(event);
            } catch (ClassCastException ex) {
                // the lambda's own cast of this event failed: it listens to another event type
                if (!String.valueOf(ex.getMessage()).startsWith("class " + event.getClass().getName() + " cannot be cast")) {
                    throw ex;
                }
            }
        }
        return event.isCanceled();
    }
}
