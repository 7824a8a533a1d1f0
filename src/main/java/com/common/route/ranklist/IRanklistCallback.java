package com.common.route.ranklist;

/**
 * Callback handed to the RankListProvider calls; no code in the checkout calls or implements any
 * member of it.
 */
public interface IRanklistCallback {
}
