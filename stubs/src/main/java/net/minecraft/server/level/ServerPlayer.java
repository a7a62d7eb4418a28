// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer, written for this project from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private final MinecraftServer server;
    public final String name;
    /** Host: operator level for commands (0-4). */
    public int permissionLevel;
    /** Host: the same player's copy on the client, if a client plays it. */
    public Player clientPlayer;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    public PlayerAdvancements m_8960_() { return advancements; }

    public void m_213846_(Component message) { chat.add(message); }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    @Override public MinecraftServer m_20194_() { return server; }

    /** Host: a command source speaking as this player. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, m_284548_(), m_20182_(), permissionLevel);
    }

    /** Host: set the game mode's creative flag (creative players build instantly and keep items). */
    public void setCreative(boolean creative) { m_150110_().f_35937_ = creative; }

    // ---- host: what a player does with the mouse (client side first, then the server, as the game does) ----

    /** Right-click a block: the block's use(), on the client copy and then on the server. */
    public InteractionResult useBlock(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos, Direction.UP);
        if (clientPlayer != null) {
            Level cl = clientPlayer.m_9236_();
            cl.m_8055_(pos).m_60734_().m_6227_(cl.m_8055_(pos), cl, pos, clientPlayer, InteractionHand.MAIN_HAND, hit);
        }
        BlockState state = level.m_8055_(pos);
        return state.m_60734_().m_6227_(state, level, pos, this, InteractionHand.MAIN_HAND, hit);
    }

    /** Right-click the air with the held item: the item's use(), client copy first; nothing while it cools down. */
    public InteractionResult useItem(InteractionHand hand) {
        if (m_36335_().isOnCooldown(m_21120_(hand).m_41720_())) return InteractionResult.PASS;
        if (clientPlayer != null) m_21120_(hand).m_41720_().m_7203_(clientPlayer.m_9236_(), clientPlayer, hand);
        return m_21120_(hand).m_41720_().m_7203_(level, this, hand).result();
    }

    /** Place the held block item at pos, facing this player; false if the hand holds no block. */
    public boolean placeBlock(BlockPos pos) {
        ItemStack stack = m_21205_();
        if (!(stack.m_41720_() instanceof BlockItem item)) return false;
        BlockState state = item.getBlock().m_5573_(new BlockPlaceContext(level, this, InteractionHand.MAIN_HAND, pos));
        if (state == null || !level.m_7731_(pos, state, 11)) return false;
        item.getBlock().m_6402_(level, pos, level.m_8055_(pos), this, stack);
        if (!m_7500_()) stack.m_41774_(1);
        return true;
    }

    /** Break the block at pos as this player (no loot tables here: only what the block itself drops). */
    public boolean breakBlock(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_60800_(level, pos) < 0) return false;
        state.m_60734_().m_5707_(level, pos, state, this);
        return level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
    }
}
