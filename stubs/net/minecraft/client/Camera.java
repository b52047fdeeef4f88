/*
 * Stand-in for the game's Camera (the game is not served here). Each frame, setup places the
 * camera at the entity's eye, turns it to the entity's angles (turned round for the front view)
 * and, for a detached view, moves it back up to four blocks, stopping at the first solid block.
 * It implements CameraAccessor in place of the loader applying that accessor mixin.
 */
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.valrenex.smoothf5.mixin.CameraAccessor;

public class Camera implements CameraAccessor {
    private static final double DETACHED_DISTANCE = 4.0;

    private Level level;
    private Entity entity;
    private boolean detached;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;

    public void setup(Level level, Entity entity, boolean detached, boolean mirrored) {
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        alignWithEntity(mirrored);
    }

    private void alignWithEntity(boolean mirrored) {
        setRotation(entity.getYRot() + (mirrored ? 180.0F : 0.0F), mirrored ? -entity.getXRot() : entity.getXRot());
        setPosition(entity.getEyePosition());
        if (detached) {
            double yaw = Math.toRadians(yRot);
            double pitch = Math.toRadians(xRot);
            Vec3 back = new Vec3(Math.sin(yaw) * Math.cos(pitch), Math.sin(pitch), -Math.cos(yaw) * Math.cos(pitch));
            HitResult hit = level.clip(new ClipContext(position, position.add(back.scale(DETACHED_DISTANCE)),
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            setPosition(hit.getLocation());
        }
    }

    protected void setPosition(Vec3 position) {
        this.position = position;
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public Level getLevel() {
        return level;
    }

    public Entity entity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }

    public void callSetPosition(Vec3 position) {
        setPosition(position);
    }

    public void callSetRotation(float yRot, float xRot) {
        setRotation(yRot, xRot);
    }
}
