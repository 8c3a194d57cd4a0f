/*
 * Usable horizontal range for a line of text, from leftBound to rightBound.
 */
package com.garmevel.gbcloset.flowtextview.models;

public class Line {
    public float leftBound;
    public float rightBound;
}
