/*
 * Each constant copies its own name() into the public name field.
 */
package com.common.common;

/**
 * What kind of app hosts the SDK: a plain SDK app, a C++ (Cocos) game, or a Cocos JS game.
 */
public enum AppType {
    SDK,
    C_GAME_APP,
    COCOS_GAME_APP;

    public final String name = name();
}
