/*
 * Holds two integers, a ratio and an order, which default to 0 and are stored without range
 * checks.
 */
package com.renralin.api.config.bean;

public class RotateParams {
    private int ratio;
    private int order;

    public int getOrder() {
        return order;
    }

    public int getRatio() {
        return ratio;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }
}
