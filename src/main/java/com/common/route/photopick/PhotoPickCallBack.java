package com.common.route.photopick;

/**
 * Callback handed to the PhotoPickProvider pick calls; no code in the checkout calls or implements
 * any member of it.
 */
public interface PhotoPickCallBack {
}
