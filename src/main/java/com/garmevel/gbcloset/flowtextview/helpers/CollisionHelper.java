/*
 * Finds the horizontal span a text line can use at a given baseline when rectangular obstacles sit
 * in the layout. For each obstacle that overlaps the band from yOffset minus lineHeight to
 * yOffset, it builds one gap to the left and one to the right. Each gap is bounded by the nearest
 * other overlapping obstacle or by the view edge. It returns the widest of those gaps, and when no
 * obstacle overlaps the band the line spans 0 to totalWidth.
 */
package com.garmevel.gbcloset.flowtextview.helpers;

import com.garmevel.gbcloset.flowtextview.models.Area;
import com.garmevel.gbcloset.flowtextview.models.Line;
import com.garmevel.gbcloset.flowtextview.models.Obstacle;

import java.util.ArrayList;

public class CollisionHelper {
    /**
     * Static scratch list, cleared at the start of each call and reused across calls.
     */
    private static final ArrayList<Area> mAreas = new ArrayList<Area>();

    public static Line calculateLineSpaceForGivenYOffset(float yOffset, int lineHeight, float totalWidth, ArrayList<Obstacle> obstacles) {
        Line line = new Line();
        line.leftBound = 0f;
        line.rightBound = totalWidth;

        float top = yOffset - lineHeight;

        mAreas.clear();

        for (Obstacle obstacle : obstacles) {
            if (obstacle.topLefty > yOffset || obstacle.bottomRighty < top) {
                continue;
            }

            Area leftArea = new Area();
            leftArea.x1 = 0f;
            for (Obstacle obst : obstacles) {
                if (obst.topLefty > yOffset || obst.bottomRighty < top) {
                    continue;
                }
                // Moves the left edge to the right end of any overlapping obstacle that starts
                // further left; e.g. obstacles at x 0-100 and 150-300 give the second one a left
                // gap from 100 to 150, width 50.
                if (obst.topLeftx < obstacle.topLeftx && obst.bottomRightx > leftArea.x1) {
                    leftArea.x1 = obst.bottomRightx;
                }
            }
            leftArea.x2 = obstacle.topLeftx;
            leftArea.width = leftArea.x2 - leftArea.x1;

            Area rightArea = new Area();
            rightArea.x1 = obstacle.bottomRightx;
            rightArea.x2 = totalWidth;
            for (Obstacle obst : obstacles) {
                if (obst.topLefty > yOffset || obst.bottomRighty < top) {
                    continue;
                }
                if (obst.bottomRightx > obstacle.bottomRightx && obst.topLeftx < rightArea.x2) {
                    rightArea.x2 = obst.topLeftx;
                }
            }
            rightArea.width = rightArea.x2 - rightArea.x1;

            mAreas.add(leftArea);
            mAreas.add(rightArea);
        }

        Area largest = null;
        if (mAreas.size() > 0) {
            for (Area area : mAreas) {
                // Strict greater-than keeps the first of equally wide areas.
                if (largest == null || area.width > largest.width) {
                    largest = area;
                }
            }
            line.leftBound = largest.x1;
            line.rightBound = largest.x2;
        }

        return line;
    }
}
