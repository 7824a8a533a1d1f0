/*
 * Chain-of-responsibility step: an interceptor that never calls chain.process() stops every later
 * check.
 */
package com.common.firstscene.chain;

/**
 * One check of the game's first scene; it calls chain.process() when the next one may run.
 */
public interface Interceptor {
    void intercept(Chain chain);

    interface Chain {
        void process();
    }
}
