/*
 * Gives the controller the camera's position, angles and level, and its protected setters.
 */
package net.valrenex.smoothf5.mixin;

import net.minecraft.client.Camera;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Camera.class)
public interface CameraAccessor {
    @Accessor("position")
    Vec3 getPosition();

    @Accessor("yRot")
    float getYRot();

    @Accessor("xRot")
    float getXRot();

    @Accessor("level")
    Level getLevel();

    @Invoker("setPosition")
    void callSetPosition(Vec3 position);

    /**
     * Yaw comes before pitch, both in degrees, in the same order as Camera.setRotation.
     */
    @Invoker("setRotation")
    void callSetRotation(float yRot, float xRot);
}
