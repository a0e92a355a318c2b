// Part of the stand-in for Firebase Realtime Database (not served here): turns the program's
// values into stored nodes and back. Stored nodes are null, String, Long, Double, Boolean or a
// TreeMap (in key order) of non-empty children; they are never changed once stored.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Conversion follows the real client's class mapper in most of its checks and messages, but Bean
 * reads only the PropertyName annotation and ignores Exclude, IgnoreExtraProperties and
 * ThrowOnExtraProperties. On reading, a key with no matching setter or field is skipped silently,
 * where the real mapper logs a warning.
 */
final class NodeValues {

    private static final int MAX_DEPTH = 500;

    /** Keys that read as 32-bit integers come first, in numeric order; then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a);
            Integer ib = asIndex(b);
            if (ia != null && ib != null) {
                int c = Integer.compare(ia, ib);
                return c != 0 ? c : a.compareTo(b);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private NodeValues() {
    }

    static Integer asIndex(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == key.length() || (key.charAt(start) == '0' && key.length() > start + 1)) {
            return null;
        }
        for (int i = start; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return null;
            }
        }
        long value = Long.parseLong(key);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE || (start == 1 && value == 0)) {
            return null;
        }
        return (int) value;
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    // ---- writing ----

    /** Converts a value given to setValue/updateChildren; server placeholders become {@code now}. */
    static Object toNode(Object value, long now) {
        return toNode(value, now, 0);
    }

    private static Object toNode(Object value, long now, int depth) {
        if (depth > MAX_DEPTH) {
            throw new DatabaseException("Exceeded maximum depth of " + MAX_DEPTH + ", which likely indicates there's an object cycle");
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Short and Byte values are stored here as Long, while the real mapper throws a
        // DatabaseException for them and accepts only int, long, float and double among numbers.
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return number(((Number) value).doubleValue());
        }
        if (value instanceof Character) {
            throw new DatabaseException("Characters are not supported, please use Strings");
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && map.containsKey(MemoryRepo.SERVER_VALUE_KEY)) {
                Object kind = map.get(MemoryRepo.SERVER_VALUE_KEY);
                if ("timestamp".equals(kind)) {
                    return now;
                }
                throw new DatabaseException("Unknown server value: " + kind);
            }
            TreeMap<String, Object> node = newMap();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) e.getKey();
                MemoryRepo.checkKey(key);
                Object child = toNode(e.getValue(), now, depth + 1);
                if (child != null) {
                    node.put(key, child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // Any Collection, a Set for example, is stored here as a node keyed "0", "1" and so on.
        // The real mapper accepts only Lists and throws a DatabaseException for other collections.
        if (value instanceof Collection) {
            TreeMap<String, Object> node = newMap();
            int i = 0;
            for (Object item : (Collection<?>) value) {
                Object child = toNode(item, now, depth + 1);
                if (child != null) {
                    node.put(String.valueOf(i), child);
                }
                i++;
            }
            return node.isEmpty() ? null : node;
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        Bean bean = bean(value.getClass());
        TreeMap<String, Object> node = newMap();
        for (Map.Entry<String, Method> e : bean.getters.entrySet()) {
            Object child;
            try {
                child = e.getValue().invoke(value);
            } catch (Exception ex) {
                throw new DatabaseException("Could not read property " + e.getKey() + " of " + value.getClass().getName(), ex);
            }
            putChild(node, e.getKey(), toNode(child, now, depth + 1));
        }
        for (Map.Entry<String, Field> e : bean.fields.entrySet()) {
            if (bean.getters.containsKey(e.getKey())) {
                continue;
            }
            Object child;
            try {
                child = e.getValue().get(value);
            } catch (IllegalAccessException ex) {
                throw new DatabaseException("Could not read field " + e.getKey(), ex);
            }
            putChild(node, e.getKey(), toNode(child, now, depth + 1));
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object child) {
        if (child != null) {
            MemoryRepo.checkKey(key);
            node.put(key, child);
        }
    }

    private static Object number(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new DatabaseException("Invalid number: " + d);
        }
        if (d == Math.rint(d) && Math.abs(d) <= 9007199254740992d) {
            return (long) d;
        }
        return d;
    }

    // ---- reading ----

    /** Plain Java form: HashMap, ArrayList (for maps keyed 0..n), String, Long, Double, Boolean. */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean indexed = !map.isEmpty();
        for (Object k : map.keySet()) {
            Integer index = asIndex((String) k);
            if (index == null || index < 0) {
                indexed = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (indexed && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(max + 1);
            for (int i = 0; i <= max; i++) {
                list.add(toJava(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            result.put((String) e.getKey(), toJava(e.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        return (T) convert(node, (Type) type);
    }

    private static Object convert(Object node, Type type) {
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (node == null) {
                return null;
            }
            if (List.class.isAssignableFrom(raw) || Collection.class == raw) {
                Object java = toJava(node);
                if (!(java instanceof List)) {
                    throw new DatabaseException("Expected a List while deserializing, but got a " + java.getClass());
                }
                List<Object> list = new ArrayList<>();
                Map<?, ?> map = (Map<?, ?>) node;
                for (Object item : (List<?>) java) {
                    list.add(item == null ? null : convert(map.get(String.valueOf(list.size())), args[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (!(node instanceof Map)) {
                    throw new DatabaseException("Expected a Map while deserializing, but got a " + node.getClass());
                }
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                    map.put((String) e.getKey(), convert(e.getValue(), args[1]));
                }
                return map;
            }
            return convert(node, raw);
        }
        if (type instanceof WildcardType) {
            return convert(node, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable || type instanceof GenericArrayType) {
            return convert(node, Object.class);
        }
        Class<?> cls = (Class<?>) type;
        if (node == null) {
            return null;
        }
        if (cls == Object.class) {
            return toJava(node);
        }
        if (cls == String.class) {
            if (node instanceof String) {
                return node;
            }
            throw cannot(node, cls);
        }
        if (cls == Boolean.class || cls == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw cannot(node, cls);
        }
        if (cls.isPrimitive() || Number.class.isAssignableFrom(cls)) {
            if (!(node instanceof Number)) {
                throw cannot(node, cls);
            }
            Number n = (Number) node;
            if (cls == Integer.class || cls == int.class) {
                // Only a Long is range-checked here, so a stored Double outside the int range is
                // narrowed by intValue to Integer.MAX_VALUE or Integer.MIN_VALUE. The real mapper
                // throws the same out-of-range error for a Double as for a Long.
                if (n instanceof Long && (n.longValue() < Integer.MIN_VALUE || n.longValue() > Integer.MAX_VALUE)) {
                    throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
                }
                return n.intValue();
            }
            if (cls == Long.class || cls == long.class) {
                return n.longValue();
            }
            if (cls == Double.class || cls == double.class) {
                return n.doubleValue();
            }
            if (cls == Float.class || cls == float.class) {
                return n.floatValue();
            }
            // Short and byte targets are converted here by narrowing, while the real mapper
            // refuses to deserialize into short, byte or char and throws a DatabaseException.
            if (cls == Short.class || cls == short.class) {
                return n.shortValue();
            }
            if (cls == Byte.class || cls == byte.class) {
                return n.byteValue();
            }
            if (cls == Number.class) {
                return n;
            }
            throw cannot(node, cls);
        }
        if (cls.isEnum()) {
            if (!(node instanceof String)) {
                throw cannot(node, cls);
            }
            for (Object constant : cls.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(node)) {
                    return constant;
                }
            }
            throw new DatabaseException("Could not find enum value of " + cls.getName() + " for value \"" + node + "\"");
        }
        if (Map.class.isAssignableFrom(cls) || List.class.isAssignableFrom(cls) || cls == Collection.class) {
            Object java = toJava(node);
            if (!cls.isInstance(java)) {
                throw cannot(node, cls);
            }
            return java;
        }
        if (cls.isArray()) {
            throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (!(node instanceof Map)) {
            throw cannot(node, cls);
        }
        return toBean((Map<?, ?>) node, cls);
    }

    private static Object toBean(Map<?, ?> node, Class<?> cls) {
        Object instance;
        try {
            Constructor<?> ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            instance = ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        } catch (Exception e) {
            throw new DatabaseException("Could not create an instance of " + cls.getName(), e);
        }
        Bean bean = bean(cls);
        for (Map.Entry<?, ?> e : node.entrySet()) {
            String key = (String) e.getKey();
            try {
                Method setter = bean.setters.get(key);
                if (setter != null) {
                    setter.invoke(instance, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = bean.fields.get(key);
                if (field != null) {
                    Object value = convert(e.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(instance, value);
                    }
                }
            } catch (DatabaseException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new DatabaseException("Could not set property " + key + " of " + cls.getName(), ex);
            }
        }
        return instance;
    }

    private static DatabaseException cannot(Object node, Class<?> cls) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + cls.getName());
    }

    // ---- order of values, for orderByChild and its bounds ----

    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }

    // ---- bean properties ----

    private static Bean bean(Class<?> cls) {
        Bean bean = BEANS.get(cls);
        if (bean == null) {
            bean = new Bean(cls);
            BEANS.put(cls, bean);
        }
        return bean;
    }

    /** Readable and writable properties of a class: public getters, setters and fields. */
    private static final class Bean {
        final Map<String, Method> getters = new LinkedHashMap<>();
        final Map<String, Method> setters = new LinkedHashMap<>();
        final Map<String, Field> fields = new LinkedHashMap<>();

        Bean(Class<?> cls) {
            for (Method m : cls.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class || m.isBridge() || m.isSynthetic()) {
                    continue;
                }
                String name = m.getName();
                if (m.getParameterTypes().length == 0 && m.getReturnType() != void.class) {
                    String property = null;
                    if (name.startsWith("get") && name.length() > 3) {
                        property = name.substring(3);
                    } else if (name.startsWith("is") && name.length() > 2
                            && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                        property = name.substring(2);
                    }
                    if (property != null) {
                        m.setAccessible(true);
                        getters.put(propertyName(m, property), m);
                    }
                } else if (m.getParameterTypes().length == 1 && name.startsWith("set") && name.length() > 3) {
                    String property = propertyName(m, name.substring(3));
                    if (!setters.containsKey(property)) {
                        m.setAccessible(true);
                        setters.put(property, m);
                    }
                }
            }
            for (Field f : cls.getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                PropertyName named = f.getAnnotation(PropertyName.class);
                fields.put(named != null ? named.value() : f.getName(), f);
            }
        }

        private static String propertyName(Method m, String beanPart) {
            PropertyName named = m.getAnnotation(PropertyName.class);
            if (named != null) {
                return named.value();
            }
            char[] chars = beanPart.toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }
    }
}
