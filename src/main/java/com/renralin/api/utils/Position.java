/*
 * Holds the coordinates of a touch press and release. The four-argument constructor sets the down
 * and up x and y, while the fields with the r_ prefix start at 0 and are set only by direct
 * assignment.
 */
package com.renralin.api.utils;

public class Position {
    public int down_x;
    public int down_y;
    public int up_x;
    public int up_y;
    public int down_r_x;
    public int down_r_y;
    public int up_r_x;
    public int up_r_y;
    public Position(){}
    public Position(int dx, int dy, int ux, int uy) {
        down_x = dx;
        down_y = dy;
        up_x = ux;
        up_y = uy;
    }
}
