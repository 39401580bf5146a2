/*
 * Models one hexagonal puzzle tile. It places six corners around a center at a rotation angle and
 * splits each edge into thirds, giving twelve i/o points. It keeps six wires, each joining a pair
 * of those points as listed in circuitry. Every rotation step recomputes the geometry and rebuilds
 * the wires; drawHexagon paints the fill, border and wires, and deploy follows an entry point
 * through the rotation to the wire touching it and returns that wire's exit point.
 */
package com.ft.game.puzzle.entanglement;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class Circuit {

    /**
     * Axis-aligned box of the hexagon, computed once in the constructor while angle is still 0;
     * rotation does not update it.
     */
    RectF bounds;

    // drawing
    Path path;
    PointF control0;
    PointF control1;

    float centerX, centerY, width;
    PointF[] corners = new PointF[6];
    Paint paint_fill, paint_current_fill, paint_border, paint_passive, paint_active;

    //angle of rotation
    float angle = 0;
    //active tab of a hexagon
    int active_index = 2;
    //I/O Points
    PointF[] io_points = new PointF[12];
    //wires
    Wire[] wires = new Wire[6];

    // the two i/o endpoints of each wire
    int[][] circuitry;

    //current puzzle
    boolean current = false;

    public Circuit(float centerX, float centerY, float width) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;

        for (int i = 0; i < 6; i++) {
            corners[i] = new PointF();
        }

        path = new Path();
        control0 = new PointF(); // unused
        control1 = new PointF(); // unused

        paint_fill = new Paint();
        paint_fill.setColor(Color.LTGRAY);
        paint_fill.setStyle(Paint.Style.FILL);

        paint_current_fill = new Paint();
        //TODO light green
        paint_current_fill.setColor(Color.rgb(245, 255, 250));
        paint_current_fill.setStyle(Paint.Style.FILL);

        paint_border = new Paint();
        paint_border.setColor(Color.DKGRAY);
        paint_border.setStyle(Paint.Style.STROKE);

        paint_passive = new Paint();
        paint_active = new Paint();

        paint_passive.setColor(Color.DKGRAY);
        paint_passive.setStyle(Paint.Style.STROKE);
        paint_passive.setStrokeWidth(3f);

        paint_active.setColor(Color.RED);
        paint_active.setStyle(Paint.Style.STROKE);
        paint_active.setStrokeWidth(7f);



        // initPoints must run before bounds is built, because bounds reads corners 0, 2, 3 and 4;
        // with angle 0 these give the right, bottom, left and top extents.
        initPoints();
        bounds = new RectF(corners[3].x , corners[4].y, corners[0].x,corners[2].y);
    }

    /**
     * Initialize all the points for drawing & i/o.
     */
    private void initPoints() {
        // Reset first so that each rotation replaces the outline instead of appending to it.
        path.reset();
        for (int i = 0; i < corners.length; i++) {
            corners[i].x = (float) (centerX + width * Math.cos(Math.toRadians(i * 60 + angle)));
            corners[i].y = (float) (centerY + width * Math.sin(Math.toRadians(i * 60 + angle)));
            if (i == 0) {
                path.moveTo(corners[i].x, corners[i].y);
            } else {
                path.lineTo(corners[i].x, corners[i].y);
            }
        }
        path.lineTo(corners[0].x, corners[0].y);

        //Points for i/o
        for (int i = 0; i < corners.length; i++) {
            PointF[] points;
            //Handling the 6th i/o points.
            if (i + 1 < corners.length) {
                points = getTwoMid(corners[i], corners[i + 1]);
            } else {
                points = getTwoMid(corners[i], corners[0]);
            }
            io_points[2 * i] = points[0];
            io_points[2 * i + 1] = points[1];
        }
    }

    /**
     * Recomputes corners and io points for the current angle, then recreates every wire from
     * circuitry; while circuitry is null the wires are left as they are.
     */
    private void updatePoints(){
        initPoints();
        if(circuitry != null){
            for(int i=0; i<6 ; i++ ){
                wires[i] = new Wire(this, circuitry[i][0] , circuitry[i][1]);
            }
        }
    }

    public int[][] getCircuitry() {
        return circuitry;
    }

    /**
     * Reads circuitry[i][0] and [1] for i from 0 to 5, so it needs six rows of two io indices;
     * current picks the lighter fill in drawHexagon.
     */
    void setCircuit(int[][] circuitry, boolean current) {
        this.current = current;
        this.circuitry = circuitry;
        updatePoints();
        for(int i=0; i<6 ; i++ ){
            wires[i] = new Wire(this, this.circuitry[i][0] , this.circuitry[i][1]);
        }
        updatePoints();
    }

    void rotateCW() {
        // Turns 2 degrees per call and wraps at 360, so 358 becomes 0.
        angle = (angle + 2) % 360;
        updatePoints();
    }

    public void rotateCCW() {
        // Stepping down can go below zero; the loop brings the angle back into 0 to 360, so 0
        // becomes 358.
        angle -= 2f;
        while (angle < 0) {
            angle += 360;
        }
        angle %= 360;

        updatePoints();
    }

    /**
     * In deploymentMode only wires already activated by deploy are drawn; otherwise every wire is
     * drawn, given both the active and passive paints.
     */
    void drawHexagon(Canvas canvas, boolean deploymentMode){
        if(current){
            canvas.drawPath(path, paint_current_fill);
        } else {
            canvas.drawPath(path, paint_fill);
        }
        canvas.drawPath(path, paint_border);

        //Draw each wire on the hexagon
        if(!deploymentMode){
            for(Wire wire : wires){
                if(wire != null ){
                    wire.drawWire(canvas,paint_active, paint_passive);
                }
            }
        } else {
            for(Wire wire : wires){
                if(wire != null ){
                    if(wire.active){
                        wire.drawWire(canvas,paint_active, paint_passive);
                    }

                }
            }
        }
    }

    /**
     * Steps from p1 along the unit direction toward p2 to reach the points one third and two
     * thirds of the way. For example, p1 (0,0) and p2 (3,0) give (1,0) and (2,0); a vertical edge
     * takes its own branch.
     */
    private PointF[] getTwoMid(PointF p1, PointF p2) {
        float xdif = p1.x - p2.x;
        float ydif = p1.y - p2.y;

        float d1 = distance(p1, p2) / 3;
        float d2 = 2 * distance(p1, p2) / 3;

        PointF[] points = new PointF[2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF();
        }
        if (xdif == 0) {
            points[0].x = p1.x;
            points[1].x = p1.x;
            if (p1.y > p2.y) {
                points[0].y = p1.y - d1;
                points[1].y = p1.y - d2;
            } else {
                points[0].y = p1.y + d1;
                points[1].y = p1.y + d2;
            }
        } else {
            points[0].y = p1.y - d1 * ydif / distance(p1, p2);
            points[0].x = p1.x - d1 * xdif / distance(p1, p2);

            points[1].y = p1.y - d2 * ydif / distance(p1, p2);
            points[1].x = p1.x - d2 * xdif / distance(p1, p2);

        }

        return points;
    }

    private float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    RectF getBounds(){
        return bounds;
    }

    /**
     * Maps a screen-facing io index to the unrotated one. Each whole 60 degrees shifts the points
     * by two places; the cast floors angle first, so 119 counts as one step. Adding 24 keeps the
     * value non-negative before the modulo. For angle 120 and index 5: 5 - 4 + 24 = 25, and 25 %
     * 12 = 1. A wire with an end at 1 is activated and its other end is shifted back, so a wire
     * from 1 to 8 returns (8 + 4) % 12 = 0. With no matching wire, only the shift is returned.
     */
    public int deploy(int index) {
        current = false;
        int answerIndex = index;
        answerIndex -= (int) angle / 60 * 2;
        answerIndex += 24;
        answerIndex %= 12;
        int nextIndex = 0;

        for (Wire wire : wires) {
            if (wire != null) {
                if (wire.in1 == answerIndex || wire.in2 == answerIndex) {
                    wire.activate();
                    if(wire.in1 == answerIndex)
                        nextIndex = wire.in2;
                    else {
                        nextIndex = wire.in1;
                    }
                }
            }
        }
        //Shift again to reflect the rotation.
        nextIndex += (int) angle / 60 * 2;
        nextIndex %= 12;
        return nextIndex;
    }

    /**
     * True only when all six wires exist, which is the case once setCircuit has run.
     */
    public boolean hasCircuit() {
        if(wires.length > 0) {
            for (Wire wire : wires) {
                if (wire == null) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }
}
