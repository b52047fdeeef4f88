/*
 * Stand-in for the game's Entity (the game is not served here): a position, an eye height and the
 * look angles in degrees.
 */
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private final float eyeHeight;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;

    public Entity(float eyeHeight) {
        this.eyeHeight = eyeHeight;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getEyePosition() {
        return position.add(0.0, eyeHeight, 0.0);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }
}
