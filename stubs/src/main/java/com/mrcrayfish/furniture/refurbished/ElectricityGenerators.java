// Stand-in for the Refurbished Furniture mod's light/dark electricity generators (block and block entity), written for
// this project from how Seismica reaches them: registry ids refurbished_furniture:{light,dark}_electricity_generator,
// a boolean field "enabled" and a togglePower() method. Installed only when a run or test asks for it.
package com.mrcrayfish.furniture.refurbished;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;

public final class ElectricityGenerators {
    private ElectricityGenerators() {}

    public static final String MODID = "refurbished_furniture";
    public static Block LIGHT, DARK;
    public static BlockEntityType<GeneratorBlockEntity> TYPE;

    /** Register the two generators and report the mod as loaded (once). */
    public static synchronized void install() {
        if (LIGHT != null) return;
        LIGHT = register("light_electricity_generator");
        DARK = register("dark_electricity_generator");
        TYPE = BuiltInRegistries.BLOCK_ENTITY_TYPE.register(new ResourceLocation(MODID, "electricity_generator"),
                BlockEntityType.Builder.<GeneratorBlockEntity>m_155273_(GeneratorBlockEntity::new, LIGHT, DARK).m_58966_(null));
        ModList.get().add(MODID);
    }

    private static Block register(String name) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(MODID, name),
                new GeneratorBlock(BlockBehaviour.Properties.m_284310_().m_60978_(3f)));
    }

    public static class GeneratorBlock extends BaseEntityBlock {
        GeneratorBlock(BlockBehaviour.Properties p) { super(p); }

        @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new GeneratorBlockEntity(pos, state); }
    }

    public static class GeneratorBlockEntity extends BlockEntity {
        private boolean enabled = true;
        /** How many times the power was switched. */
        public int toggles;

        public GeneratorBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

        public boolean isEnabled() { return enabled; }

        public void togglePower() {
            enabled = !enabled;
            toggles++;
        }
    }
}
