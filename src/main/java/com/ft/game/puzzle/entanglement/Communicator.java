/*
 * Callback through which fragments send a clicked view id to their activity.
 */
package com.ft.game.puzzle.entanglement;

public interface Communicator {
    void actionPerformed(int message);
}
