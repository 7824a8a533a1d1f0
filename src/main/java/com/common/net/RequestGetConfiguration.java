/*
 * Marks a configuration as a GET request; it adds nothing to the shared settings.
 */
package com.common.net;

public class RequestGetConfiguration extends RequestConfiguration {
}
