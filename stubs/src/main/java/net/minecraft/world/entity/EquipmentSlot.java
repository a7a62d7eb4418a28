// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EquipmentSlot, written for this project from the mod's calls.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
