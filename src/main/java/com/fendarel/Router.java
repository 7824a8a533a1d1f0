/*
 * Keeps three registries keyed by service interface. They are filled by route group classes that
 * the Router creates by name and loads once, when the singleton is first made. Groups call
 * loadSingleProvider, loadMultiplyProvider or loadLoggerProvider. Callers read through
 * getSingleProvider, which falls back to the logger registry, or through getMultiplyProviders,
 * which returns a copy. Every read and write locks the Router, so registration and lookup may run
 * on different threads.
 */
package com.fendarel;

import android.util.Log;

import com.fendarel.service.IRouterService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the providers that the route groups in com.fendarel.routes register: one single provider
 * per interface, a list of multiple providers, and a fallback (logger) provider that answers when
 * no single provider is there. The groups are loaded once, each on its own, so that one that fails
 * does not stop the others.
 */
public class Router {
  private static final String TAG = "COM-Router";
  private static final String ROUTES = "com.fendarel.routes.Router$$";
  private static final String[] GROUPS = {
      "Logger$$app", "Logger$$com_common",
      "Route$$app", "Route$$com_common", "Route$$common_banhao", "Route$$common_feedback",
      "Route$$common_pay_base", "Route$$common_privacy_base", "Route$$common_privacy_v2",
      "Route$$module_certification", "Route$$module_feed", "Route$$module_sensitive_word",
      "Route$$module_share", "Route$$module_update"};

  private static volatile Router instance;

  private final Map<Class<?>, Object> singleProviders = new HashMap<>();
  private final Map<Class<?>, List<Object>> multiplyProviders = new HashMap<>();
  private final Map<Class<?>, Object> loggerProviders = new HashMap<>();
  private final List<String> loadedGroups = new ArrayList<>();

  private Router() {
  }

  /**
   * Double-checked creation. instance is assigned before loadGroups runs, so a getInstance call
   * made while the groups load returns this same Router instead of building another.
   */
  public static Router getInstance() {
    if (instance == null) {
      synchronized (Router.class) {
        if (instance == null) {
          instance = new Router();
          instance.loadGroups();
        }
      }
    }
    return instance;
  }

  private void loadGroups() {
    for (String group : GROUPS) {
      try {
        ((IRouterService) Class.forName(ROUTES + group).newInstance()).loadInto();
        loadedGroups.add(group);
      } catch (Throwable e) {
        Log.w(TAG, "route group " + group + " not loaded: " + e);
      }
    }
  }

  /** The loaded route groups and the providers they registered. */
  @Override
  public synchronized String toString() {
    // Gives the loaded group names, then one line per registry entry, e.g. "IFoo = com.x.Impl" for
    // a single provider, "IBar += 2" for a list of two, and "(fallback)" for the logger entries.
    StringBuilder sb = new StringBuilder("groups ").append(loadedGroups);
    for (Map.Entry<Class<?>, Object> e : singleProviders.entrySet()) {
      sb.append("\n  ").append(e.getKey().getSimpleName()).append(" = ").append(e.getValue().getClass().getName());
    }
    for (Map.Entry<Class<?>, List<Object>> e : multiplyProviders.entrySet()) {
      sb.append("\n  ").append(e.getKey().getSimpleName()).append(" += ").append(e.getValue().size());
    }
    for (Map.Entry<Class<?>, Object> e : loggerProviders.entrySet()) {
      sb.append("\n  ").append(e.getKey().getSimpleName()).append(" (fallback) = ").append(e.getValue().getClass().getName());
    }
    return sb.toString();
  }

  /**
   * A second provider for the same interface replaces the first, so among groups the one later in
   * GROUPS wins.
   */
  public synchronized <T> void loadSingleProvider(Class<T> service, T provider) {
    singleProviders.put(service, provider);
  }

  public synchronized <T> void loadMultiplyProvider(Class<T> service, T provider) {
    // Appends in registration order; a provider added twice appears twice in the list.
    List<Object> list = multiplyProviders.get(service);
    if (list == null) {
      list = new ArrayList<>();
      multiplyProviders.put(service, list);
    }
    list.add(provider);
  }

  public synchronized <T> void loadLoggerProvider(Class<T> service, T provider) {
    loggerProviders.put(service, provider);
  }

  @SuppressWarnings("unchecked")
  public synchronized <T> T getSingleProvider(Class<T> service) {
    // A single provider wins over the logger one; with neither registered the result is null.
    Object provider = singleProviders.get(service);
    if (provider == null) {
      provider = loggerProviders.get(service);
    }
    return (T) provider;
  }

  @SuppressWarnings("unchecked")
  public synchronized <T> List<T> getMultiplyProviders(Class<T> service) {
    List<Object> list = multiplyProviders.get(service);
    if (list == null) {
      return Collections.emptyList();
    }
    // Returns a copy, so callers may iterate over it or change it while more providers register;
    // with none registered it gives the shared immutable empty list.
    return (List<T>) new ArrayList<>(list);
  }
}
