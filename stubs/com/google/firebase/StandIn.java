// Part of the Firebase stand-ins (not a Firebase API): turns app objects into stored values and
// back, copies stored values, and posts listener calls to the main thread.
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandIn {
    private StandIn() {
    }

    /** Runs r on the main looper, where the real SDKs call their listeners. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Stored form of a value: null, Boolean, Long, Double, String, Date, byte[], List or
     * Map<String, Object>. Other objects become maps of their instance fields, enums their names.
     */
    public static Object encode(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long || v instanceof Double) {
            return v;
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Character || v instanceof CharSequence) {
            return v.toString();
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.put(String.valueOf(e.getKey()), encode(e.getValue()));
            }
            return out;
        }
        if (v instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) v) {
                out.add(encode(o));
            }
            return out;
        }
        if (v.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < Array.getLength(v); i++) {
                out.add(encode(Array.get(v, i)));
            }
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            for (Field f : fields(v.getClass())) {
                out.put(f.getName(), encode(f.get(v)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not serialize " + v.getClass().getName(), e);
        }
        return out;
    }

    /** Deep copy of a stored value, so callers never hold the store's own maps and lists. */
    @SuppressWarnings("unchecked")
    public static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                out.put(e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) {
                out.add(copy(o));
            }
            return out;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof byte[]) {
            return ((byte[]) v).clone();
        }
        return v;
    }

    /** A stored value turned into the given type; maps fill the fields of a new instance. */
    public static Object decode(Object v, Type type) {
        Class<?> raw = rawClass(type);
        if (v == null) {
            if (raw == boolean.class) {
                return false;
            }
            return raw.isPrimitive() ? decode(0L, type) : null;
        }
        if (v instanceof Number && (raw.isPrimitive() || Number.class.isAssignableFrom(raw))) {
            Number n = (Number) v;
            if (raw == int.class || raw == Integer.class) return n.intValue();
            if (raw == long.class || raw == Long.class) return n.longValue();
            if (raw == double.class || raw == Double.class) return n.doubleValue();
            if (raw == float.class || raw == Float.class) return n.floatValue();
            if (raw == short.class || raw == Short.class) return n.shortValue();
            if (raw == byte.class || raw == Byte.class) return n.byteValue();
            if (raw.isInstance(v)) return v;
        }
        if (raw == boolean.class && v instanceof Boolean) {
            return v;
        }
        if (raw.isEnum() && v instanceof String) {
            for (Object c : raw.getEnumConstants()) {
                if (((Enum<?>) c).name().equals(v)) {
                    return c;
                }
            }
        }
        if (v instanceof List && raw.isAssignableFrom(ArrayList.class)) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) {
                out.add(decode(o, typeArgument(type, 0)));
            }
            return out;
        }
        if (v instanceof Map && raw.isAssignableFrom(LinkedHashMap.class)) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.put(String.valueOf(e.getKey()), decode(e.getValue(), typeArgument(type, 1)));
            }
            return out;
        }
        if (raw.isInstance(v) && !(v instanceof Map) && !(v instanceof List)) {
            return copy(v);
        }
        if (v instanceof Map) {
            return toObject((Map<?, ?>) v, raw);
        }
        throw new IllegalArgumentException("Could not deserialize " + v.getClass().getName() + " to " + raw.getName());
    }

    private static Object toObject(Map<?, ?> map, Class<?> raw) {
        try {
            java.lang.reflect.Constructor<?> c = raw.getDeclaredConstructor();
            c.setAccessible(true);
            Object o = c.newInstance();
            for (Field f : fields(raw)) {
                if (map.containsKey(f.getName())) {
                    f.set(o, decode(map.get(f.getName()), f.getGenericType()));
                }
            }
            return o;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(raw.getName() + " does not define a no-argument constructor", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize " + raw.getName(), e);
        }
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (; c != null && !c.getName().startsWith("java.") && !c.getName().startsWith("android.")
                && !c.getName().startsWith("kotlin."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && !f.getName().contains("$")) {
                    f.setAccessible(true);
                    out.add(f);
                }
            }
        }
        return out;
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) t).getRawType();
        }
        return Object.class;
    }

    private static Type typeArgument(Type t, int i) {
        if (t instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) t).getActualTypeArguments();
            if (args.length > i) {
                Type a = args[i];
                if (a instanceof java.lang.reflect.WildcardType) {
                    a = ((java.lang.reflect.WildcardType) a).getUpperBounds()[0];
                }
                return a;
            }
        }
        return Object.class;
    }
}
