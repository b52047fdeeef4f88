/*
 * Chosen by SmoothF5Config.smoothingMode; the controller reads it in both hooks.
 */
package net.valrenex.smoothf5.config;

/**
 * Which camera motions are smoothed.
 */
public enum SmoothingMode {
    /** The game's camera is left untouched. */
    NEVER,
    /** Only perspective switches animate. */
    TRANSITION,
    /** Only follow smoothing; a perspective switch snaps. */
    MOVEMENT,
    /** Perspective switches and follow smoothing. */
    ALWAYS
}
