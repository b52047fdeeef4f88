/*
 * Turns the camera pose the game computes each frame into a smoothed third-person pose and writes
 * it back through the accessor. One CameraState holds every value that lasts between frames and is
 * shared by both hooks. The head hook sees perspective switches and sets up the transition fields,
 * which the tail hook then reads. The tail hook chooses between snapping, an eased transition
 * toward the raw or the smoothed pose, and follow smoothing in one of three follow spaces. It then
 * applies distance, lag and wall-clip limits, and any eye jump over the teleport threshold resets
 * everything with a snap.
 */
package net.valrenex.smoothf5.camera;

import net.valrenex.smoothf5.config.FollowSpace;
import net.valrenex.smoothf5.config.SmoothF5Config;
import net.valrenex.smoothf5.config.SmoothingMode;
import net.valrenex.smoothf5.config.TransitionStyle;
import net.valrenex.smoothf5.mixin.CameraAccessor;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Central controller that smooths third-person camera motion.
 *
 * <p>The controller runs in two phases:
 * <ol>
 *   <li>{@link #onUpdateHead(Camera)} detects when the player enters another
 *       perspective and configures the transition state machine.</li>
 *   <li>{@link #onAlignWithEntityTail(Camera, Vec3)} resolves an exponentially
 *       smoothed camera position, optional eased transition, and wall clipping.</li>
 * </ol>
 */
public final class SmoothCameraController {
    /**
     * Squared length of the eye movement in one frame beyond which smoothing is dropped and the
     * camera snaps; 256 is 16 blocks, and comparing squares avoids a square root per frame.
     */
    private static final float TELEPORT_SNAP_DISTANCE_SQ = 256.0F;

    /**
     * Holds the render pose, the smoothed follow pose, the transition fields and last-frame
     * references shared by the head and tail hooks.
     */
    private final CameraState state = new CameraState();

    /**
     * Detect perspective entry changes on the head phase so the tail phase can
     * render either a direct movement transition or ordinary follow smoothing.
     */
    public void onUpdateHead(Camera camera) {
        // With smoothing off, any running transition is dropped so that turning smoothing back on
        // cannot resume a half-finished one.
        SmoothingMode mode = SmoothF5Config.smoothingMode;
        if (mode == SmoothingMode.NEVER) {
            state.isTransitioning = false;
            state.initMovementBaselineOnFirstStep = false;
            return;
        }

        CameraAccessor acc = (CameraAccessor) camera;
        Minecraft minecraft = Minecraft.getInstance();
        boolean detached = !minecraft.options.getCameraType().isFirstPerson();
        boolean mirrored = minecraft.options.getCameraType().isMirrored();

        // Before the tail hook's first snap, only the current perspective is recorded, so the
        // first frame after start is never seen as a switch.
        if (!state.initialized) {
            state.wasDetached = detached;
            state.wasMirrored = mirrored;
            return;
        }

        if (state.wasDetached != detached || state.wasMirrored != mirrored) {
            // A switch only animates in TRANSITION or ALWAYS mode and when the view being entered
            // or left has smoothing enabled.
            boolean shouldTransition = (mode == SmoothingMode.TRANSITION || mode == SmoothingMode.ALWAYS)
                    && isPerspectiveTransitionAllowed(
                    state.wasDetached, state.wasMirrored, detached, mirrored);

            if (shouldTransition) {
                // The start pose is the pose last rendered, so a switch during a running
                // transition or follow lag continues from where the camera actually was.
                state.transStartPos = state.renderPos;
                state.transStartYaw = Mth.wrapDegrees(state.renderYaw);
                state.transStartPitch = state.renderPitch;
                // Falls back to the current camera position when no eye position has been recorded
                // yet.
                Vec3 refEye = state.lastEyePos != null ? state.lastEyePos : acc.getPosition();
                state.transStartDist = (float) state.renderPos.distanceTo(refEye);

                // True only between the back and front third-person views, where the camera stays
                // detached and only the mirror flag flips.
                boolean isBackFrontSwitch = state.wasDetached && detached
                        && state.wasMirrored != mirrored;

                state.returningToFirstPerson = !detached;
                state.transFromDetached = state.wasDetached;
                state.orbitTransition = SmoothF5Config.transitionStyle == TransitionStyle.ORBIT
                        && isBackFrontSwitch;
                // EASE_OUT back/front switches restart from the eye on the first tail step instead
                // of sweeping through the player from the old side.
                state.startFromEyeOnFirstStep = SmoothF5Config.transitionStyle == TransitionStyle.EASE_OUT
                        && isBackFrontSwitch;
                // Entering a detached view reseeds the follow smoothing from the new raw pose on
                // the first tail step, so the smoother does not start from stale first-person
                // data.
                state.initMovementBaselineOnFirstStep = detached;

                if (state.orbitTransition) {
                    // Stores how far the real start position sits from the ideal orbit point for
                    // the start angles and distance; the orbit path adds this offset back and
                    // fades it out, so the animation begins exactly at the old position.
                    Vec3 startRef = computeCameraOffsetPos(refEye, state.transStartYaw,
                            state.transStartPitch, state.transStartDist);
                    state.transStartOffset = state.transStartPos.subtract(startRef);
                } else {
                    state.transStartOffset = Vec3.ZERO;
                }

                int durationMs = state.returningToFirstPerson
                        ? SmoothF5Config.firstPersonReturnDurationMs
                        : SmoothF5Config.transitionDurationMs;
                // The 0.02 s floor keeps the per-frame progress step dtSec / duration finite; a
                // configured 0 ms becomes 0.02 s, about one or two frames.
                state.transitionDurationSec = Math.max(0.02F, durationMs / 1000.0F);

                state.transDeltaReady = false;
                state.isTransitioning = true;
                state.transitionProgress = 0.0F;
            } else {
                state.isTransitioning = false;
                state.startFromEyeOnFirstStep = false;
                state.initMovementBaselineOnFirstStep = false;
                // In MOVEMENT mode a switch without an animation snaps on the next tail step, so
                // the follow smoother does not lag across the jump to the other view.
                if (mode == SmoothingMode.MOVEMENT) {
                    state.shouldSnapNextTail = true;
                }
            }
        }

        // Stored after the comparison so the next frame compares against this frame's perspective.
        state.wasDetached = detached;
        state.wasMirrored = mirrored;
    }

    /**
     * Resolve the smoothed final camera state after the vanilla tail alignment has
     * produced the current unsmoothed target position and angles.
     */
    public void onAlignWithEntityTail(Camera camera, Vec3 moveDelta) {
        // Clearing initialized makes the first frame after smoothing is turned back on take the
        // snap path.
        SmoothingMode mode = SmoothF5Config.smoothingMode;
        if (mode == SmoothingMode.NEVER) {
            state.initialized = false;
            state.lastFrameTimeNs = 0L;
            return;
        }

        float dtSec = state.consumeDeltaSeconds();

        CameraAccessor acc = (CameraAccessor) camera;
        Vec3 targetPos = acc.getPosition();
        float targetYaw = acc.getYRot();
        float targetPitch = acc.getXRot();
        boolean detached = camera.isDetached();
        boolean mirrored = Minecraft.getInstance().options.getCameraType().isMirrored();

        // For a detached camera, moveDelta is treated as the offset from the eye to the camera, so
        // subtracting it gives the eye; in first person the camera is the eye.
        Vec3 eyePos = detached ? targetPos.subtract(moveDelta) : targetPos;

        if (!state.initialized) {
            state.snapTo(targetPos, targetYaw, targetPitch, eyePos);
            state.initialized = true;
            return;
        }

        // An eye jump of more than 16 blocks in one frame cancels all pending transition and snap
        // flags and snaps the whole state, so the camera does not glide across the teleport.
        if (state.lastEyePos != null && eyePos.distanceToSqr(state.lastEyePos) > TELEPORT_SNAP_DISTANCE_SQ) {
            state.isTransitioning = false;
            state.startFromEyeOnFirstStep = false;
            state.initMovementBaselineOnFirstStep = false;
            state.shouldSnapNextTail = false;
            state.snapTo(targetPos, targetYaw, targetPitch, eyePos);
            return;
        }

        if (dtSec > 0.0F && state.lastEyePos != null) {
            // Speed is in blocks per second: moving 0.5 blocks in a 0.05 s frame gives 10,
            // smoothed with rate 10 so one-frame spikes barely change the adaptive rate.
            float instantSpeed = (float) (eyePos.distanceTo(state.lastEyePos) / dtSec);
            float speedAlpha = SmoothingMath.expFactor(10.0F, dtSec);
            state.smoothedPlayerSpeed = Mth.lerp(speedAlpha, state.smoothedPlayerSpeed, instantSpeed);
        }

        // Plain first person with no running transition uses the raw pose, but the state is still
        // snapped each frame so that leaving first person starts from fresh values.
        if (!detached && !state.isTransitioning) {
            state.snapPositionsAndAngles(targetPos, targetYaw, targetPitch, eyePos);
            return;
        }

        // A zero-length frame re-applies the last render pose rather than dividing by zero in the
        // rate and progress maths.
        if (dtSec <= 0.0F) {
            applyToCamera(acc);
            return;
        }

        boolean viewAllowed = !detached
                || (mirrored ? SmoothF5Config.smoothFrontView : SmoothF5Config.smoothBackView);
        // Follow smoothing needs a detached camera, a mode that smooths movement and the current
        // front or back view enabled in the config.
        boolean shouldSmoothMovement = viewAllowed
                && (mode == SmoothingMode.ALWAYS || mode == SmoothingMode.MOVEMENT)
                && detached;

        if (state.isTransitioning) {
            // Entering a detached view with follow smoothing runs the smoother and animates toward
            // its output, with keepMovementState true, so the hand-off at the end has no jump.
            if (!state.returningToFirstPerson && shouldSmoothMovement) {
                if (state.initMovementBaselineOnFirstStep) {
                    initMovementBaseline(eyePos, targetPos, targetYaw, targetPitch);
                }
                stepMovement(camera, eyePos, targetPos, targetYaw, targetPitch, dtSec);
                stepTransition(camera, eyePos, targetPos, state.smoothPos,
                        state.smoothYaw, state.smoothPitch, dtSec, true);
            } else {
                // Otherwise, such as when returning to first person, the transition aims straight
                // at the raw target pose.
                state.initMovementBaselineOnFirstStep = false;
                stepTransition(camera, eyePos, targetPos, targetPos,
                        targetYaw, targetPitch, dtSec, false);
            }
        } else if (shouldSmoothMovement) {
            if (state.shouldSnapNextTail) {
                state.snapPositionsAndAngles(targetPos, targetYaw, targetPitch, eyePos);
                state.shouldSnapNextTail = false;
            } else {
                stepMovement(camera, eyePos, targetPos, targetYaw, targetPitch, dtSec);
                state.renderPos = state.smoothPos;
                state.renderYaw = state.smoothYaw;
                state.renderPitch = state.smoothPitch;
            }
        } else {
            state.snapPositionsAndAngles(targetPos, targetYaw, targetPitch, eyePos);
        }

        applyToCamera(acc);

        // Recorded only on frames that reach this point; they feed the next frame's teleport
        // check, speed estimate and transition start distance.
        state.lastTargetPos = targetPos;
        state.lastEyePos = eyePos;
        state.lastTargetDist = (float) targetPos.distanceTo(eyePos);
    }

    /**
     * Seeds the follow smoother from the current raw pose so movement smoothing starts with no
     * lag. The pivot is only reset when coming from first person; a switch between detached views
     * keeps the existing pivot. Setting rotDeltaReady makes stepRotation accumulate yaw deltas
     * from targetYaw at once.
     */
    private void initMovementBaseline(Vec3 eyePos, Vec3 targetPos,
                                      float targetYaw, float targetPitch) {
        state.smoothPos = targetPos;
        if (!state.transFromDetached) {
            state.smoothPivotPos = state.lastEyePos != null ? state.lastEyePos : eyePos;
        }
        state.smoothRelativeOffset = targetPos.subtract(eyePos);
        state.smoothFollowDist = (float) targetPos.distanceTo(eyePos);
        state.smoothYaw = targetYaw;
        state.smoothPitch = targetPitch;
        state.rotTargetYaw = targetYaw;
        state.rotPrevRawYaw = targetYaw;
        state.rotDeltaReady = true;
        state.lastTargetDist = state.smoothFollowDist;
        state.initMovementBaselineOnFirstStep = false;
    }

    /**
     * Advances the eased transition by one frame toward endPos, endYaw and endPitch, which are
     * either the raw target or the smoothed follow pose. When it ends it leaves the render pose
     * exactly on the end pose. Unless keepMovementState is set, it also snaps the follow state
     * there.
     */
    private void stepTransition(Camera camera, Vec3 eyePos, Vec3 targetPos,
                                Vec3 endPos,
                                float endYaw, float endPitch,
                                float dtSec, boolean keepMovementState) {
        if (state.startFromEyeOnFirstStep) {
            state.transStartPos = eyePos;
            state.transStartYaw = Mth.wrapDegrees(endYaw);
            state.transStartPitch = endPitch;
            state.transDeltaReady = false;
            state.startFromEyeOnFirstStep = false;
        }

        // The yaw target is unwrapped: first the shortest turn from the start, then each frame's
        // wrapped delta is added. With start 170 and end -170 the target is 190, and a later raw
        // yaw of -160 adds 10 to make 200, so the sweep never flips across ±180.
        if (!state.transDeltaReady) {
            state.transTargetYaw = state.transStartYaw
                    + Mth.wrapDegrees(endYaw - state.transStartYaw);
            state.transPrevRawYaw = endYaw;
            state.transDeltaReady = true;
        } else {
            float frameDelta = Mth.wrapDegrees(endYaw - state.transPrevRawYaw);
            state.transTargetYaw += frameDelta;
            state.transPrevRawYaw = endYaw;
        }

        // Progress is linear in time: a 0.25 s duration with 16 ms frames adds 0.064 per frame,
        // and the style-specific ease curve shapes it.
        state.transitionProgress = Math.min(1.0F,
                state.transitionProgress + dtSec / state.transitionDurationSec);
        float ease = SmoothingMath.ease(state.transitionProgress, SmoothF5Config.transitionStyle);

        state.renderYaw = Mth.wrapDegrees(state.transStartYaw
                + (state.transTargetYaw - state.transStartYaw) * ease);
        state.renderPitch = state.transStartPitch
                + (endPitch - state.transStartPitch) * ease;

        // Snapping to the exact end values avoids a last-frame rounding gap between the eased pose
        // and the pose the next frame continues from.
        if (state.transitionProgress >= 1.0F) {
            state.isTransitioning = false;
            state.renderPos = endPos;
            state.renderYaw = endYaw;
            state.renderPitch = endPitch;
            if (!keepMovementState) {
                state.snapPositionsAndAngles(endPos, endYaw, endPitch, eyePos);
            }
            return;
        }

        if (state.orbitTransition) {
            float targetDist = (float) targetPos.distanceTo(eyePos);
            // The orbit distance is interpolated from the start distance to the current target
            // distance while the angles sweep around the eye.
            float dist = Mth.lerp(ease, state.transStartDist, targetDist);
            Vec3 orbitPos = computeCameraOffsetPos(eyePos, state.renderYaw,
                    state.renderPitch, dist);
            Vec3 endOrbitRef = computeCameraOffsetPos(eyePos, endYaw, endPitch, targetDist);
            // Blends the start offset out and the end's offset from its ideal orbit point in. At
            // ease 0 this gives the start position, moved by any eye motion since then, and at
            // ease 1 it gives endPos exactly.
            Vec3 desired = orbitPos.add(state.transStartOffset.scale(1.0 - ease))
                    .add(endPos.subtract(endOrbitRef).scale(ease));
            state.renderPos = clipIfEnabled(camera, eyePos, desired);
        } else {
            Vec3 lerped = state.transStartPos.lerp(endPos, ease);
            // The straight path is not wall-clipped on the way back to first person; in the other
            // cases it is clipped from the eye.
            state.renderPos = state.returningToFirstPerson
                    ? lerped
                    : clipIfEnabled(camera, eyePos, lerped);
        }
    }

    /**
     * Advances the follow smoother by one frame: first rotation, then position in the configured
     * follow space, then wall clipping. With rotation smoothing the positional target is rebuilt
     * from the smoothed angles at the raw target distance. The camera then trails the smoothed
     * look direction instead of the raw one.
     */
    private void stepMovement(Camera camera, Vec3 eyePos, Vec3 targetPos,
                              float targetYaw, float targetPitch, float dtSec) {
        if (SmoothF5Config.enableRotSmoothing) {
            stepRotation(targetYaw, targetPitch, dtSec);
        } else {
            state.smoothYaw = targetYaw;
            state.smoothPitch = targetPitch;
            state.rotTargetYaw = targetYaw;
            state.rotPrevRawYaw = targetYaw;
            state.rotDeltaReady = true;
        }

        // Without rotation smoothing the raw target, already placed by the game, is used as is.
        Vec3 desiredTargetPos = targetPos;
        if (SmoothF5Config.enableRotSmoothing) {
            float targetDist = (float) targetPos.distanceTo(eyePos);
            desiredTargetPos = clipIfEnabled(camera, eyePos,
                    computeCameraOffsetPos(eyePos, state.smoothYaw, state.smoothPitch, targetDist));
        }

        FollowSpace space = SmoothF5Config.followSpace;
        switch (space) {
            case PLAYER_RELATIVE -> stepRelativePosition(eyePos, desiredTargetPos, dtSec);
            case ROTATION_CENTERED -> stepRotationCenteredPosition(eyePos, desiredTargetPos, dtSec);
            case WORLD -> stepWorldPosition(eyePos, desiredTargetPos, dtSec);
        }

        double preClipDist = state.smoothPos.distanceTo(eyePos);
        state.smoothPos = clipIfEnabled(camera, eyePos, state.smoothPos);
        // If clipping pulled the camera in by more than 0.001, the follow distance shrinks to the
        // clipped distance. The next frames can then zoom back out smoothly instead of snapping
        // outward when the wall clears.
        if (SmoothF5Config.preventWallClipping && SmoothF5Config.smoothWallZoom) {
            double clippedDist = state.smoothPos.distanceTo(eyePos);
            if (clippedDist < preClipDist - 0.001) {
                state.smoothFollowDist = (float) Math.min(state.smoothFollowDist, clippedDist);
                if (space == FollowSpace.PLAYER_RELATIVE) {
                    state.smoothRelativeOffset = state.smoothPos.subtract(eyePos);
                }
            }
        }
    }

    /**
     * Smooths only the offset from the eye, so player movement carries the camera along at once
     * and only changes of offset, such as turning or zoom, lag.
     */
    private void stepRelativePosition(Vec3 eyePos, Vec3 targetPos, float dtSec) {
        Vec3 targetOffset = targetPos.subtract(eyePos);
        double targetDist = targetOffset.length();
        // A target more than 0.02 closer than the current offset, as when a wall intrudes,
        // rescales the offset to that length at once, keeping its direction; 4 down to a target of
        // 2.5 scales by 0.625.
        if (SmoothF5Config.preventWallClipping
                && SmoothF5Config.smoothWallZoom
                && targetDist < state.smoothRelativeOffset.length() - 0.02) {
            double currentLen = state.smoothRelativeOffset.length();
            if (currentLen > 1.0E-4) {
                state.smoothRelativeOffset = state.smoothRelativeOffset
                        .scale(targetDist / currentLen);
            }
        }

        // Vertical response is the horizontal rate times a config scale, so vertical lag can
        // differ from horizontal lag.
        float rateH = SmoothF5Config.posResponsiveness;
        float rateV = rateH * SmoothF5Config.verticalResponsivenessScale;
        state.smoothRelativeOffset = SmoothingMath.expLerpVec3(
                state.smoothRelativeOffset, targetOffset, rateH, rateV, dtSec);
        state.smoothPivotPos = eyePos;
        state.smoothFollowDist = (float) state.smoothRelativeOffset.length();
        state.smoothPos = eyePos.add(state.smoothRelativeOffset);
    }

    /**
     * A pivot point lags behind the eye and the camera sits on an orbit around that pivot at the
     * smoothed follow distance. Its direction comes from the smoothed angles, or from the raw
     * target direction when rotation smoothing is off.
     */
    private void stepRotationCenteredPosition(Vec3 eyePos, Vec3 targetPos, float dtSec) {
        float rateH = effectiveHorizontalRate();
        float rateV = rateH * SmoothF5Config.verticalResponsivenessScale;
        state.smoothPivotPos = SmoothingMath.expLerpVec3(
                state.smoothPivotPos, eyePos, rateH, rateV, dtSec);

        Vec3 targetOffset = targetPos.subtract(eyePos);
        float targetDist = (float) targetOffset.length();
        float followDist = stepFollowDistance(targetDist, rateH, dtSec, false, eyePos);

        Vec3 orbitOffset;
        if (SmoothF5Config.enableRotSmoothing) {
            orbitOffset = computeCameraOffsetPos(Vec3.ZERO, state.smoothYaw,
                    state.smoothPitch, followDist);
        } else if (targetDist > 1.0E-4F) {
            orbitOffset = targetOffset.scale(followDist / targetDist);
        } else {
            orbitOffset = targetOffset;
        }

        state.smoothPos = state.smoothPivotPos.add(orbitOffset);
        Vec3 clampRefTarget = computeClampReferenceTarget(eyePos, targetPos, targetDist, followDist);
        Vec3 clampedPos = applyDistanceAndLagClamps(
                eyePos, clampRefTarget, state.smoothPos, false);
        // When a clamp moved the camera, the pivot is shifted by the same amount so pivot plus
        // orbit offset still equals the camera. Lag beyond the clamp then cannot build up over
        // later frames.
        if (!clampedPos.equals(state.smoothPos)) {
            state.smoothPos = clampedPos;
            state.smoothPivotPos = clampedPos.subtract(orbitOffset);
        }
        state.smoothRelativeOffset = state.smoothPos.subtract(eyePos);
    }

    /**
     * Smooths the camera's world position directly toward the target, so camera lag grows with
     * player motion. It then applies radial minimum-distance and lag clamps around a target point
     * set at the smoothed follow distance.
     */
    private void stepWorldPosition(Vec3 eyePos, Vec3 targetPos, float dtSec) {
        float rateH = effectiveHorizontalRate();
        float rateV = rateH * SmoothF5Config.verticalResponsivenessScale;
        state.smoothPos = SmoothingMath.expLerpVec3(
                state.smoothPos, targetPos, rateH, rateV, dtSec);

        float rawTargetDist = (float) targetPos.distanceTo(eyePos);
        float followDist = stepFollowDistance(rawTargetDist, rateH, dtSec, true, eyePos);
        Vec3 clampRefTarget = computeClampReferenceTarget(eyePos, targetPos, rawTargetDist, followDist);
        state.smoothPos = applyDistanceAndLagClamps(
                eyePos, clampRefTarget, state.smoothPos, true);
        state.smoothPivotPos = eyePos;
        state.smoothRelativeOffset = state.smoothPos.subtract(eyePos);
    }

    /**
     * Updates and returns the smoothed follow distance. With wall clipping on, an inward change of
     * more than 0.02 is taken at once. An outward change is eased when smoothWallZoom is on and is
     * immediate otherwise, and with clipping off the distance is always eased. The world mode may
     * also pull smoothPos in to the new radius along its current direction.
     */
    private float stepFollowDistance(float targetDist, float rateH, float dtSec,
                                     boolean allowInwardPosSnap, Vec3 eyePos) {
        if (SmoothF5Config.preventWallClipping) {
            if (targetDist < state.smoothFollowDist - 0.02F) {
                state.smoothFollowDist = targetDist;
                if (allowInwardPosSnap && SmoothF5Config.smoothWallZoom) {
                    Vec3 fromEye = state.smoothPos.subtract(eyePos);
                    double curDist = fromEye.length();
                    if (curDist > targetDist && curDist > 1.0E-4) {
                        state.smoothPos = eyePos.add(
                                fromEye.scale(targetDist / curDist));
                    }
                }
            } else if (SmoothF5Config.smoothWallZoom) {
                state.smoothFollowDist = Mth.lerp(
                        SmoothingMath.expFactor(rateH, dtSec),
                        state.smoothFollowDist, targetDist);
            } else {
                state.smoothFollowDist = targetDist;
            }
        } else {
            state.smoothFollowDist = Mth.lerp(
                    SmoothingMath.expFactor(rateH, dtSec),
                    state.smoothFollowDist, targetDist);
        }
        return state.smoothFollowDist;
    }

    /**
     * Moves the target along the eye-to-target ray to the follow distance; a raw distance of 4
     * with follow distance 2 gives the midpoint. A raw distance near zero or distances that
     * already match return the target unchanged.
     */
    private static Vec3 computeClampReferenceTarget(Vec3 eyePos, Vec3 targetPos,
                                                    float rawTargetDist, float followDist) {
        if (rawTargetDist > 1.0E-4F && Math.abs(followDist - rawTargetDist) > 1.0E-4F) {
            return eyePos.add(targetPos.subtract(eyePos).scale(followDist / rawTargetDist));
        }
        return targetPos;
    }

    /**
     * Speed above 4 blocks per second raises the position rate; at 10 blocks per second with boost
     * 1 the excess is 6, giving 1 + 6 × 0.18 = 2.08 times the base rate.
     */
    private float effectiveHorizontalRate() {
        float rateH = SmoothF5Config.posResponsiveness;
        if (SmoothF5Config.adaptiveSpeed && state.lastEyePos != null) {
            float excessSpeed = Math.max(0.0F, state.smoothedPlayerSpeed - 4.0F);
            rateH *= 1.0F + excessSpeed * 0.18F * SmoothF5Config.adaptiveSpeedBoost;
        }
        return rateH;
    }

    /**
     * Keeps pos at least minPlayerDistanceRatio times the target distance from the eye. The radial
     * mode measures the full distance and the axial mode only the part along the eye-to-target
     * direction. pos is then pulled to within maxLagDistance of the target. Example: target
     * distance 4 with ratio 0.5 sets a minimum of 2.
     */
    private Vec3 applyDistanceAndLagClamps(Vec3 eyePos, Vec3 targetPos, Vec3 pos,
                                           boolean radialMinDistance) {
        Vec3 toTarget = targetPos.subtract(eyePos);
        double targetDist = toTarget.length();
        if (targetDist > 0.05) {
            Vec3 dir = toTarget.scale(1.0 / targetDist);
            Vec3 offset = pos.subtract(eyePos);
            double minAllowed = targetDist * SmoothF5Config.minPlayerDistanceRatio;
            if (radialMinDistance) {
                double dist = offset.length();
                if (dist < minAllowed) {
                    if (dist > 1.0E-4) {
                        Vec3 offsetDir = offset.scale(1.0 / dist);
                        // An offset within about 11.5 degrees of the direction opposite the target
                        // is tilted sideways by a horizontal vector at right angles to it before
                        // being pushed out. A straight-down or straight-up target direction has no
                        // such vector, so the x axis is used.
                        if (offsetDir.dot(dir) < -0.98) {
                            Vec3 tangent = new Vec3(-dir.z, 0.0, dir.x);
                            if (tangent.lengthSqr() < 1.0E-4) {
                                tangent = new Vec3(1.0, 0.0, 0.0);
                            } else {
                                tangent = tangent.normalize();
                            }
                            offsetDir = offsetDir.add(tangent.scale(0.25)).normalize();
                        }
                        pos = eyePos.add(offsetDir.scale(minAllowed));
                    } else {
                        // A camera sitting on the eye has no direction of its own, so it is pushed
                        // out along the target direction.
                        pos = eyePos.add(dir.scale(minAllowed));
                    }
                }
            } else {
                double axialDist = offset.dot(dir);
                if (axialDist < minAllowed) {
                    // Only the shortfall along the target direction is added, so sideways lag is
                    // kept.
                    pos = eyePos.add(offset.add(dir.scale(minAllowed - axialDist)));
                }
            }
        }

        Vec3 lag = pos.subtract(targetPos);
        double lagLen = lag.length();
        double maxLag = SmoothF5Config.maxLagDistance;
        // Lag is measured from the clamp reference target, not the raw target, and is cut to
        // maxLagDistance along its own direction.
        if (lagLen > maxLag && lagLen > 1.0E-4) {
            Vec3 lagDir = lag.scale(1.0 / lagLen);
            pos = targetPos.add(lagDir.scale(maxLag));
        }
        return pos;
    }

    /**
     * Eases yaw and pitch toward the target at a rate clamped to 1 to 10. Yaw uses the same
     * unwrapped accumulation as transitions, so a turn past ±180 is followed the short way.
     */
    private void stepRotation(float targetYaw, float targetPitch, float dtSec) {
        if (!state.rotDeltaReady) {
            state.rotTargetYaw = state.smoothYaw
                    + Mth.wrapDegrees(targetYaw - state.smoothYaw);
            state.rotPrevRawYaw = targetYaw;
            state.rotDeltaReady = true;
        } else {
            float frameDelta = Mth.wrapDegrees(targetYaw - state.rotPrevRawYaw);
            state.rotTargetYaw += frameDelta;
            state.rotPrevRawYaw = targetYaw;
        }

        float rotRate = Mth.clamp(SmoothF5Config.rotResponsiveness, 1.0F, 10.0F);
        float factor = SmoothingMath.expFactor(rotRate, dtSec);
        state.smoothYaw = Mth.lerp(factor, state.smoothYaw, state.rotTargetYaw);
        state.smoothPitch = Mth.lerp(factor, state.smoothPitch, targetPitch);

        // Past ten full turns, yaw and its target are shifted by whole turns to keep float
        // precision; 3650 shifts by round(10.14) × 360 = 3600 to 50, and the gap to the target
        // stays the same.
        if (Math.abs(state.smoothYaw) > 3600.0F) {
            float shift = Math.round(state.smoothYaw / 360.0F) * 360.0F;
            state.smoothYaw -= shift;
            state.rotTargetYaw -= shift;
        }
    }

    /**
     * Rotation is only written during a transition or with rotation smoothing; otherwise the
     * camera keeps the angles the game set.
     */
    private void applyToCamera(CameraAccessor acc) {
        acc.callSetPosition(state.renderPos);
        if (state.isTransitioning || SmoothF5Config.enableRotSmoothing) {
            acc.callSetRotation(Mth.wrapDegrees(state.renderYaw), state.renderPitch);
        }
    }

    /**
     * A switch within first person never animates. Leaving a detached view checks the view left,
     * and entering one checks the view entered. A switch between back and front animates if either
     * view has smoothing enabled.
     */
    private static boolean isPerspectiveTransitionAllowed(boolean prevDetached,
                                                          boolean prevMirrored,
                                                          boolean nextDetached,
                                                          boolean nextMirrored) {
        if (!prevDetached && !nextDetached) {
            return false;
        }
        if (prevDetached && !nextDetached) {
            return prevMirrored ? SmoothF5Config.smoothFrontView : SmoothF5Config.smoothBackView;
        }
        if (!prevDetached) {
            return nextMirrored ? SmoothF5Config.smoothFrontView : SmoothF5Config.smoothBackView;
        }
        return SmoothF5Config.smoothBackView || SmoothF5Config.smoothFrontView;
    }

    /**
     * Returns the point dist behind the look direction given by yaw and pitch in degrees. Yaw 0
     * and pitch 0 rotate (0, 0, dist) by half a turn about Y, giving eye plus (0, 0, -dist).
     */
    private static Vec3 computeCameraOffsetPos(Vec3 eyePos, float yaw, float pitch, float dist) {
        Quaternionf rot = new Quaternionf()
                .rotationYXZ(Mth.PI - yaw * (Mth.PI / 180F),
                        -pitch * (Mth.PI / 180F), 0.0F);
        Vector3f back = new Vector3f(0.0F, 0.0F, dist).rotate(rot);
        return eyePos.add(back.x, back.y, back.z);
    }

    /**
     * Casts a centre ray against visual block shapes, ignoring fluids and the camera entity. It
     * also casts eight parallel rays from the corners of a 0.2-block cube around the eye and
     * shortens the eye-to-camera vector to the nearest hit. Example: desired distance 4 and
     * nearest hit 2.5 give eye plus delta × 0.625.
     */
    private static Vec3 clipIfEnabled(Camera camera, Vec3 eyePos, Vec3 desiredPos) {
        if (!SmoothF5Config.preventWallClipping) {
            return desiredPos;
        }

        Level level = ((CameraAccessor) camera).getLevel();
        Entity entity = camera.entity();
        // Without a level or entity there is nothing to cast against, so the desired position is
        // returned.
        if (level == null || entity == null) {
            return desiredPos;
        }

        Vec3 delta = desiredPos.subtract(eyePos);
        double desiredDist = delta.length();
        if (desiredDist < 1.0E-4) {
            return desiredPos;
        }

        double minDist = desiredDist;

        HitResult centerHit = level.clip(new ClipContext(eyePos, desiredPos,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
        if (centerHit.getType() != HitResult.Type.MISS) {
            double centerDist = centerHit.getLocation().distanceTo(eyePos);
            if (centerDist < minDist) {
                minDist = centerDist;
            }
            // A centre hit at the eye itself puts the camera at the eye.
            if (minDist <= 1.0E-4) {
                return eyePos;
            }
        }

        for (int i = 0; i < 8; i++) {
            // Bits 0, 1 and 2 of i pick minus or plus 0.1 on x, y and z; i = 5, binary 101, gives
            // (+0.1, -0.1, +0.1).
            double ox = (((i >> 0) & 1) * 2 - 1) * 0.1;
            double oy = (((i >> 1) & 1) * 2 - 1) * 0.1;
            double oz = (((i >> 2) & 1) * 2 - 1) * 0.1;
            Vec3 from = eyePos.add(ox, oy, oz);
            Vec3 to = from.add(delta);
            HitResult hit = level.clip(new ClipContext(from, to,
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            if (hit.getType() != HitResult.Type.MISS) {
                double hitDistSq = hit.getLocation().distanceToSqr(from);
                // A hit within 0.001 of its corner means the corner starts inside a block and is
                // ignored rather than collapsing the camera to the eye.
                if (hitDistSq <= 1.0E-6) {
                    continue;
                }
                // Corner hit distances are measured from their own corner but applied from the
                // eye, since each ray is parallel to delta.
                double hitDist = Math.sqrt(hitDistSq);
                if (hitDist < minDist) {
                    minDist = hitDist;
                }
            }
        }

        if (minDist < desiredDist) {
            return eyePos.add(delta.scale(Math.max(0.0, minDist) / desiredDist));
        }
        return desiredPos;
    }
}
