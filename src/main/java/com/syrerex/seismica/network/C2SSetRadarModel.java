/*
 * Handles a client request to switch one radar block between its two models, charging items from
 * the player's inventory on the server. The client builds the message with a position and a target
 * flag, and encode and decode carry them across. handle runs the work on the server's main thread,
 * where it checks the sender, the chunk, the reach and the block entity before charging.
 * takeDiamonds pays all or nothing, and the model changes only after payment succeeds.
 */
package com.syrerex.seismica.network;

import com.syrerex.seismica.block.SeismicRadarBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/** Client sets a Radar's Basic/Pro model. Each switch costs diamonds (server enforces). */
public class C2SSetRadarModel {
    private final BlockPos pos;
    private final boolean pro;

    public C2SSetRadarModel(BlockPos pos, boolean pro) { this.pos = pos; this.pro = pro; }

    /**
     * The position is written before the flag, and decode must read them back in that same order.
     */
    public void encode(FriendlyByteBuf buf) { buf.m_130064_(pos); buf.writeBoolean(pro); }
    public static C2SSetRadarModel decode(FriendlyByteBuf buf) { return new C2SSetRadarModel(buf.m_130135_(), buf.readBoolean()); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no inventory to charge, so the request is dropped.
            if (player == null) return;
            // Refuses positions in chunks that are not loaded, so a position sent by the client is
            // never looked up there.
            if (!player.m_9236_().m_46749_(pos)) return;
            // Distance is measured to the block's centre (+0.5 on each axis), so reach is the same
            // from every side; beyond 64.0 the request is dropped.
            if (player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 64.0) return;
            BlockEntity be = player.m_9236_().m_7702_(pos);
            if (!(be instanceof SeismicRadarBlockEntity radar)) return;
            if (radar.isProModel() == pro) return;               // already this model — no re-charge
            // Switching to Pro costs 5 and back to Basic costs 1, so a Basic radar sent pro=true
            // is charged 5.
            int cost = pro ? 5 : 1;
            // The ability flag is checked first, so when it is set takeDiamonds never runs and
            // nothing is taken.
            if (!player.m_150110_().f_35937_ && !takeDiamonds(player, cost)) {
                player.m_5661_(Component.m_237110_("message.seismica.model_cost", cost), true);
                return;
            }
            // Reached only after payment or the exemption, so the model never changes unpaid.
            radar.setProModel(pro);
            player.m_5661_(Component.m_237115_(pro ? "message.seismica.model_pro_on" : "message.seismica.model_basic_on"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Take {@code count} diamonds from the player's inventory; false if they don't have enough. */
    private static boolean takeDiamonds(ServerPlayer player, int count) {
        int found = 0;
        Inventory inv = player.m_150109_();
        // The first pass only counts, so a player who is short loses nothing.
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(Items.f_42415_)) found += inv.m_8020_(i).m_41613_();
        if (found < count) return false;
        int left = count;
        // The second pass takes from slots in index order and stops once the cost is met; for a
        // cost of 5 with stacks of 3 and 4, the first stack is emptied and the second drops to 2.
        for (int i = 0; i < inv.m_6643_() && left > 0; i++) {
            ItemStack st = inv.m_8020_(i);
            if (st.m_150930_(Items.f_42415_)) { int take = Math.min(left, st.m_41613_()); st.m_41774_(take); left -= take; }
        }
        return true;
    }
}
