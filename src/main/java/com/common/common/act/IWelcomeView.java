/*
 * Lets the splash timing helper read and set the splash screen's init-ready state and prompt it to
 * run its init task.
 */
package com.common.common.act;

import android.content.Context;

/**
 * What the splash timing helper sees of the splash screen.
 */
public interface IWelcomeView {
  Context getContext();

  int getWelcomeActInitReadyState();

  void notifyInitTask();

  void updateInitReadyState(int initReadyState);
}
