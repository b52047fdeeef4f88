/*
 * Stand-in for the game's Level (the game is not served here): a set of solid full blocks, and a
 * ray cast that returns the nearest point where a segment enters one of them.
 */
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    private record BlockPos(int x, int y, int z) {}

    private final Set<BlockPos> solidBlocks = new HashSet<>();

    public void setSolid(int x, int y, int z) {
        solidBlocks.add(new BlockPos(x, y, z));
    }

    public HitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 delta = context.getTo().subtract(from);
        double nearest = Double.POSITIVE_INFINITY;
        for (BlockPos pos : solidBlocks) {
            nearest = Math.min(nearest, entryFraction(from, delta, pos));
        }
        if (nearest > 1.0) {
            return new HitResult(HitResult.Type.MISS, context.getTo());
        }
        return new HitResult(HitResult.Type.BLOCK, from.add(delta.scale(nearest)));
    }

    /** Slab test of the segment against the unit cube at pos; infinity when it misses. */
    private static double entryFraction(Vec3 from, Vec3 delta, BlockPos pos) {
        double[] start = {from.x, from.y, from.z};
        double[] dir = {delta.x, delta.y, delta.z};
        int[] min = {pos.x(), pos.y(), pos.z()};
        double enter = 0.0;
        double exit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(dir[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > min[axis] + 1) {
                    return Double.POSITIVE_INFINITY;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / dir[axis];
            double t2 = (min[axis] + 1 - start[axis]) / dir[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? enter : Double.POSITIVE_INFINITY;
    }
}
