/*
 * Implemented by each route group class, which the Router creates by name with a no-argument
 * constructor.
 */
package com.fendarel.service;

/**
 * A route group: registers its providers with the Router when loaded.
 */
public interface IRouterService {
  void loadInto();
}
