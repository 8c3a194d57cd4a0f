/*
 * Horizontal span from x1 to x2; CollisionHelper stores width as x2 minus x1.
 */
package com.garmevel.gbcloset.flowtextview.models;

public class Area {
    public float x1;
    public float x2;
    public float width;
}
