/*
 * Plain mutable holder for one named pixel rectangle of an ad layout, given by its top-left corner
 * and its size.
 */
package com.common.game.feed;

/** A named area the game reports for an ad widget (root, picture, footer), in pixels. */
public class FeedAdsGameRect {
    public String name;
    public int left;
    public int top;
    public int width;
    public int height;

    public FeedAdsGameRect(String name, int left, int top, int width, int height) {
        this.name = name;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
