// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity, written for this project from the mod's calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A thing in the level with a position, a motion and simple ground physics. */
public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.m_216327_();
    protected Level level;
    protected double x, y, z;
    protected Vec3 motion = Vec3.ZERO;
    protected boolean onGround;
    protected float yRot;
    protected float width = 0.6f, height = 1.8f;
    private boolean removed;
    /** hurtMarked: the motion changed and must be sent to the client. */
    public boolean f_19864_;
    /** Host: the entity is crouching. */
    public boolean crouching;
    /** Host: gravity does not pull it (flying). */
    public boolean noGravity;

    protected Entity(Level level) { this.level = level; }

    public Level m_9236_() { return level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public Vec3 m_20184_() { return motion; }

    public void m_20334_(double mx, double my, double mz) { motion = new Vec3(mx, my, mz); }

    public void m_5997_(double dx, double dy, double dz) { motion = motion.add(dx, dy, dz); }

    public boolean m_20096_() { return onGround; }

    public UUID m_20148_() { return uuid; }

    public int m_19879_() { return id; }

    public boolean m_6144_() { return crouching; }

    public boolean m_5833_() { return false; }

    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    public MinecraftServer m_20194_() { return level.getServer(); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_146908_() { return yRot; }

    public RandomSource m_217043_() { return random; }

    public boolean m_6063_() { return true; }

    public void m_246847_(double dx, double dy, double dz) { setPos(x + dx, y + dy, z + dz); }

    // ---- host ----
    public void setPos(double px, double py, double pz) { x = px; y = py; z = pz; }

    public void setYRot(float yaw) { yRot = yaw; }

    public void setLevel(Level level) { this.level = level; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public boolean isAlive() { return !removed; }

    /** One tick of motion: gravity, landing on the first solid block below, friction. */
    public void tick() {
        // Only the block holding the new feet is tested for landing, and sideways moves pass
        // through blocks, unlike Minecraft's collision: from y 70 with motion 0, ny is 69.92, so a
        // solid block at 69 sets y back to 70.
        double my = noGravity ? motion.f_82480_ : motion.f_82480_ - 0.08;
        double ny = y + my;
        onGround = false;
        if (my <= 0) {
            BlockPos below = BlockPos.m_274561_(x, ny, z);
            if (level.m_8055_(below).blocksMotion()) {
                ny = below.m_123342_() + 1;
                my = 0;
                onGround = true;
            }
        }
        x += motion.f_82479_;
        z += motion.f_82481_;
        y = ny;
        double friction = onGround ? 0.546 : 0.91;
        motion = new Vec3(motion.f_82479_ * friction, my * 0.98, motion.f_82481_ * friction);
        // Living entities are discarded here too, where Minecraft hurts them below the world
        // instead.
        if (y < level.m_141937_() - 64) discard();
    }
}
