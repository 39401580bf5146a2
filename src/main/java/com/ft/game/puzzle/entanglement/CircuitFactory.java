package com.ft.game.puzzle.entanglement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the random circuits that are placed on the tiles.
 */
public class CircuitFactory {

    /**
     * Returns two circuits, one for the current tile and one for the swap preview. Each pairs the
     * twelve i/o points 0..11 into six wires, every point in exactly one wire.
     */
    public static int[][][] createTwoRandomCircuitry() {
        int[][][] circuits = new int[2][6][2];
        List<Integer> points = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            points.add(i);
        }
        for (int[][] circuitry : circuits) {
            Collections.shuffle(points);
            for (int i = 0; i < 6; i++) {
                circuitry[i][0] = points.get(2 * i);
                circuitry[i][1] = points.get(2 * i + 1);
            }
        }
        return circuits;
    }
}
