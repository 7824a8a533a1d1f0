package com.common.route.privacy;

/**
 * Listener handed to GDPRProvider.setUmpResultListener; no code in the checkout calls or
 * implements any member of it.
 */
public interface UmpResultListener {
}
