/*
 * Maps service interfaces to shared implementation objects. registerManager loads a class by name,
 * wraps it in a dynamic proxy for the interface and caches the proxy. getManager returns the
 * cached object; if none is registered, it falls back to a no-arg class named after the interface
 * with a Test suffix. Cache reads and writes in both methods lock the same map.
 */
package com.common.common.managers;

import androidx.annotation.Keep;

import com.common.common.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

@Keep
public class ManagerClient {

    public static final String TAG = "COM-Client";
    /**
     * Keyed by interface Class. Values are either proxies from registerManager or bare fallback
     * instances from getManager, so a later registration replaces a cached fallback.
     */
    private static final Map<Class<?>, Object> managerCache = new HashMap<>();

    public static <T> T getManager(Class<T> clazz) {
        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be interface");
        }

        synchronized (managerCache) {
            Object obj = managerCache.get(clazz);
            if (obj == null) {
                // For example, interface com.x.Foo falls back to com.x.FooTest. The fallback is
                // cached and returned unproxied, so it has to implement the interface itself for
                // the caller's cast to succeed.
                obj = newInstance(clazz.getName() + "Test");
                Logger.LogD(TAG, clazz.getName() + "的实现类还未注册或者没有被打入");
                if (obj == null) {
                    throw new IllegalArgumentException(clazz.getName() + " miss Test class");
                } else {
                    managerCache.put(clazz, obj);
                }
            }
            return (T) obj;
        }
    }

    private static Object newInstance(String className) {
        Object object = null;
        try {
            Class<?> mangerClass = Class.forName(className);
            //拿到了该类的无参构造器
            Constructor constructor = mangerClass.getConstructor();
            //得到的对象
            object = constructor.newInstance();
        } catch (Exception e) {
            // Any failure, such as a missing class, no public no-arg constructor or a throwing
            // constructor, is only logged, and the method returns null.
            Logger.LogD(TAG, className + "没有配置 newInstance");
        }
        return object;
    }

    public static <T> void registerManager(Class<T> clazz, String implementName) {
        Logger.LogD(implementName + "正在注册");

        if (!clazz.isInterface()) {
            throw new IllegalArgumentException("clazz must be interface");
        }

        synchronized (managerCache) {
            Object object = newInstance(implementName);
            if (object != null) {
                //CommonInvocationHandler 系统会把所有的方法都转移到这个类中使用invoke()在进行回调
                InvocationHandler invocationHandler = new CommonInvocationHandler(object);
                Object proxy = Proxy.newProxyInstance(
                        clazz.getClassLoader(),
                        new Class<?>[]{clazz},
                        invocationHandler);
                // Registering the same interface again overwrites the previous entry.
                managerCache.put(clazz, proxy);
                Logger.LogD(TAG, implementName + "注册成功");
            } else {
                Logger.LogD(TAG, implementName + "没有配置");

            }
        }
    }

    public static <T> void unregisterManager(Class<T> clazz) {
        managerCache.remove(clazz);
    }
}
