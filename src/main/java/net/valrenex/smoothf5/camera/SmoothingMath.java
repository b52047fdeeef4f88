/*
 * Holds stateless helpers for frame-rate-independent exponential smoothing and for transition
 * easing.
 */
package net.valrenex.smoothf5.camera;

import net.valrenex.smoothf5.config.TransitionStyle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class SmoothingMath {
    private SmoothingMath() {}

    /**
     * Returns a blend fraction from 0 to 1. Rate 4 with dt 0.1 gives 1 − e^−0.4 ≈ 0.33. A zero or
     * negative input returns 0, so nothing moves.
     */
    public static float expFactor(float rate, float dtSec) {
        if (dtSec <= 0.0f || rate <= 0.0f) return 0.0f;
        return Mth.clamp(1.0f - (float) Math.exp(-rate * dtSec), 0.0f, 1.0f);
    }

    /**
     * x and z use the horizontal rate and y uses the vertical rate, so height can settle at a
     * different speed.
     */
    public static Vec3 expLerpVec3(Vec3 current, Vec3 target, float rateH, float rateV, float dtSec) {
        double fX = expFactor(rateH, dtSec);
        double fY = expFactor(rateV, dtSec);
        return new Vec3(Mth.lerp(fX, current.x, target.x), Mth.lerp(fY, current.y, target.y), Mth.lerp(fX, current.z, target.z));
    }

    /**
     * Both styles use a cubic ease-out; t = 0.5 gives 0.875.
     */
    public static float ease(float t, TransitionStyle style) {
        t = Mth.clamp(t, 0f, 1f);
        return switch (style) {
            case ORBIT, EASE_OUT -> 1f - (1f - t) * (1f - t) * (1f - t);
        };
    }
}
