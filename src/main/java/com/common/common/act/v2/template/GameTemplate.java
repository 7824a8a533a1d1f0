/*
 * Adds three empty preparation hooks to the template, so a game subclass overrides only the ones
 * it needs, some of which take the saved instance state.
 */
package com.common.common.act.v2.template;

import android.os.Bundle;

import com.common.common.act.v2.itf.GamePublicInterface;

/**
 * The game half of a merged activity: prepared while the start template is in front.
 */
public abstract class GameTemplate extends BaseTemplate implements GamePublicInterface {
    public void preInit() {
    }

    public void preOnCreateBeforeSuper(Bundle savedInstanceState) {
    }

    public void preOnCreate(Bundle savedInstanceState) {
    }
}
