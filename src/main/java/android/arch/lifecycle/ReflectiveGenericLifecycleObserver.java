/*
 * Wraps any object whose methods carry @OnLifecycleEvent and dispatches lifecycle events to those
 * methods through reflection. The constructor resolves a CallbackInfo for the wrapped object's
 * class through getInfo, which reads the shared static cache or builds an entry with createInfo.
 * createInfo merges the superclass's handlers first, then each interface's handlers, then the
 * class's own annotated methods after checking their parameters. Each onStateChanged call runs the
 * handlers for that exact event, then the ON_ANY handlers, passing zero, one or two arguments
 * according to each handler's call type.
 */
package android.arch.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ReflectiveGenericLifecycleObserver implements GenericLifecycleObserver {
    /**
     * Maps a class to its parsed handlers and is shared by every instance; createInfo fills it, so
     * later lookups for a class that is already parsed skip reflection.
     */
    static final Map<Class, CallbackInfo> CALLBACKS = new HashMap<>();
    private final CallbackInfo mInfo;
    private final Object mWrapped;

    static class CallbackInfo {
        /**
         * Kept as well as the inverse map so that createInfo can copy a superclass's or
         * interface's handlers into a subclass.
         */
        final Map<MethodReference, Lifecycle.Event> mHandlerToEvent;
        final Map<Lifecycle.Event, List<MethodReference>> mEventToHandlers = new HashMap<>();

        CallbackInfo(Map<MethodReference, Lifecycle.Event> handlerToEvent) {
            this.mHandlerToEvent = handlerToEvent;
            // Builds the inverse index, grouping handlers by event; the order inside each list
            // follows the HashMap's iteration order.
            for (Map.Entry<MethodReference, Lifecycle.Event> entry : handlerToEvent.entrySet()) {
                Lifecycle.Event event = entry.getValue();
                List<MethodReference> methodReferences = this.mEventToHandlers.get(event);
                if (methodReferences == null) {
                    methodReferences = new ArrayList<>();
                    this.mEventToHandlers.put(event, methodReferences);
                }
                methodReferences.add(entry.getKey());
            }
        }
    }

    static class MethodReference {
        // Number of arguments the handler takes: none, the owner, or the owner and the event.
        final int mCallType;
        final Method mMethod;

        MethodReference(int callType, Method method) {
            this.mCallType = callType;
            this.mMethod = method;
            // Allows private and package-private handler methods to be invoked.
            this.mMethod.setAccessible(true);
        }

        /**
         * Keys match on call type and method name only, not on the declaring class, so a subclass
         * method with the same name and arity collides with the inherited entry in verifyAndPut.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            MethodReference that = (MethodReference) o;
            if (this.mCallType != that.mCallType) {
                return false;
            }
            return this.mMethod.getName().equals(that.mMethod.getName());
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal references hash alike.
            return (this.mCallType * 31) + this.mMethod.getName().hashCode();
        }
    }

    ReflectiveGenericLifecycleObserver(Object wrapped) {
        this.mWrapped = wrapped;
        this.mInfo = getInfo(this.mWrapped.getClass());
    }

    /**
     * Exact-event handlers run before ON_ANY handlers; a missing list comes back as null and
     * invokeAll skips it.
     */
    private void dispatchEvent(CallbackInfo info, LifecycleOwner owner, Lifecycle.Event event) {
        invokeAll(info.mEventToHandlers.get(event), owner, event);
        invokeAll(info.mEventToHandlers.get(Lifecycle.Event.ON_ANY), owner, event);
    }

    /**
     * The call type set in createInfo picks the arguments: 0 passes none, 1 passes the owner, 2
     * passes the owner and the event.
     */
    private void invokeCallback(MethodReference reference, LifecycleOwner owner, Lifecycle.Event event) {
        try {
            switch (reference.mCallType) {
                case 0:
                    reference.mMethod.invoke(this.mWrapped);
                    return;
                case 1:
                    reference.mMethod.invoke(this.mWrapped, owner);
                    return;
                case 2:
                    reference.mMethod.invoke(this.mWrapped, owner, event);
                    return;
                default:
                    return;
            }
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the handler's own exception becomes the cause.
            throw new RuntimeException("Failed to call observer method", e.getCause());
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        }
    }

    private void invokeAll(List<MethodReference> handlers, LifecycleOwner owner, Lifecycle.Event event) {
        if (handlers != null) {
            // Walks from last to first, so the handlers for one event run in reverse list order.
            for (int i = handlers.size() - 1; i >= 0; i--) {
                invokeCallback(handlers.get(i), owner, event);
            }
        }
    }

    /**
     * Example: the superclass maps onStart() (call type 0) to ON_START and the subclass declares
     * onStart() with ON_STOP; the keys are equal and the events differ, so it throws. With the
     * same event, the existing entry is kept unchanged.
     */
    private static void verifyAndPut(Map<MethodReference, Lifecycle.Event> handlers, MethodReference newHandler, Lifecycle.Event newEvent, Class cls) {
        Lifecycle.Event event = handlers.get(newHandler);
        if (event != null && newEvent != event) {
            Method method = newHandler.mMethod;
            throw new IllegalArgumentException("Method " + method.getName() + " in " + cls.getName() + " already declared with different @OnLifecycleEvent value: previous value " + event + ", new value " + newEvent);
        } else if (event == null) {
            handlers.put(newHandler, newEvent);
        }
    }

    private static CallbackInfo getInfo(Class klass) {
        CallbackInfo callbackInfo = CALLBACKS.get(klass);
        if (callbackInfo != null) {
            return callbackInfo;
        }
        return createInfo(klass);
    }

    /**
     * A superclass's handlers are copied without checks, while interface handlers and the class's
     * own handlers go through verifyAndPut. The recursion ends at a class whose superclass is
     * null.
     */
    private static CallbackInfo createInfo(Class klass) {
        Class superclass = klass.getSuperclass();
        Map<MethodReference, Lifecycle.Event> handlerToEvent = new HashMap<>();
        if (superclass != null) {
            CallbackInfo superInfo = getInfo(superclass);
            if (superInfo != null) {
                handlerToEvent.putAll(superInfo.mHandlerToEvent);
            }
        }
        // Returns only this class's own methods, private ones included; inherited handlers arrive
        // through the superclass recursion above.
        Method[] methodArr = klass.getDeclaredMethods();
        Class[] interfaces = klass.getInterfaces();
        for (Class intrfc : interfaces) {
            for (Map.Entry<MethodReference, Lifecycle.Event> entry : getInfo(intrfc).mHandlerToEvent.entrySet()) {
                verifyAndPut(handlerToEvent, entry.getKey(), entry.getValue(), klass);
            }
        }
        for (Method method : methodArr) {
            int callType;
            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
            if (annotation != null) {
                Class[] params = method.getParameterTypes();
                if (params.length > 0) {
                    // The parameter type must be LifecycleOwner or a supertype of it, such as
                    // Object; a subtype of LifecycleOwner is rejected.
                    if (params[0].isAssignableFrom(LifecycleOwner.class)) {
                        callType = 1;
                    } else {
                        throw new IllegalArgumentException("invalid parameter type. Must be one and instanceof LifecycleOwner");
                    }
                } else {
                    callType = 0;
                }
                Lifecycle.Event event = annotation.value();
                // A second parameter is allowed only when it accepts an Event and the annotation
                // is ON_ANY, since only then does the event vary between calls.
                if (params.length > 1) {
                    if (!params[1].isAssignableFrom(Lifecycle.Event.class)) {
                        throw new IllegalArgumentException("invalid parameter type. second arg must be an event");
                    }
                    if (event != Lifecycle.Event.ON_ANY) {
                        throw new IllegalArgumentException("Second arg is supported only for ON_ANY value");
                    }
                    callType = 2;
                }
                // A method with three or more parameters passes the two checks above and is
                // rejected here.
                if (params.length > 2) {
                    throw new IllegalArgumentException("cannot have more than 2 params");
                }
                MethodReference methodReference = new MethodReference(callType, method);
                verifyAndPut(handlerToEvent, methodReference, event, klass);
            }
        }
        CallbackInfo info = new CallbackInfo(handlerToEvent);
        // Cached only after the whole hierarchy is merged, so a cached entry is always complete.
        CALLBACKS.put(klass, info);
        return info;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        dispatchEvent(this.mInfo, source, event);
    }
}
