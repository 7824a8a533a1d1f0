/*
 * Holds one process-wide instance carrying the welcome helper, the permission helper and an
 * animation callback that other welcome code shares. The start, stop and destroy methods pass
 * through to the callback and do nothing while none is set.
 */
package com.lorlatra.common.tasks;

import com.weltaria.common.act.WelcomeActHelper;
import com.weltaria.common.permission.PermissionHelper;

public class WelcomeTaskAdapter {

    private static final WelcomeTaskAdapter ourInstance = new WelcomeTaskAdapter();

    /**
     * Created eagerly, so getWelcomeHelper returns null only if setTheHelper was given null.
     */
    private WelcomeActHelper theHelper = new WelcomeActHelper();
    private AnimationInterface animationInterface;
    /**
     * Null until setPermissionHelper is called, which only classes in this package can do.
     */
    private PermissionHelper permissionHelper;

    public static WelcomeTaskAdapter getInstance() {
        return ourInstance;
    }

    private WelcomeTaskAdapter() {
    }

    public void destroyHelper() {
        if (animationInterface != null) {
            animationInterface.destroyHelper();
        }
    }

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public WelcomeActHelper getWelcomeHelper() {
        return theHelper;
    }

    public void setAnimationInterface(AnimationInterface animationInterface){
        this.animationInterface = animationInterface;
    }

    void setPermissionHelper(PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    public void setTheHelper(WelcomeActHelper helper) {
        this.theHelper = helper;
    }

    public void startProgressAnim() {
        if (animationInterface != null) {
            animationInterface.startProgressAnim();
        }
    }

    public void stopProgressAnim() {
        if (animationInterface != null) {
            animationInterface.stopProgressAnim();
        }
    }

    /**
     * Package-private, so only classes in this package can implement it and pass an instance to
     * setAnimationInterface.
     */
    interface AnimationInterface {
        void destroyHelper();

        void startProgressAnim();

        void stopProgressAnim();
    }

}
