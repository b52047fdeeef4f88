/*
 * Stand-in for the game's client main and its mod loaders (none is served here); this is the
 * README's start example. It creates the entry points as Fabric and NeoForge would, which loads
 * config/smooth_f5.json, then runs real-time frames of the stand-in camera over a scripted walk:
 * perspective switches, movement, turning, backing into a wall and a teleport. No loader applies
 * CameraMixin here, so renderFrame makes its two controller calls in its place.
 */
package net.minecraft.client.main;

import java.util.Locale;
import java.util.function.IntConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.valrenex.smoothf5.camera.SmoothCameraController;
import net.valrenex.smoothf5.fabric.ExampleModFabric;
import net.valrenex.smoothf5.fabric.SmoothF5Client;
import net.valrenex.smoothf5.neoforge.SmoothF5ModNeoForge;

public final class Main {
    private static final long FRAME_MS = 16L;

    private static final Level LEVEL = new Level();
    private static final Entity PLAYER = new Entity(1.62F);
    private static final Camera CAMERA = new Camera();
    private static final SmoothCameraController CONTROLLER = new SmoothCameraController();
    private static int frame;

    private Main() {}

    public static void main(String[] args) throws InterruptedException {
        new ExampleModFabric().onInitialize();
        new SmoothF5Client().onInitializeClient();
        new SmoothF5ModNeoForge();

        // A wall of blocks across z = 5..6, behind the player who starts at z = 10.5 facing +z.
        for (int x = -3; x <= 3; x++) {
            for (int y = 64; y <= 68; y++) {
                LEVEL.setSolid(x, y, 5);
            }
        }
        PLAYER.setPos(0.5, 64.0, 10.5);

        run("first person", CameraType.FIRST_PERSON, 10, i -> {});
        run("switch to back view", CameraType.THIRD_PERSON_BACK, 25, i -> {});
        run("walk forward", CameraType.THIRD_PERSON_BACK, 30, i -> move(0.1));
        run("stand still", CameraType.THIRD_PERSON_BACK, 30, i -> {});
        run("turn right", CameraType.THIRD_PERSON_BACK, 15, i -> PLAYER.setYRot(PLAYER.getYRot() + 6.0F));
        run("turn back", CameraType.THIRD_PERSON_BACK, 15, i -> PLAYER.setYRot(PLAYER.getYRot() - 6.0F));
        run("switch to front view", CameraType.THIRD_PERSON_FRONT, 25, i -> {});
        run("switch to back view", CameraType.THIRD_PERSON_BACK, 25, i -> {});
        run("back into the wall", CameraType.THIRD_PERSON_BACK, 40, i -> move(-0.15));
        run("teleport 50 blocks", CameraType.THIRD_PERSON_BACK, 10, i -> {
            if (i == 0) {
                move(50.0);
            }
        });
        run("return to first person", CameraType.FIRST_PERSON, 20, i -> {});
    }

    /**
     * One frame of the game's camera setup, with the controller called where CameraMixin's hooks
     * sit: at the head of setup, and at the tail of the alignment with the entity, which ends
     * setup.
     */
    public static void renderFrame(SmoothCameraController controller, Camera camera, Level level, Entity player) {
        CameraType type = Minecraft.getInstance().options.getCameraType();
        controller.onUpdateHead(camera);
        camera.setup(level, player, !type.isFirstPerson(), type.isMirrored());
        controller.onAlignWithEntityTail(camera, camera.getPosition().subtract(player.getEyePosition()));
    }

    private static void move(double dz) {
        PLAYER.setPos(0.5, 64.0, PLAYER.getEyePosition().z + dz);
    }

    private static void run(String phase, CameraType type, int frames, IntConsumer input) throws InterruptedException {
        System.out.println("-- " + phase);
        Minecraft.getInstance().options.setCameraType(type);
        for (int i = 0; i < frames; i++) {
            input.accept(i);
            renderFrame(CONTROLLER, CAMERA, LEVEL, PLAYER);
            if (frame++ % 5 == 0 || i == frames - 1) {
                System.out.printf(Locale.ROOT, "%4d %-18s eye %s camera %s yaw %6.1f pitch %5.1f%n", frame,
                        type, PLAYER.getEyePosition(), CAMERA.getPosition(), CAMERA.getYRot(), CAMERA.getXRot());
            }
            Thread.sleep(FRAME_MS);
        }
    }
}
