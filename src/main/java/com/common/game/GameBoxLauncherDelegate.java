package com.common.game;

/**
 * What the game hands to GameBoxManagerTemplate.launcherMiniGame to hear of the mini game's
 * launch; the game-box module (com.common.third.manager.GameBoxManager, not in this build) calls
 * it, so the template declares no callback of its own.
 */
public interface GameBoxLauncherDelegate {
}
