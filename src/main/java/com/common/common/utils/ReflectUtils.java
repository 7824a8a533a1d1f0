/*
 * Fluent reflection wrapper in which each instance pairs a class with an optional target object.
 * reflect starts from a class name, field(name) reads a field and wraps its value for further
 * chaining, field(name, value) writes a field and returns the same wrapper, and get unwraps the
 * value. getField searches the class and its superclasses and makes the field accessible. Failures
 * surface as the unchecked ReflectException.
 */
package com.common.common.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 反射工具：reflect("类名").field("字段名").get() 读取字段，field("字段名", 值) 写入字段。
 * 失败时抛出 ReflectException（RuntimeException）。
 */
public class ReflectUtils {
    private final Class<?> type;
    /**
     * null when the wrapper stands for a class, so field reads and writes are static.
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) throws ReflectException {
        try {
            // Class.forName also initializes the class, which runs its static initializers.
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * 读取字段（静态字段，或当前对象的字段），返回包装字段值的 ReflectUtils
     */
    public ReflectUtils field(String name) throws ReflectException {
        try {
            Field field = getField(name);
            Object value = field.get(object);
            // The new wrapper takes the value's runtime class, so the next lookup also sees
            // subclass fields. For a null value it uses the declared type and a null object.
            return new ReflectUtils(value != null ? value.getClass() : field.getType(), value);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * 写入字段，final 字段也会尝试写入，返回自身
     */
    public ReflectUtils field(String name, Object value) throws ReflectException {
        try {
            Field field = getField(name);
            // Clearing FINAL in the Field's own modifiers lets Field.set write a final field on
            // runtimes that have that private member.
            if ((field.getModifiers() & Modifier.FINAL) == Modifier.FINAL) {
                try {
                    Field modifiersField = Field.class.getDeclaredField("modifiers");
                    modifiersField.setAccessible(true);
                    modifiersField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
                } catch (NoSuchFieldException ignore) {
                    // Android 上没有 modifiers 字段，setAccessible 后即可写入
                }
            }
            // A wrapper passed as the value is unwrapped first, so the result of field(name) can
            // be assigned directly.
            field.set(object, value instanceof ReflectUtils ? ((ReflectUtils) value).get() : value);
            // Returns this rather than the value, so several writes can be chained on the same
            // target.
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller's
        // assignment.
        return (T) object;
    }

    private Field getField(String name) throws ReflectException {
        Class<?> t = type;
        // Walks up the hierarchy to Object. The first declaration found wins, so a subclass field
        // hides a superclass field with the same name.
        while (t != null) {
            try {
                return accessible(t.getDeclaredField(name));
            } catch (NoSuchFieldException e) {
                t = t.getSuperclass();
            }
        }
        throw new ReflectException("field " + name + " not found in " + type);
    }

    private static <T extends AccessibleObject> T accessible(T accessible) {
        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }
        return accessible;
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
