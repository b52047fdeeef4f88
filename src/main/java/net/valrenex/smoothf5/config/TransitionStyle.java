package net.valrenex.smoothf5.config;

/**
 * Has two styles, and SmoothingMath.ease currently gives both the same cubic curve.
 */
public enum TransitionStyle {
    ORBIT,
    EASE_OUT
}
