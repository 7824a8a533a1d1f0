/*
 * Three constants with no fields or behavior; code tells the delivery forms apart by comparing
 * these values.
 */
package com.common.ad;

/**
 * How a feed ad arrives from the ads module: DATA carries image URLs the game side draws itself,
 * DATA_VIEW a ready view (parent_view), DATA_VIEW_ADMOB a view with separate media/text parts.
 */
public enum FeedAdsType {
    DATA,
    DATA_VIEW,
    DATA_VIEW_ADMOB
}
