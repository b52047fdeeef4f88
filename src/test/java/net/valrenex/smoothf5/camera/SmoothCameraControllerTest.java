/*
 * Checks SmoothCameraController against the spot the game alone would give the camera, one
 * real-time frame at a time through Main.renderFrame. It covers animated and snapped perspective
 * switches, follow lag in each FollowSpace, rotation smoothing, the lag and minimum-distance
 * bounds, wall clipping, teleports and the NEVER mode. A second Camera, set up with the same
 * perspective but no controller, gives the reference position. Settings are static in
 * SmoothF5Config and the perspective lives in the Minecraft singleton, so reset restores both
 * before every test.
 */
package net.valrenex.smoothf5.camera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.valrenex.smoothf5.config.FollowSpace;
import net.valrenex.smoothf5.config.SmoothF5Config;
import net.valrenex.smoothf5.config.SmoothingMode;
import net.valrenex.smoothf5.config.TransitionStyle;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the controller through the stand-in camera frame by frame, in real time, as CameraMixin
 * joins it to the game.
 */
class SmoothCameraControllerTest {
    private final Level level = new Level();
    private final Entity player = new Entity(1.62F);
    /**
     * The camera the controller drives, kept across all frames of a test.
     */
    private final Camera camera = new Camera();
    /**
     * Never passed to the controller; gamePos re-runs setup on it to get the position the game
     * alone would produce.
     */
    private final Camera game = new Camera();
    private SmoothCameraController controller;

    @BeforeEach
    void reset() {
        // Every test starts from these values, because tests change the shared static fields and
        // would otherwise leak settings into the next test.
        SmoothF5Config.smoothingMode = SmoothingMode.ALWAYS;
        SmoothF5Config.followSpace = FollowSpace.ROTATION_CENTERED;
        SmoothF5Config.smoothBackView = true;
        SmoothF5Config.smoothFrontView = true;
        SmoothF5Config.posResponsiveness = 10.0F;
        SmoothF5Config.maxLagDistance = 2.0F;
        SmoothF5Config.preventWallClipping = true;
        SmoothF5Config.enableRotSmoothing = false;
        SmoothF5Config.transitionStyle = TransitionStyle.ORBIT;
        SmoothF5Config.transitionDurationMs = 500;
        SmoothF5Config.firstPersonReturnDurationMs = 500;
        controller = new SmoothCameraController();
        // The eye sits 1.62 above the feet, at (0.5, 65.62, 0.5); with yaw 0 the back view points
        // along -z.
        player.setPos(0.5, 64.0, 0.5);
        player.setYRot(0.0F);
        // A few first-person frames give the controller a settled starting state before any
        // switch.
        view(CameraType.FIRST_PERSON, 3);
    }

    private void view(CameraType type, int frames) {
        Minecraft.getInstance().options.setCameraType(type);
        frames(frames);
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            try {
                // Each frame waits at least 16 ms first, so 45 frames span at least 720 ms, longer
                // than the 500 ms durations set in reset.
                Thread.sleep(16L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Main.renderFrame(controller, camera, level, player);
        }
    }

    private void move(double dz) {
        // Eye and feet share z, so this shifts the player by dz along z while x and y stay fixed.
        player.setPos(0.5, 64.0, player.getEyePosition().z + dz);
    }

    /** Where the game alone puts the camera this frame. */
    private Vec3 gamePos() {
        CameraType type = Minecraft.getInstance().options.getCameraType();
        // Same arguments that renderFrame gives setup: detached unless first person, mirrored only
        // for the front view.
        game.setup(level, player, !type.isFirstPerson(), type.isMirrored());
        return game.getPosition();
    }

    private double fromEye() {
        return camera.getPosition().distanceTo(player.getEyePosition());
    }

    private double fromGame() {
        return camera.getPosition().distanceTo(gamePos());
    }

    @Test
    void firstPersonToBackViewAndReturnAnimate() {
        // With no walls the back view sits 4 blocks behind the eye; a distance below 3 after one
        // frame shows the switch animating instead of snapping.
        view(CameraType.THIRD_PERSON_BACK, 1);
        assertTrue(fromEye() < 3.0, "starts near the eye: " + fromEye());
        frames(45);
        assertEquals(4.0, fromEye(), 0.05);

        view(CameraType.FIRST_PERSON, 1);
        // The return to first person must also ease: still more than a block out after one frame,
        // then exactly at the eye once it ends.
        assertTrue(fromEye() > 1.0, "leaves the back view gradually: " + fromEye());
        frames(45);
        assertEquals(0.0, fromEye(), 1.0E-6);
    }

    @Test
    void backFrontSwitchOrbitsOrEasesFromTheEye() {
        for (TransitionStyle style : TransitionStyle.values()) {
            SmoothF5Config.transitionStyle = style;
            // Fifty frames let the back view settle before each style's front switch, so every
            // style starts from the same spot.
            view(CameraType.THIRD_PERSON_BACK, 50);
            view(CameraType.THIRD_PERSON_FRONT, 1);
            assertTrue(fromGame() > 1.0, style + " does not jump to the front");
            double nearest = fromEye();
            for (int i = 0; i < 45; i++) {
                frames(1);
                nearest = Math.min(nearest, fromEye());
            }
            assertEquals(0.0, fromGame(), 0.05, style.name());
            // The front view adds 180 to the player's yaw of 0, so the wrapped yaw must end near
            // ±180.
            assertEquals(180.0F, Math.abs(Mth.wrapDegrees(camera.getYRot())), 0.5F);
            // ORBIT must keep its distance from the player the whole way, while every other style
            // passes close to the eye.
            if (style == TransitionStyle.ORBIT) {
                assertTrue(nearest > 3.0, "orbits around the player: " + nearest);
            } else {
                assertTrue(nearest < 1.0, "restarts from the eye: " + nearest);
            }
        }
    }

    @Test
    void switchesSnapWhenModeOrViewForbidTransitions() {
        // MOVEMENT leaves switches unanimated, so the first frame already matches the game
        // exactly.
        SmoothF5Config.smoothingMode = SmoothingMode.MOVEMENT;
        view(CameraType.THIRD_PERSON_BACK, 1);
        assertEquals(0.0, fromGame(), 1.0E-6);

        SmoothF5Config.smoothingMode = SmoothingMode.ALWAYS;
        // Even in ALWAYS, a switch into the front view must snap once smoothFrontView is off.
        SmoothF5Config.smoothFrontView = false;
        view(CameraType.FIRST_PERSON, 3);
        view(CameraType.THIRD_PERSON_FRONT, 1);
        assertEquals(0.0, fromGame(), 1.0E-6);
    }

    @Test
    void followLagsAndCatchesUpInEachSpace() {
        for (FollowSpace space : FollowSpace.values()) {
            SmoothF5Config.followSpace = space;
            view(CameraType.THIRD_PERSON_BACK, 50);
            // Moving lags in the world and rotation-centered spaces; turning changes the offset,
            // which lags in the player-relative space.
            move(1.0);
            player.setYRot(player.getYRot() + 90.0F);
            frames(1);
            assertTrue(fromGame() > 0.3, space + " lags: " + fromGame());
            // Sixty more frames must close the gap to within 0.05.
            frames(60);
            assertEquals(0.0, fromGame(), 0.05, space.name());
        }
    }

    @Test
    void rotationSmoothingTurnsOverFramesOnlyWhenOn() {
        SmoothF5Config.enableRotSmoothing = true;
        view(CameraType.THIRD_PERSON_BACK, 50);
        player.setYRot(90.0F);
        frames(1);
        // Yaw strictly between the old and new angle after one frame shows the turn spread over
        // frames.
        assertTrue(camera.getYRot() > 1.0F && camera.getYRot() < 89.0F, "turning: " + camera.getYRot());
        frames(60);
        assertEquals(90.0F, camera.getYRot(), 1.0F);

        SmoothF5Config.enableRotSmoothing = false;
        player.setYRot(0.0F);
        frames(1);
        // Exact equality: with smoothing off, the camera takes the player's yaw unchanged.
        assertEquals(0.0F, camera.getYRot());
    }

    @Test
    void cameraStaysBetweenMinimumDistanceAndMaximumLag() {
        // Each frame the player moves 0.4 blocks, more than this 1-block lag limit allows the
        // camera to fall behind in a few frames.
        SmoothF5Config.maxLagDistance = 1.0F;
        for (FollowSpace space : new FollowSpace[] {FollowSpace.WORLD, FollowSpace.ROTATION_CENTERED}) {
            SmoothF5Config.followSpace = space;
            view(CameraType.THIRD_PERSON_BACK, 50);
            for (double step : new double[] {0.4, -0.4}) {
                for (int i = 0; i < 20; i++) {
                    move(step);
                    frames(1);
                    // Twenty steps forward and then twenty back: the camera must never come nearer
                    // than the 4-block back distance, nor more than maxLagDistance from the game's
                    // spot, within 1e-3.
                    assertTrue(fromEye() > 4.0 - 1.0E-3, space + " too close: " + fromEye());
                    assertTrue(fromGame() < 1.0 + 1.0E-3, space + " lags too far: " + fromGame());
                }
            }
        }
    }

    @Test
    void wallPullsTheCameraInFrontOfIt() {
        // A wall across z = -2..-1; the camera's ideal spot, four blocks behind, lies beyond it.
        for (int x = -3; x <= 3; x++) {
            for (int y = 62; y <= 68; y++) {
                // These unit cubes fill z from -2 to -1 and y from 62 to 69, covering the eye
                // height 65.62.
                level.setSolid(x, y, -2);
            }
        }
        // The eye starts at z 5.5, so the game's camera at z 1.5 is clear of the wall face at z
        // -1.
        player.setPos(0.5, 64.0, 5.5);
        view(CameraType.THIRD_PERSON_BACK, 50);
        // Backing toward the wall: the smoothed camera trails the eye and would sink into it.
        for (int i = 0; i < 25; i++) {
            // After 25 steps the eye is at z 0.5; the game's ray stops at the wall face after 1.5
            // blocks, and the lagging camera must not cross that face.
            move(-0.2);
            frames(1);
            assertTrue(camera.getPosition().z > -1.0, "inside the wall: " + camera.getPosition());
        }
    }

    @Test
    void teleportSnapsButShortMoveGlides() {
        view(CameraType.THIRD_PERSON_BACK, 50);
        // A 3-block step must still glide, while the 20-block step below must snap onto the game's
        // spot in one frame.
        move(3.0);
        frames(1);
        assertTrue(fromGame() > 0.3, "glides: " + fromGame());

        move(20.0);
        frames(1);
        assertEquals(0.0, fromGame(), 1.0E-6);
    }

    @Test
    void neverModeAndFirstPersonLeaveTheGameCamera() {
        // In first person the camera must equal the eye exactly, just as the game places it.
        assertEquals(0.0, fromGame(), 1.0E-9);

        SmoothF5Config.smoothingMode = SmoothingMode.NEVER;
        // NEVER must leave every frame exactly as the game made it, through movement and turning,
        // with the yaw equal to the player's because the back view is not mirrored.
        view(CameraType.THIRD_PERSON_BACK, 1);
        for (int i = 0; i < 10; i++) {
            move(0.3);
            player.setYRot(player.getYRot() + 10.0F);
            frames(1);
            assertEquals(0.0, fromGame(), 1.0E-9);
            assertEquals(player.getYRot(), camera.getYRot());
        }
    }
}
