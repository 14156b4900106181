// Stand-in for the mono.android runtime's Runtime, which no registry serves: it binds native n_
// methods as JNI's RegisterNatives does and hands their calls to the instance's managed peer.
package mono.android;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Runtime {
    private record Binding(String handler, MethodType type) {
    }

    private static final Map<Class<?>, Map<String, Binding>> bindings = new ConcurrentHashMap<>();

    /** Binds each line of methods, name:JNI signature:handler, to the method that nativeClass declares. */
    public static void register(String managedType, Class nativeClass, String methods) {
        // managedType is never read here, whereas the real runtime uses it to find the managed
        // type whose handlers back these methods.
        Map<String, Binding> bound = new HashMap<>();
        for (String line : methods.split("\n")) {
            String[] parts = line.split(":", 3);
            MethodType type = Arrays.stream(nativeClass.getDeclaredMethods())
                    .filter(m -> m.getName().equals(parts[0]))
                    .map(m -> MethodType.methodType(m.getReturnType(), m.getParameterTypes()))
                    .filter(t -> t.toMethodDescriptorString().equals(parts[1]))
                    .findFirst().orElseThrow(() -> new NoSuchMethodError(nativeClass.getName() + "." + line));
            bound.put(parts[0], new Binding(parts[2], type));
        }
        bindings.put(nativeClass, bound);
    }

    public static Object invoke(Object instance, String name, Object... args) throws Throwable {
        Class<?> type = instance.getClass();
        while (type != null && !bindings.getOrDefault(type, Map.of()).containsKey(name)) {
            type = type.getSuperclass();
        }
        if (type == null) {
            throw new UnsatisfiedLinkError(name);
        }
        List<List<Object>> calls = TypeManager.peerCalls(instance);
        if (calls == null) {
            throw new IllegalStateException("No managed peer for " + instance);
        }
        Binding binding = bindings.get(type).get(name);
        List<Object> call = new ArrayList<>(Arrays.asList(args));
        call.add(0, binding.handler());
        calls.add(call);
        MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(type, MethodHandles.lookup());
        MethodHandle base = lookup.findVirtual(type.getSuperclass(), name.substring(2), binding.type());
        return Modifier.isAbstract(lookup.revealDirect(base).getModifiers()) ? null : lookup.findSpecial(
                type.getSuperclass(), name.substring(2), binding.type(), type).bindTo(instance).invokeWithArguments(args);
    }
}
