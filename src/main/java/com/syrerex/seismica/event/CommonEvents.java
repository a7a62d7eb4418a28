/*
 * Static Forge event handlers, registered for the seismica mod by the class annotation, connect
 * game events to the quake system. At the end of each server-side level tick, a level that passes
 * EarthquakeManager.isWhitelisted has its manager ticked. On login and on dimension change, the
 * same whitelist gate decides whether the manager of the player's current level pushes its state
 * with syncAllTo. Command registration is handed to SeismicaCommand, and hurt events of three
 * damage types are reduced while a HardHatItem is worn on the head.
 */
package com.syrerex.seismica.event;

import com.syrerex.seismica.command.SeismicaCommand;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.item.HardHatItem;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "seismica")
public final class CommonEvents {

    private CommonEvents() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Level ticks fire in both START and END phases and on both logical sides, so this filter
        // runs the quake step once per tick, on the server only.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;
        // The pattern binds the ServerLevel that EarthquakeManager.get and tick require.
        if (!(event.level instanceof ServerLevel level)) return;
        if (!EarthquakeManager.isWhitelisted(level)) return;
        EarthquakeManager.get(level).tick(level);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        SeismicaCommand.register(event.getDispatcher());
    }

    /** A worn hard hat cuts damage of these types to 30%. */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Only the three listed damage types are reduced; any other source returns here with the
        // amount untouched.
        if (!(event.getSource().m_276093_(DamageTypes.f_268659_)
                || event.getSource().m_276093_(DamageTypes.f_268526_)
                || event.getSource().m_276093_(DamageTypes.f_268513_))) {
            return;
        }
        LivingEntity entity = event.getEntity();
        ItemStack helmet = entity.m_6844_(EquipmentSlot.HEAD);
        if (helmet.m_41720_() instanceof HardHatItem) {
            // Example: a 10.0 hit becomes 3.0.
            event.setAmount(event.getAmount() * 0.30F);
            // the hat takes durability damage for the absorbed hit
            helmet.m_41622_(2, entity, e -> e.m_21166_(EquipmentSlot.HEAD));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // syncTo runs before the messages and returns early by itself for a non-ServerPlayer.
        syncTo(event.getEntity());
        if (event.getEntity() instanceof ServerPlayer sp) {
            sp.m_213846_(Component.m_237115_("message.seismica.welcome").m_130940_(ChatFormatting.GOLD));
            sp.m_213846_(Component.m_237115_("message.seismica.beta").m_130940_(ChatFormatting.YELLOW));
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // syncTo reads the player's level again, so after a change the state comes from the
        // manager of the level the player is now in.
        syncTo(event.getEntity());
    }

    private static void syncTo(Player player) {
        if (!(player instanceof ServerPlayer sp)) return;
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;
        // Applies the same gate as onLevelTick, so only levels whose managers are ticked send
        // state to players.
        if (!EarthquakeManager.isWhitelisted(level)) return;
        EarthquakeManager.get(level).syncAllTo(sp);
    }
}
