/*
 * On a server-side right-click, asks FaultSystem.nearest for the closest fault near the player's x
 * and z, with a limit of 1500.0. If a hit is found, the chat message gives its truncated distance,
 * an eight-point compass direction from SeismicMath, and a strike angle; otherwise it reports that
 * nothing was found. Either way the item is then registered with 20 on the tracker returned by
 * m_36335_.
 */
package com.syrerex.seismica.item;

import com.syrerex.seismica.core.FaultSystem;
import com.syrerex.seismica.core.SeismicMath;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Right-click: reports the nearest fault strand and its strike. Dimension-agnostic. */
public class FaultScannerItem extends Item {

    public FaultScannerItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client skips the query and the message, so the scan and its text come only from the
        // server.
        if (level instanceof ServerLevel sl) {
            Optional<FaultSystem.FaultHit> hit =
                    FaultSystem.nearest(sl.m_7328_(), player.m_20185_(), player.m_20189_(), 1500.0);
            if (hit.isPresent()) {
                FaultSystem.FaultHit h = hit.get();
                double bearing = SeismicMath.bearingDeg(player.m_20185_(), player.m_20189_(), h.x(), h.z());
                String dir = SeismicMath.compass8(bearing);
                // atan2 gives an angle in (-180, 180], and Java's % keeps the sign, so (a % 180 +
                // 180) % 180 folds it into [0, 180): a strike vector of (-1, -1) gives -135, then
                // 45, the same as (1, 1).
                int strike = (int) ((Math.toDegrees(Math.atan2(h.strikeZ(), h.strikeX()))
                        % 180.0 + 180.0) % 180.0);
                player.m_5661_(Component.m_237110_("item.seismica.fault_scanner.found",
                        (int) h.dist(), Component.m_237115_("seismica.dir." + dir), strike), false);
            } else {
                player.m_5661_(Component.m_237115_("item.seismica.fault_scanner.none"), false);
            }
            player.m_36335_().m_41524_(this, 20);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
