/*
 * Enumeration of the game's ad slots; UNKNOW is its first value, with ordinal 0.
 */
package com.common.game.feed;

/** The game slot a feed ad is for: start-scene icons, over-scene icons, over-scene big picture, over-scene video. */
public enum GameAdsBtnType {
    UNKNOW,
    START_SCENE_ICON,
    OVER_SCENE_ICON,
    OVER_SCENE_BIG,
    OVER_SCENE_VIDEO
}
