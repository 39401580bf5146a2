package com.ft.game.puzzle.entanglement;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * One wire of a Circuit, joining the i/o points in1 and in2 of the tile; it is built against the
 * tile's current io_points, and lights up once the path runs through it.
 */
public class Wire {

    int in1, in2;

    boolean active = false;

    private final PointF from, to, center;

    private final Path path = new Path();

    public Wire(Circuit circuit, int in1, int in2) {
        this.in1 = in1;
        this.in2 = in2;
        from = circuit.io_points[in1];
        to = circuit.io_points[in2];
        center = new PointF(circuit.centerX, circuit.centerY);
    }

    void activate() {
        active = true;
    }

    /**
     * The tile's centre is the curve's control point, so every wire bends toward the middle.
     */
    void drawWire(Canvas canvas, Paint activePaint, Paint passivePaint) {
        path.reset();
        path.moveTo(from.x, from.y);
        path.quadTo(center.x, center.y, to.x, to.y);
        canvas.drawPath(path, active ? activePaint : passivePaint);
    }
}
