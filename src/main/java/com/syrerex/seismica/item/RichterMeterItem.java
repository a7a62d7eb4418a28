/*
 * On a server-side right-click, asks the level's EarthquakeManager for the strongest quake at the
 * player's x, z and game time. It shows an action-bar reading only when a quake exists, passes
 * SeismicMath.isDetectable and reports P-wave arrival in its sample; every other case shows the
 * idle message. sendReading derives a revision level from elapsed time and feeds it, together with
 * METER_ACCURACY, to the magnitude and epicentre-offset estimates.
 */
package com.syrerex.seismica.item;

import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Right-click: estimated magnitude, epicentral distance and intensity of the strongest quake here. */
public class RichterMeterItem extends Item {

    /** Instrument accuracy passed to the magnitude and epicentre-distance estimates. */
    public static final double METER_ACCURACY = 0.05;

    public RichterMeterItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level instanceof ServerLevel sl) {
            EarthquakeManager mgr = EarthquakeManager.get(sl);
            EarthquakeManager.Strongest st = mgr.strongestAt(
                    player.m_20185_(), player.m_20189_(), sl.m_46467_());
            // A null quake passes this first test and is then sent to idle by the inner null
            // check, so no quake, an undetectable quake and a wave not yet arrived all end in the
            // same message.
            if (st.quake() == null || SeismicMath.isDetectable(st.quake().id, st.quake().magnitude)) {
                if (st.quake() != null && st.sample().pArrived()) {
                    sendReading(player, st, sl.m_46467_());
                } else {
                    player.m_5661_(Component.m_237115_("item.seismica.richter_meter.idle"), true);
                }
            } else {
                player.m_5661_(Component.m_237115_("item.seismica.richter_meter.idle"), true);
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /** Action-bar reading of the intensity, estimated magnitude and estimated distance of a quake. */
    public static void sendReading(Player p, EarthquakeManager.Strongest st, long now) {
        Earthquake q = st.quake();
        // sendReading dereferences st.quake() right away, so callers must pass a non-null quake;
        // the distance counts only horizontal x and z.
        double d = Math.hypot(p.m_20185_() - q.x, p.m_20189_() - q.z);
        // How long the quake has been on record approximates how refined the estimate is.
        int revision = (int) Math.min(8, Math.max(0, (now - q.startTime) / 70));
        float estMag = SeismicMath.estimatedMagnitude(q.id, q.magnitude, revision, METER_ACCURACY);
        double distErr = SeismicMath.estimatedEpicentreOffset(q.id, revision, METER_ACCURACY, 0);
        // Only half the offset is added to the true distance, and negatives clamp to 0: d = 120
        // with an offset of -300 gives -30, shown as 0.
        int estDist = (int) Math.max(0, d + distErr * 0.5);
        p.m_5661_(Component.m_237110_("item.seismica.richter_meter.reading",
                SeismicMath.mmiRoman(st.sample().mmi()),
                String.format("%.1f", estMag),
                estDist), true);
    }
}
