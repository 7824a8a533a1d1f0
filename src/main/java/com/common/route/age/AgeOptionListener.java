package com.common.route.age;

/**
 * Listener handed to AgeProvider.setAgeOptionListener; no code in the checkout calls or implements
 * any member of it.
 */
public interface AgeOptionListener {
}
