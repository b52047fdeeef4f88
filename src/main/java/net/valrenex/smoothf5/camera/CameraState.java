/*
 * Holds one camera's mutable smoothing state: the smoothed and rendered pose, values from the
 * previous frame, a yaw integrator, transition bookkeeping and a frame timer. All fields are
 * public, so no method here keeps them consistent with each other. consumeDeltaSeconds advances
 * the timer. The two snap methods overwrite the smoothed, render and last-frame values together,
 * so the next smoothing step starts from one pose with no leftover lag.
 */
package net.valrenex.smoothf5.camera;

import net.minecraft.world.phys.Vec3;

public final class CameraState {
    /**
     * Stays false until code elsewhere sets it; no method here reads or changes it.
     */
    public boolean initialized = false;
    public boolean wasDetached = false;
    public boolean wasMirrored = false;

    // Timestamp (ns) of the last measured frame
    public long lastFrameTimeNs = 0L;

    // Smoothed camera position (world space)
    public Vec3 smoothPos = Vec3.ZERO;

    // Eye position used as the pivot for the last frame
    public Vec3 smoothPivotPos = Vec3.ZERO;

    // Camera offset from the pivot
    public Vec3 smoothRelativeOffset = Vec3.ZERO;

    // Smoothed camera-to-pivot distance
    public float smoothFollowDist = 4.0f;


    // Smoothed rotation
    public float smoothYaw = 0f;
    public float smoothPitch = 0f;

    // Yaw integration state for rotation smoothing
    public float rotTargetYaw = 0f;
    public float rotPrevRawYaw = 0f;
    /**
     * Set to true by a snap, so the integrator's previous raw yaw is valid to diff against.
     */
    public boolean rotDeltaReady = false;

    // Pose actually rendered
    public Vec3 renderPos = Vec3.ZERO;
    public float renderYaw = 0f;
    public float renderPitch = 0f;

    // Values from the previous frame
    public Vec3 lastTargetPos = null;
    public Vec3 lastEyePos = null;
    public float lastTargetDist = 0f;

    // Smoothed player speed (for adaptive speed)
    public float smoothedPlayerSpeed = 0f;

    /**
     * Only declared here; neither snap method sets or clears it.
     */
    public boolean shouldSnapNextTail = false;

    // Transition
    public boolean isTransitioning = false;
    public boolean returningToFirstPerson = false;
    public boolean transFromDetached = false;
    public boolean orbitTransition = false;
    public boolean startFromEyeOnFirstStep = false;
    public boolean initMovementBaselineOnFirstStep = false;
    public float transitionProgress = 0f;

    /**
     * Held in seconds; not tied by any code here to the millisecond duration settings.
     */
    public float transitionDurationSec = 0.22f;

    public Vec3 transStartPos = Vec3.ZERO;
    public Vec3 transStartOffset = Vec3.ZERO;

    public float transStartYaw = 0f;
    public float transStartPitch = 0f;

    public float transStartDist = 4.0f;

    // Yaw integration state for transitions
    public float transTargetYaw = 0f;
    public float transPrevRawYaw = 0f;
    public boolean transDeltaReady = false;

    /**
     * The first call stores the time and returns 1/60 s (about 0.0167). Later calls return the
     * time since the previous call. A zero or negative gap returns 0, and a 250 ms gap returns
     * 0.1. Each call moves the stored timestamp, so calling it twice in one frame gives the second
     * call an almost-zero delta.
     */
    public float consumeDeltaSeconds() {
        long nowNs = System.nanoTime();
        if (this.lastFrameTimeNs == 0L) {
            this.lastFrameTimeNs = nowNs;
            return 1.0f / 60.0f;
        }
        double dtSec = (nowNs - this.lastFrameTimeNs) * 1.0e-9;
        this.lastFrameTimeNs = nowNs;
        if (dtSec <= 0.0) return 0.0f;
        // Clamp large frame hitches to 100 ms
        return (float) Math.min(0.1, dtSec);
    }

    /**
     * Does the same as snapPositionsAndAngles and also zeroes the smoothed player speed.
     */
    public void snapTo(Vec3 pos, float yaw, float pitch, Vec3 eyePos) {
        snapPositionsAndAngles(pos, yaw, pitch, eyePos);

        // A hard reset also clears the smoothed player speed
        this.smoothedPlayerSpeed = 0f;
    }

    /**
     * Sets the pivot, offset and follow distance from the two points. For example, pos (0,0,4)
     * with eyePos (0,0,0) gives offset (0,0,4) and distance 4. The transition fields and the frame
     * timer are left unchanged.
     */
    public void snapPositionsAndAngles(Vec3 pos, float yaw, float pitch, Vec3 eyePos) {
        float dist = (float) pos.distanceTo(eyePos);

        this.smoothPos            = pos;
        this.smoothPivotPos       = eyePos;
        this.smoothRelativeOffset = pos.subtract(eyePos);
        this.smoothFollowDist     = dist;

        this.smoothYaw   = yaw;
        this.smoothPitch = pitch;

        // Yaw integrator starts at the current angle
        this.rotTargetYaw   = yaw;
        this.rotPrevRawYaw  = yaw;
        this.rotDeltaReady  = true;

        // Render pose resets to the snapped pose
        this.renderPos = pos;
        this.renderYaw = yaw;
        this.renderPitch = pitch;

        this.lastTargetPos = pos;
        this.lastEyePos = eyePos;
        this.lastTargetDist = dist;
    }

}
