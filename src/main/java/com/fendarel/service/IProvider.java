package com.fendarel.service;

/**
 * Marker of the interfaces that the Router hands out.
 */
public interface IProvider {
}
