/*
 * Tracks a damper's integrity, which quake stress drains through absorb and iron ingots restore
 * through interact. At zero the damper breaks: its ACTIVE state is cleared, it explodes, and it
 * sparks periodically until repaired. Capacity, radius and repair size come from arrays indexed by
 * the tier of the current block. The entity registers with the level's EarthquakeManager on load
 * and unregisters on removal or chunk unload, and integrity is saved and synced through one tag.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Seismic Damper — an integrity-based shock absorber. Each damper has a private
 * "integrity pool" drained by quake stress it absorbs; once it runs out the
 * damper breaks (repairable with iron ingots). Higher tiers have more HP + more range.
 */
public class SeismicDamperBlockEntity extends BlockEntity {

    /**
     * The arrays are indexed directly by tier, so slot 0 is a placeholder. Tier 2, for example,
     * has 1500 integrity, a 32-block radius and 350 per repair.
     */
    private static final int[] MAX_INTEGRITY = {0, 600, 1500, 3500, 8000}; // tier 1..4
    private static final int[] RADIUS = {0, 16, 32, 48, 64};
    private static final int[] REPAIR_AMOUNT = {0, 150, 350, 800, 1600};

    private int integrity;

    public SeismicDamperBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEISMIC_DAMPER.get(), pos, state);
        // A new damper starts at full integrity for its tier, or for tier 1 if the block is not a
        // SeismicDamperBlock; saved data may overwrite this.
        int t = state.m_60734_() instanceof SeismicDamperBlock d ? d.tier : 1;
        this.integrity = MAX_INTEGRITY[t];
    }

    public int tier() {
        return m_58900_().m_60734_() instanceof SeismicDamperBlock d ? d.tier : 1;
    }

    public int radius() {
        return RADIUS[tier()];
    }

    public int maxIntegrity() {
        return MAX_INTEGRITY[tier()];
    }

    public int integrity() {
        return integrity;
    }

    public boolean isOperational() {
        return integrity > 0;
    }

    public void setIntegrity(int value) {
        // Clamps into 0..maxIntegrity, so 2000 on tier 2 becomes 1500. Unlike absorb, reaching 0
        // here only clears ACTIVE and sets off no explosion.
        this.integrity = Math.max(0, Math.min(maxIntegrity(), value));
        m_6596_();
        if (f_58857_ instanceof ServerLevel sl) {
            boolean active = integrity > 0;
            // The state is rewritten only when ACTIVE disagrees with integrity. The block update
            // after it always runs, so clients re-render the new value.
            if (m_58900_().m_61143_(SeismicDamperBlock.ACTIVE) != active) {
                sl.m_7731_(f_58858_, m_58900_().m_61124_(SeismicDamperBlock.ACTIVE, active), 3);
            }
            sl.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); // sync render
        }
    }

    private Item repairItem() {
        return Items.f_42416_;
    }

    // ---- register / unregister ----
    @Override
    public void onLoad() {
        super.onLoad();
        // The entity itself is registered, while both unregister paths below remove it by
        // position.
        if (f_58857_ instanceof ServerLevel sl) EarthquakeManager.get(sl).registerDamper(this);
    }

    @Override
    public void m_7651_() {
        if (f_58857_ instanceof ServerLevel sl) EarthquakeManager.get(sl).unregisterDamper(f_58858_);
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        if (f_58857_ instanceof ServerLevel sl) EarthquakeManager.get(sl).unregisterDamper(f_58858_);
        super.onChunkUnloaded();
    }

    /** Absorb `cost` integrity from a quake reaching this damper. */
    public void absorb(int cost) {
        // Broken dampers ignore further stress. The cost is floored at 0, so 200 against 150 left
        // gives 0 and calls breakDamper once, because later calls return early here.
        if (integrity <= 0) return;
        integrity = Math.max(0, integrity - cost);
        m_6596_();
        if (f_58857_ instanceof ServerLevel sl) sl.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        if (integrity == 0 && f_58857_ instanceof ServerLevel sl) breakDamper(sl);
    }

    private void breakDamper(ServerLevel sl) {
        // Pitch falls and power rises with tier, for example pitch 0.3 and power 5.0 at tier 4.
        // Tier 1 takes the default of 1.0 for both.
        sl.m_7731_(f_58858_, m_58900_().m_61124_(SeismicDamperBlock.ACTIVE, false), 3);
        // mechanical cracks + an explosion — deeper and heavier in higher tiers
        float pitch = switch (tier()) {
            case 2 -> 0.8f; case 3 -> 0.5f; case 4 -> 0.3f; default -> 1.0f;
        };
        sl.m_5594_(null, f_58858_, SoundEvents.f_12025_, SoundSource.BLOCKS, 1.2f, pitch);
        sl.m_5594_(null, f_58858_, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.0f, pitch);
        float power = switch (tier()) {
            case 2 -> 2.0f; case 3 -> 3.5f; case 4 -> 5.0f; default -> 1.0f;
        };
        sl.m_254849_(null, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5,
                power, Level.ExplosionInteraction.NONE);
    }

    // ---- interaction: repair with iron ingots, otherwise show status ----
    public void interact(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_150930_(repairItem())) {
            // A full damper only reports its maximum and returns before any ingot is taken.
            if (integrity >= maxIntegrity()) {
                player.m_5661_(Component.m_237110_(
                        "block.seismica.seismic_damper.full", maxIntegrity()), true);
                return;
            }
            // One ingot is taken unless the player's m_150110_().f_35937_ flag is set.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            // This is read before the repair is added, so ACTIVE is restored only when this repair
            // revives a broken damper. The repair is capped, so 3000 plus 800 on tier 3 gives
            // 3500.
            boolean wasDead = integrity <= 0;
            integrity = Math.min(maxIntegrity(), integrity + REPAIR_AMOUNT[tier()]);
            m_6596_();
            if (f_58857_ instanceof ServerLevel sl) sl.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            if (wasDead && f_58857_ != null) {
                f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(SeismicDamperBlock.ACTIVE, true), 3);
            }
            if (f_58857_ != null) {
                f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11671_, SoundSource.BLOCKS, 0.7f, 1.2f);
            }
            player.m_5661_(Component.m_237110_("block.seismica.seismic_damper.repaired",
                    integrity, maxIntegrity()), true);
        } else {
            // The long product comes before the division so integer division yields a whole
            // percentage, for example 1125 of 1500 gives 75.
            int pct = maxIntegrity() == 0 ? 0 : (int) (100L * integrity / maxIntegrity());
            player.m_5661_(Component.m_237110_("block.seismica.seismic_damper.status",
                    tier(), pct, radius()), true);
        }
    }

    // ---- tick: broken dampers spark ----
    public static void serverTick(Level level, BlockPos pos, BlockState state, SeismicDamperBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        // Broken dampers emit two particles above the block whenever m_46467_() is a multiple of
        // 30.
        if (be.integrity <= 0 && sl.m_46467_() % 30 == 0) {
            sl.m_8767_(ParticleTypes.f_123777_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.1,
                    pos.m_123343_() + 0.5, 2, 0.15, 0.05, 0.15, 0.01);
        }
    }

    // ---- persistence + sync ----
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("integrity", integrity);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Without the key, the full integrity set by the constructor is kept.
        if (tag.m_128441_("integrity")) this.integrity = tag.m_128451_("integrity");
    }

    public CompoundTag m_5995_() { // getUpdateTag
        CompoundTag tag = new CompoundTag();
        // Reuses the save method, so clients receive the same integrity key that m_142466_ reads.
        m_183515_(tag);
        return tag;
    }

    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
