// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction, written for this project from the mod's calls.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    public int m_122429_() { return dx; }

    public int m_122430_() { return dy; }

    public int m_122431_() { return dz; }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH;
            case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** Host: the horizontal direction an entity with this yaw (degrees, 0 = south, 90 = west) faces. */
    public static Direction fromYaw(double yaw) {
        int q = (int) Math.floor(((yaw % 360 + 360) % 360 + 45) / 90) & 3;
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[q];
    }

    public String getName() { return name().toLowerCase(); }
}
