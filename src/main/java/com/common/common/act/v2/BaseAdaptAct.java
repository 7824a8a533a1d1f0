package com.common.common.act.v2;

import com.common.common.act.BaseAct;

/**
 * The base of the start screen: a plain activity, not merged with the game screen.
 */
public class BaseAdaptAct extends BaseAct {
}
