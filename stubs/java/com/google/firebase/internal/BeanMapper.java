/**
 * Stand-in helper shared by the Firebase Realtime Database and Firestore stand-ins (not served here):
 * turns beans into plain trees (Map/List/Long/Double/Boolean/String/Date) and plain trees back into
 * beans, honouring the caller's exclude and ignore-extra-properties annotations.
 */
package com.google.firebase.internal;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

public final class BeanMapper {
    private static final Logger LOG = Logger.getLogger("BeanMapper");
    /** Marks a value that has no plain form (e.g. a LiveData field): the property is left out. */
    private static final Object SKIP = new Object();

    private BeanMapper() {}

    // ---------------------------------------------------------------- bean -> plain

    /** Converts a value into a plain tree; values with no plain form come back as null. */
    public static Object toPlain(Object value, Class<? extends Annotation> exclude) {
        Object plain = plain(value, exclude, 0);
        return plain == SKIP ? null : plain;
    }

    private static Object plain(Object value, Class<? extends Annotation> exclude, int depth) {
        if (depth > 500) throw new IllegalArgumentException("Object tree too deep (circular reference?)");
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Date) return new Date(((Date) value).getTime());
        // This stub stores Short and Byte as long and stores any other Number, such as a
        // BigDecimal, as double; Firestore's mapper instead throws for number types other than
        // int, long, float and double.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) return ((Number) value).doubleValue();
        // Firestore rejects a Character on write and asks for a String, while this stub stores it
        // as a one-character String.
        if (value instanceof Character) return String.valueOf(value);
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = plain(e.getValue(), exclude, depth + 1);
                // Keys of any type become Strings through String.valueOf, whereas Firestore throws
                // for a Map with non-String keys.
                if (v != SKIP) out.put(String.valueOf(e.getKey()), v);
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                Object v = plain(o, exclude, depth + 1);
                out.add(v == SKIP ? null : v);
            }
            return out;
        }
        // This stub writes arrays as lists, whereas Firestore's mapper throws and asks for a List.
        if (value.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                Object v = plain(Array.get(value, i), exclude, depth + 1);
                out.add(v == SKIP ? null : v);
            }
            return out;
        }
        if (isPlatformClass(value.getClass())) return SKIP;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Getter> e : getters(value.getClass(), exclude).entrySet()) {
            Object raw;
            try {
                raw = e.getValue().get(value);
            } catch (Exception ex) {
                throw new IllegalArgumentException("Could not read property " + e.getKey() + " of "
                        + value.getClass().getName(), ex);
            }
            Object v = plain(raw, exclude, depth + 1);
            if (v != SKIP) out.put(e.getKey(), v);
        }
        return out;
    }

    private static boolean isPlatformClass(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.")
                || n.startsWith("androidx.") || n.startsWith("kotlin.") || n.startsWith("kotlinx.")
                || n.startsWith("io.reactivex.") || n.startsWith("rx.");
    }

    private interface Getter { Object get(Object o) throws Exception; }

    private static Map<String, Getter> getters(Class<?> cls, Class<? extends Annotation> exclude) {
        Map<String, Getter> out = new TreeMap<>();
        for (final Method m : cls.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                    || m.isBridge() || m.isSynthetic() || m.getDeclaringClass() == Object.class
                    || m.getReturnType() == void.class) continue;
            String name = m.getName();
            String prop;
            if (name.startsWith("get") && name.length() > 3) prop = name.substring(3);
            else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) prop = name.substring(2);
            else continue;
            prop = propertyName(cls, prop);
            if (isExcluded(cls, m, prop, exclude)) continue;
            m.setAccessible(true);
            out.put(prop, m::invoke);
        }
        for (final Field f : cls.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || out.containsKey(f.getName())) continue;
            if (exclude != null && f.isAnnotationPresent(exclude)) continue;
            out.put(f.getName(), f::get);
        }
        return out;
    }

    /** "ImagePath" -> "imagePath"; a declared field whose name differs only in case wins (Kotlin names). */
    private static String propertyName(Class<?> cls, String raw) {
        String prop = Character.toLowerCase(raw.charAt(0)) + raw.substring(1);
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(prop)) return f.getName();
            }
        }
        return prop;
    }

    private static boolean isExcluded(Class<?> cls, Method m, String prop, Class<? extends Annotation> exclude) {
        if (exclude == null) return false;
        if (m.isAnnotationPresent(exclude)) return true;
        Field f = findField(cls, prop);
        if (f != null && f.isAnnotationPresent(exclude)) return true;
        // Kotlin keeps property-targeted annotations on a synthetic "getX$annotations" method.
        String holder = m.getName() + "$annotations";
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method s : c.getDeclaredMethods()) {
                if (s.getName().equals(holder) && s.isAnnotationPresent(exclude)) return true;
            }
        }
        return false;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // keep looking in the superclass
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- plain -> bean

    /** Converts a plain tree into an instance of cls (a bean, or String/Long/Map/List/... itself). */
    @SuppressWarnings("unchecked")
    public static <T> T toBean(Object plain, Class<T> cls, Class<? extends Annotation> exclude,
                               Class<? extends Annotation> ignoreExtra) {
        return (T) convert(plain, cls, exclude, ignoreExtra);
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        if (type instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) return rawClass(((WildcardType) type).getUpperBounds()[0]);
        return Object.class;
    }

    private static Type typeArg(Type type, int i) {
        if (type instanceof ParameterizedType) {
            Type t = ((ParameterizedType) type).getActualTypeArguments()[i];
            if (t instanceof WildcardType) t = ((WildcardType) t).getUpperBounds()[0];
            return t;
        }
        return Object.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type, Class<? extends Annotation> exclude,
                                  Class<? extends Annotation> ignoreExtra) {
        Class<?> cls = rawClass(type);
        if (value == null) {
            if (cls.isPrimitive()) {
                if (cls == boolean.class) return false;
                if (cls == char.class) return '\0';
                return convertNumber(0L, cls);
            }
            return null;
        }
        if (cls == Object.class) return value;
        if (cls == String.class) {
            if (value instanceof String) return value;
            throw mismatch(value, cls);
        }
        if (cls == boolean.class || cls == Boolean.class) {
            if (value instanceof Boolean) return value;
            throw mismatch(value, cls);
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            if (value instanceof Number) return convertNumber((Number) value, cls);
            throw mismatch(value, cls);
        }
        if (cls == char.class || cls == Character.class) {
            if (value instanceof String && ((String) value).length() == 1) return ((String) value).charAt(0);
            throw mismatch(value, cls);
        }
        if (Date.class.isAssignableFrom(cls)) {
            if (value instanceof Date) return new Date(((Date) value).getTime());
            // This stub reads a Long as epoch milliseconds; Firestore's mapper accepts only a Date
            // or a Timestamp here and throws for a Long.
            if (value instanceof Long) return new Date((Long) value);
            throw mismatch(value, cls);
        }
        if (cls.isEnum()) {
            if (value instanceof String) return Enum.valueOf((Class<? extends Enum>) cls, (String) value);
            throw mismatch(value, cls);
        }
        if (Map.class.isAssignableFrom(cls)) {
            if (!(value instanceof Map)) throw mismatch(value, cls);
            Map<String, Object> out = new LinkedHashMap<>();
            Type vt = typeArg(type, 1);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.put(String.valueOf(e.getKey()), convert(e.getValue(), vt, exclude, ignoreExtra));
            }
            return out;
        }
        if (Collection.class.isAssignableFrom(cls) || cls.isArray()) {
            Collection<?> items;
            if (value instanceof Collection) items = (Collection<?>) value;
            else if (value instanceof Map) items = ((Map<?, ?>) value).values();
            else throw mismatch(value, cls);
            // This stub can build arrays, while Firestore throws when asked to deserialize to an
            // array and asks for a List.
            if (cls.isArray()) {
                Class<?> ct = cls.getComponentType();
                Object arr = Array.newInstance(ct, items.size());
                int i = 0;
                for (Object o : items) Array.set(arr, i++, convert(o, ct, exclude, ignoreExtra));
                return arr;
            }
            Type et = typeArg(type, 0);
            Collection<Object> out = java.util.Set.class.isAssignableFrom(cls)
                    ? new java.util.LinkedHashSet<>() : new ArrayList<>();
            for (Object o : items) out.add(convert(o, et, exclude, ignoreExtra));
            return out;
        }
        if (!(value instanceof Map)) throw mismatch(value, cls);
        return bean((Map<String, Object>) value, cls, exclude, ignoreExtra);
    }

    private static Object convertNumber(Number n, Class<?> cls) {
        // intValue wraps out-of-range values without error, so 3000000000L becomes -1294967296;
        // Firestore instead throws when the value lies outside the 32-bit int range.
        if (cls == int.class || cls == Integer.class) return n.intValue();
        if (cls == long.class || cls == Long.class) return n.longValue();
        if (cls == double.class || cls == Double.class) return n.doubleValue();
        if (cls == float.class || cls == Float.class) return n.floatValue();
        // Firestore does not deserialize to short or byte and throws, whereas this stub narrows
        // with shortValue and byteValue.
        if (cls == short.class || cls == Short.class) return n.shortValue();
        if (cls == byte.class || cls == Byte.class) return n.byteValue();
        if (cls == Number.class) return n;
        throw mismatch(n, cls);
    }

    private static IllegalArgumentException mismatch(Object value, Class<?> cls) {
        return new IllegalArgumentException("Failed to convert value of type "
                + value.getClass().getName() + " to " + cls.getName());
    }

    private static Object bean(Map<String, Object> map, Class<?> cls, Class<? extends Annotation> exclude,
                               Class<? extends Annotation> ignoreExtra) {
        Object obj;
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            obj = c.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("Class " + cls.getName()
                    + " does not define a no-argument constructor.", e);
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not create " + cls.getName(), e);
        }
        Map<String, Method> setters = new TreeMap<>();
        for (Method m : cls.getMethods()) {
            String name = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1 || m.isBridge()
                    || m.isSynthetic() || !name.startsWith("set") || name.length() <= 3) continue;
            String prop = propertyName(cls, name.substring(3));
            if (exclude != null && (m.isAnnotationPresent(exclude) || excludedField(cls, prop, exclude))) continue;
            setters.put(prop, m);
        }
        Map<String, Field> fields = new TreeMap<>();
        for (Field f : cls.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)) continue;
            if (exclude != null && f.isAnnotationPresent(exclude)) continue;
            fields.put(f.getName(), f);
        }
        // As the real mappers do, a property with a public getter but no setter (a Kotlin val) is
        // set through its own field, even a private final one.
        for (String prop : getters(cls, exclude).keySet()) {
            Field f = findField(cls, prop);
            if (setters.containsKey(prop) || fields.containsKey(prop) || f == null
                    || Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            fields.put(prop, f);
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String key = e.getKey();
            Method setter = setters.get(key);
            Field field = fields.get(key);
            if (setter == null && field == null) {
                for (Map.Entry<String, Method> s : setters.entrySet()) {
                    if (s.getKey().equalsIgnoreCase(key)) setter = s.getValue();
                }
            }
            try {
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(obj, convert(e.getValue(), setter.getGenericParameterTypes()[0], exclude, ignoreExtra));
                } else if (field != null) {
                    field.set(obj, convert(e.getValue(), field.getGenericType(), exclude, ignoreExtra));
                } else if (ignoreExtra == null || !cls.isAnnotationPresent(ignoreExtra)) {
                    LOG.warning("No setter/field for " + key + " found on class " + cls.getName());
                }
            } catch (IllegalArgumentException ex) {
                throw new IllegalArgumentException("Property " + key + " of " + cls.getName() + ": "
                        + ex.getMessage(), ex);
            } catch (Exception ex) {
                throw new IllegalArgumentException("Could not set property " + key + " of " + cls.getName(), ex);
            }
        }
        return obj;
    }

    private static boolean excludedField(Class<?> cls, String prop, Class<? extends Annotation> exclude) {
        Field f = findField(cls, prop);
        return f != null && f.isAnnotationPresent(exclude);
    }
}
