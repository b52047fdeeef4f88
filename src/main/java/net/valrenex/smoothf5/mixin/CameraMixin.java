/*
 * Joins SmoothCameraController to the game's camera: one controller per camera, its head hook at
 * the start of each frame's setup and its tail hook after the camera is aligned with the entity.
 */
package net.valrenex.smoothf5.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.valrenex.smoothf5.camera.SmoothCameraController;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {
    @Unique
    private final SmoothCameraController smoothf5$controller = new SmoothCameraController();

    @Inject(method = "setup", at = @At("HEAD"))
    private void smoothf5$onSetupHead(Level level, Entity entity, boolean detached, boolean mirrored,
                                      CallbackInfo ci) {
        smoothf5$controller.onUpdateHead((Camera) (Object) this);
    }

    /**
     * moveDelta is the offset from the entity's eye to where the game put the camera.
     */
    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void smoothf5$onAlignWithEntityTail(boolean mirrored, CallbackInfo ci) {
        Camera camera = (Camera) (Object) this;
        smoothf5$controller.onAlignWithEntityTail(camera,
                camera.getPosition().subtract(camera.entity().getEyePosition()));
    }
}
