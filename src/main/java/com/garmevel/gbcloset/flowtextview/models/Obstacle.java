/*
 * Integer rectangle, given by its top-left and bottom-right corners, that text flows around.
 */
package com.garmevel.gbcloset.flowtextview.models;

public class Obstacle {
    public int topLeftx;
    public int topLefty;
    public int bottomRightx;
    public int bottomRighty;
}
