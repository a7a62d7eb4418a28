/*
 * Runs a per-block radar on the server. After a distance-based delay it lists earthquakes from
 * EarthquakeManager that are within range, and it refines their magnitude, depth and epicentre
 * estimates through numbered revisions. It also tracks nearby StationRegistry entries with their
 * current shaking, and fills a top-down colour map a few rows at a time. serverTick is the only
 * driver: it changes contacts, stationMarks, mapColors and detectDue, and sets dirty. State is
 * pushed to clients only when dirty is set and a player is near. One NBT writer serves saving, the
 * update tag and the update packet, and the reader rebuilds every list from that same format.
 */
package com.syrerex.seismica.block;

import com.syrerex.seismica.SeismicaConfig;
import com.syrerex.seismica.core.Earthquake;
import com.syrerex.seismica.core.EarthquakeManager;
import com.syrerex.seismica.core.SeismicMath;
import com.syrerex.seismica.core.StationRegistry;
import com.syrerex.seismica.registry.ModBlockEntities;
import com.syrerex.seismica.registry.ModSounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

/**
 * Sismik radar: menzildeki depremleri gecikmeli olarak tespit eder, büyüklük,
 * derinlik ve merkez tahminlerini zamanla günceller, menzildeki istasyonları
 * ve yukarıdan bakış haritasını tutar; eşiklerde tüm oyunculara ses çalar.
 */
public class SeismicRadarBlockEntity extends BlockEntity {

    /** Ekrandaki bir olay. startAt = depremin başladığı an; finished = deprem
     *  artık yok; endedAt = o an (bir süre sonra listeden düşer). */
    public record Contact(int id, double x, double z, float estMag, long detectedAt, long startAt,
                          double depth, float estDepth, int revision, boolean finished, long endedAt) {}

    /** Menzildeki bir istasyon + şimdiki sarsıntı şiddeti — radar haritasındadır. */
    public record StationMark(int x, int z, String name, float feltMmi) {}

    /**
     * Newest entry first; at most 12 entries are kept, and the oldest is dropped from the end.
     */
    private final List<Contact> contacts = new ArrayList<>();
    /** Menzildeki istasyonlar + sarsıntı; server 20 tikte bir yeniler. */
    private final List<StationMark> stationMarks = new ArrayList<>();

    /** Yukarı bakış haritasının çözünürlüğü (MAP_RES × MAP_RES hücre, menzili kaplar). */
    public static final int MAP_RES = 96;
    /** MAP_RES² öğe, paketlenmiş ARGB renk (0 = henüz taranmadı).
     *  Server her tikte birkaç satır doldurur. */
    private int[] mapColors = new int[MAP_RES * MAP_RES];
    /** Harita tarama konumu: kaçıncı satırdan devam edileceği + bitti mi. */
    private int mapScanRow = 0;
    /**
     * Set only when a full pass leaves no zero cell; otherwise the scan restarts from row 0.
     */
    private boolean mapScanDone = false;
    /** Haritanın yaslandığı merkez blok; konum değişirse tarama yeniden başlar. */
    private long mapCenterX = Long.MIN_VALUE, mapCenterZ = Long.MIN_VALUE;

    /** Server: olay id → tespitin gerçekleşeceği an (bir kez hesaplanır). */
    private final Map<Integer, Long> detectDue =
            new HashMap<>();

    /**
     * Set whenever something shown changes and cleared only after a block update is sent, so
     * changes made with no player nearby are held until one comes close.
     */
    private boolean dirty = false;
    /**
     * Fixed at construction; it picks the range setting and decides whether proModel can raise
     * accuracy.
     */
    private final boolean advanced;

    /** Tahmin modeli: true = gelişmiş radarda daha doğru tahmin ve daha hızlı tespit. */
    private boolean proModel = false;

    /**
     * Standard model; the protected constructor lets a subclass pass its own type with advanced
     * set.
     */
    public SeismicRadarBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.SEISMIC_RADAR.get(), pos, state, false);
    }

    protected SeismicRadarBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                      boolean advanced) {
        super(type, pos, state);
        this.advanced = advanced;
    }

    public boolean isAdvanced() { return advanced; }

    public boolean isProModel() { return proModel; }

    /** Modeli değiştirir, kaydeder ve server'daysa istemcilere yollar. */
    public void setProModel(boolean pro) {
        this.proModel = pro;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }

    /** Tahmin isabeti: gelişmiş radarda pro model 0.90, aksi halde 0.35. */
    public double modelAccuracy() {
        // A pro model on a standard radar still gets 0.35 here, but proModel alone still shortens
        // the detection delay in serverTick.
        return advanced && proModel ? 0.90 : 0.35;
    }

    /**
     * Returns the live list, not a copy, so callers see edits made by serverTick and the loader.
     */
    public List<Contact> getContacts() { return contacts; }

    public List<StationMark> getStationMarks() { return stationMarks; }

    public int[] getMapColors() { return mapColors; }

    /** Menzil (blok), yapılandırmadan. */
    public int range() {
        // Read from config on every call rather than cached.
        return advanced ? SeismicaConfig.COMMON.radarRangeAdvanced.get()
                        : SeismicaConfig.COMMON.radarRange.get();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state,
                                  SeismicRadarBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        if (sl.m_46467_() % 4 != 0) return; // her 4 tikte bir yeterli

        // Because of the %4 gate above, the now % 5 checks below pass only when now is a multiple
        // of 20. So station refresh and estimate revisions in effect run every 20 ticks.
        long now = sl.m_46467_();
        int range = be.range();
        EarthquakeManager mgr = EarthquakeManager.get(sl);

        // İstasyon haritası: menzildeki noktalar + o anki sarsıntıları.
        if (now % 5 == 0) {
            StationRegistry reg = StationRegistry.get(sl);
            List<StationRegistry.Entry> found = reg.near(pos, range);
            var fresh = new ArrayList<StationMark>();
            for (StationRegistry.Entry e : found) {
                // şu anki sarsıntı şiddeti (dalgası ulaşmış depremlerden)
                BlockPos sp = BlockPos.m_122022_(e.pos());
                float felt = 0;
                for (Earthquake q : mgr.getQuakes()) {
                    // Each station takes the strongest MMI among quakes whose P or S wave has
                    // reached its block centre; with no arrivals it stays 0.
                    var sample = q.sampleAt(now, sp.m_123341_() + 0.5, sp.m_123343_() + 0.5);
                    if (sample.sArrived() || sample.pArrived()) {
                        felt = Math.max(felt, (float) sample.mmi());
                    }
                }
                fresh.add(new StationMark(sp.m_123341_(), sp.m_123343_(), e.name(), felt));
            }
            // öncekiyle aynıysa dokunma (gereksiz senkron tetiklemesin)
            boolean changed = fresh.size() != be.stationMarks.size();
            if (!changed) {
                for (int i = 0; i < fresh.size(); i++) {
                    if (!fresh.get(i).equals(be.stationMarks.get(i))) {
                        // şiddette yalnız 0.25 MMI ve üstü değişim sayılır
                        StationMark a = fresh.get(i), b = be.stationMarks.get(i);
                        if (a.x() != b.x() || a.z() != b.z() || !a.name().equals(b.name())
                                || Math.abs(a.feltMmi() - b.feltMmi()) >= 0.25f) {
                            changed = true;
                            break;
                        }
                    }
                }
            }
            if (changed) {
                be.stationMarks.clear();
                be.stationMarks.addAll(fresh);
                be.dirty = true;
            }
        }

        // Merkez değiştiyse harita taraması baştan başlar.
        if (be.mapCenterX != pos.m_123341_() || be.mapCenterZ != pos.m_123343_()) {
            be.mapCenterX = pos.m_123341_();
            be.mapCenterZ = pos.m_123343_();
            // Zero marks an unscanned cell, so clearing the array also resets the completion test.
            Arrays.fill(be.mapColors, 0);
            be.mapScanRow = 0;
            be.mapScanDone = false;
        }
        if (!be.mapScanDone) {
            final int rowsPerTick = 6;
            // Example: a range of 200 gives 400 / 96 ≈ 4.17 blocks per cell. Row 0 then samples
            // about 197.9 blocks before the centre, and the int cast truncates that toward zero.
            double blocksPerCell = (2.0 * range) / MAP_RES; // menzille büyür
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
            // Six rows per run over 96 rows takes 16 runs, which is 64 ticks per full pass at one
            // run every 4 ticks.
            for (int rr = 0; rr < rowsPerTick; rr++) {
                int row = be.mapScanRow + rr;
                if (row >= MAP_RES) break;
                int wz = (int) (pos.m_123343_() - range + (row + 0.5) * blocksPerCell);
                for (int col = 0; col < MAP_RES; col++) {
                    int wx = (int) (pos.m_123341_() - range + (col + 0.5) * blocksPerCell);
                    // yüklenmemiş parçalar atlanır, yüklenmez
                    if (!sl.m_46805_(mp.m_122178_(wx, sl.m_5736_(), wz))) continue;
                    int surfY = sl.m_6924_(Heightmap.Types.WORLD_SURFACE, wx, wz);
                    mp.m_122178_(wx, surfY - 1, wz); // en üstteki blok
                    int packed = sl.m_8055_(mp).m_284242_(sl, mp).m_284280_(
                            MapColor.Brightness.NORMAL);
                    // kırmızı ile maviyi yer değiştirip ARGB olarak sakla
                    int r = packed & 0xFF, g = (packed >> 8) & 0xFF, b = (packed >> 16) & 0xFF;
                    // Alpha is forced to 0xFF, so a scanned cell is never 0 and the test for
                    // unscanned cells stays valid.
                    be.mapColors[row * MAP_RES + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
            // The row counter may go past MAP_RES here; the check below brings it back.
            be.mapScanRow += rowsPerTick;
            if (be.mapScanRow >= MAP_RES) {
                // yüklenmemiş parçalardaki hücreler boş kaldıysa baştan taranır
                be.mapScanDone = Arrays.stream(be.mapColors).noneMatch(c -> c == 0);
                // Parks at MAP_RES when the map is complete; otherwise it restarts at 0 so that
                // cells in unloaded chunks are tried again.
                be.mapScanRow = be.mapScanDone ? MAP_RES : 0;
            }
            // tarama sürerken istemciye seyrek (20 tikte bir), bitince bir kez yollanır
            if (now % 20 == 0 || be.mapScanDone) be.dirty = true;
        }

        // yeni tespitler: menzildeki tespit edilebilir depremler, uzaklığa
        // ve modele bağlı bir gecikmeyle listeye girer
        for (Earthquake q : mgr.getQuakes()) {
            // Distance is horizontal only and is measured from the block centre; depth plays no
            // part in the range test.
            double d = Math.hypot(pos.m_123341_() + 0.5 - q.x, pos.m_123343_() + 0.5 - q.z);
            if (d > range) continue;   // menzilin ötesini göremez
            boolean known = false;
            for (Contact c : be.contacts) {
                if (c.id() == q.id) { known = true; break; }
            }
            if (known) continue;
            // Quakes already listed and undetectable quakes are skipped before any due time is
            // stored.
            if (!SeismicMath.isDetectable(q.id, q.magnitude)) continue;
            long startAt = q.startTime;
            // computeIfAbsent fixes the due time the first time a quake is seen, so later changes
            // to proModel do not move it. Latency is 0.6 of d / VP, capped at 100 ticks, plus 20
            // ticks (pro) or 70 ticks. For example, d / VP = 50 gives 30 + 70, so a standard radar
            // detects at startAt + 100.
            be.detectDue.computeIfAbsent(q.id, id -> {
                double latency = Math.min(100.0,
                        d / SeismicMath.VP * 0.6);
                return startAt + (long) latency + (be.proModel ? 20L : 70L);
            });
        }
        // vakti gelen tespitleri listeye ekle; deprem artık yoksa kaydı sil
        Iterator<Map.Entry<Integer, Long>> dueIt =
                be.detectDue.entrySet().iterator();
        while (dueIt.hasNext()) {
            Map.Entry<Integer, Long> e = dueIt.next();
            // Entries whose quake is no longer in the manager are dropped without ever being
            // listed.
            Earthquake q = findQuake(mgr, e.getKey());
            if (q == null) { dueIt.remove(); continue; }
            if (now >= e.getValue()) {
                double acc = be.modelAccuracy();
                // Revision 0 is the first estimate; the same index is used for the depth and
                // epicentre estimates below.
                float firstMag = SeismicMath.estimatedMagnitude(q.id, q.magnitude, 0, acc);
                // tespit çınlaması
                if (mgr.claimRadarChime(q.id, 1, now)) playToAll(sl, ModSounds.QUAKE_FOUND.get());
                announceLevels(sl, mgr, q.id, firstMag);
                // tek başına duran büyük deprem
                if (q.magnitude >= 6.0f && mgr.isSolitary(q, 4 * 3600L)
                        && mgr.claimRadarChime(q.id, 3, now)) {
                    playToAll(sl, ModSounds.SOLITARY_MAJOR.get());
                }
                if (firstMag >= 6.5f && mgr.claimRadarAlert(q.id)) {
                    for (var p : sl.m_6907_()) sendSound(sl, p, ModSounds.RADAR_ALERT.get(), 1.0f);
                }
                be.contacts.add(0, new Contact(q.id, q.x + SeismicMath.estimatedEpicentreOffset(q.id, 0, acc, 0), q.z + SeismicMath.estimatedEpicentreOffset(q.id, 0, acc, 1), firstMag, now, q.startTime, q.depth, SeismicMath.estimatedDepth(q.id, q.depth, 0, acc), 0, false, 0));
                while (be.contacts.size() > 12) be.contacts.remove(be.contacts.size() - 1);
                // Removal must go through the iterator; calling detectDue.remove inside this loop
                // would throw ConcurrentModificationException.
                dueIt.remove();
                be.dirty = true;
            }
        }

        // deprem bittiğinde olay bitmiş işaretlenir; bir süre sonra listeden düşer
        for (int i = 0; i < be.contacts.size(); i++) {
            Contact c = be.contacts.get(i);
            // A contact is marked finished only once, when its quake is gone from the manager, and
            // endedAt records that tick.
            if (c.finished() || findQuake(mgr, c.id()) != null) continue;
            be.contacts.set(i, new Contact(c.id(), c.x(), c.z(), c.estMag(), c.detectedAt(),
                    c.startAt(), c.depth(), c.estDepth(), c.revision(), true, now));
            be.dirty = true;
        }
        // Finished contacts are removed 2400 ticks (2 × 60 × 20) after endedAt; the endedAt > 0
        // test spares entries that have no end time.
        if (be.contacts.removeIf(c -> c.finished() && c.endedAt() > 0
                && now - c.endedAt() > 2 * 60 * 20L)) {
            be.dirty = true;
        }

        // tahmin güncellemeleri: her revizyon, tespitten belli bir süre sonra gelir
        if (now % 5 == 0 && !be.contacts.isEmpty()) {
        double acc = be.modelAccuracy();
        for (int i = 0; i < be.contacts.size(); i++) {
            Contact c = be.contacts.get(i);
            Earthquake q = findQuake(mgr, c.id());
            // Only contacts whose quake still exists are revised; finished contacts keep their
            // last estimate.
            if (q == null) continue;
            int rev = c.revision() + 1;
            long due = 0;
            // The due time is the sum of the gaps for each revision. Each gap is 40 plus a value
            // from 0 to 99 derived from the quake id and k. So revision 1 comes 40–139 ticks after
            // detection, and each later revision adds another 40–139 ticks, with the same values
            // for the same id. The long product may wrap, but floorMod keeps the remainder
            // non-negative.
            for (int k = 1; k <= rev; k++) {
                due += 40 + Math.floorMod(q.id * 2654435761L + k * 1013904223L, 100L);
            }
            // At most one revision is applied per run, even when several are overdue.
            if (now - c.detectedAt() < due) continue;
            float newMag = SeismicMath.estimatedMagnitude(q.id, q.magnitude, rev, acc);
            float newDepth = SeismicMath.estimatedDepth(q.id, q.depth, rev, acc);
            double newX = q.x + SeismicMath.estimatedEpicentreOffset(q.id, rev, acc, 0);
            double newZ = q.z + SeismicMath.estimatedEpicentreOffset(q.id, rev, acc, 1);
            // A chime needs a change of at least 0.05 in magnitude, 1 in depth or 2 blocks in
            // epicentre, but the contact is rewritten with the new revision in any case.
            boolean changed = Math.abs(newMag - c.estMag()) >= 0.05f
                    || Math.abs(newDepth - c.estDepth()) >= 1.0f
                    || Math.hypot(newX - c.x(), newZ - c.z()) >= 2.0;
            if (changed && mgr.claimRadarChime(q.id, 2, now)) {
                for (var p : sl.m_6907_()) sendSound(sl, p, ModSounds.ESTIMATE_UPDATE.get(), 0.7f);
            }
            // Level announcements are checked on every revision, not only when the estimate
            // changes visibly.
            announceLevels(sl, mgr, q.id, newMag);
            if (newMag >= 6.5f && mgr.claimRadarAlert(q.id)) {
                for (var p : sl.m_6907_()) sendSound(sl, p, ModSounds.RADAR_ALERT.get(), 1.0f);
            }
            be.contacts.set(i, new Contact(c.id(), newX, newZ, newMag, c.detectedAt(), c.startAt(),
                    c.depth(), newDepth, rev, false, 0));
        }
        // dirty is set on every revision pass while contacts exist, even if no contact advanced.
        be.dirty = true;
        }

        if (be.dirty) be.m_6596_();
        // yalnız 48 blok içinde oyuncu varsa istemcilere yolla
        if (be.dirty && sl.m_45914_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 48.0)) {
            be.dirty = false;
            sl.m_7260_(pos, state, state, 3);
        }
    }

    /** Geçilmiş ve henüz duyurulmamış en yüksek seviyeyi (2.5 / 4.0 / 5.5) tek sesle duyurur. */
    private static void announceLevels(ServerLevel sl, EarthquakeManager mgr, int quakeId,
                                       float estMag) {
        // Each threshold is tested before its claim, so a claim is spent only when the level is
        // reached. If the 5.5 claim is refused, the chain falls through and may still announce 4.0
        // or 2.5, with at most one sound per call. For example, a first estimate of 5.8 plays only
        // LEVEL_55.
        if (estMag >= 5.5f && mgr.claimLevelCross(quakeId, 55)) {
            playToAll(sl, ModSounds.LEVEL_55.get());
        } else if (estMag >= 4.0f && mgr.claimLevelCross(quakeId, 40)) {
            playToAll(sl, ModSounds.LEVEL_40.get());
        } else if (estMag >= 2.5f && mgr.claimLevelCross(quakeId, 25)) {
            playToAll(sl, ModSounds.LEVEL_25.get());
        }
    }

    private static void playToAll(ServerLevel sl, SoundEvent sound) {
        // Every player in this level hears it, no matter how far they are from the radar.
        for (var p : sl.m_6907_()) sendSound(sl, p, sound, 1.0f);
    }

    private static void sendSound(ServerLevel sl, ServerPlayer p, SoundEvent sound, float volume) {
        // The sound is placed at the player's own position on the MASTER source, with pitch 1 and
        // a random seed from the level.
        p.f_8906_.m_9829_(new ClientboundSoundPacket(
                Holder.m_205709_(sound),
                SoundSource.MASTER,
                p.m_20185_(), p.m_20186_(), p.m_20189_(), volume, 1.0f, sl.m_213780_().m_188505_()));
    }

    /**
     * Linear scan; null means the id is no longer in the manager, and callers treat that as the
     * quake having ended.
     */
    private static Earthquake findQuake(EarthquakeManager mgr, int id) {
        for (Earthquake q : mgr.getQuakes()) {
            if (q.id == id) return q;
        }
        return null;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("pro", proModel);
        ListTag list = new ListTag();
        for (Contact c : contacts) {
            CompoundTag e = new CompoundTag();
            e.m_128405_("id", c.id());
            e.m_128347_("x", c.x());
            e.m_128347_("z", c.z());
            e.m_128350_("m", c.estMag());
            e.m_128356_("d", c.detectedAt());
            e.m_128356_("s", c.startAt());
            e.m_128347_("dep", c.depth());
            e.m_128350_("edep", c.estDepth());
            e.m_128405_("rev", c.revision());
            e.m_128379_("fin", c.finished());
            e.m_128356_("end", c.endedAt());
            list.add(e);
        }
        tag.m_128365_("contacts", list);
        ListTag slist = new ListTag();
        for (StationMark m : stationMarks) {
            CompoundTag e = new CompoundTag();
            e.m_128405_("x", m.x());
            e.m_128405_("z", m.z());
            e.m_128359_("n", m.name());
            e.m_128350_("mmi", m.feltMmi());
            slist.add(e);
        }
        tag.m_128365_("stationMarks", slist);
        // A clone is stored, so the tag does not share the array that serverTick keeps editing.
        tag.m_128385_("mapColors", mapColors.clone());
        tag.m_128356_("centerX", mapCenterX); tag.m_128356_("centerZ", mapCenterZ);
        tag.m_128379_("mapDone", mapScanDone);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        proModel = tag.m_128471_("pro");
        contacts.clear();
        // Type 10 selects compound entries; a missing key gives an empty list, so nothing is
        // added.
        ListTag list = tag.m_128437_("contacts", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // Tags without edep fall back to the true depth as the estimate.
            contacts.add(new Contact(e.m_128451_("id"), e.m_128459_("x"), e.m_128459_("z"),
                    e.m_128457_("m"), e.m_128454_("d"), e.m_128454_("s"), e.m_128459_("dep"),
                    e.m_128441_("edep") ? e.m_128457_("edep") : (float) e.m_128459_("dep"),
                    e.m_128451_("rev"), e.m_128471_("fin"), e.m_128454_("end")));
        }
        stationMarks.clear();
        ListTag slist = tag.m_128437_("stationMarks", 10);
        for (int i = 0; i < slist.size(); i++) {
            CompoundTag e = slist.m_128728_(i);
            stationMarks.add(new StationMark(e.m_128451_("x"), e.m_128451_("z"),
                    e.m_128461_("n"), e.m_128457_("mmi")));
        }
        if (tag.m_128441_("mapColors")) {
            int[] m = tag.m_128465_("mapColors");
            // An array of the wrong length is ignored and the current map is kept.
            if (m.length == MAP_RES * MAP_RES) mapColors = m;
        }
        // kayıtlı harita bu merkeze ait: yüklenince silinip baştan taranmaz
        if (tag.m_128441_("centerX")) { mapCenterX = tag.m_128454_("centerX"); mapCenterZ = tag.m_128454_("centerZ"); }
        // mapScanRow is not stored, so an unfinished map resumes from whatever row the entity
        // already holds, which is 0 for a new one.
        mapScanDone = tag.m_128471_("mapDone");
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The update tag reuses the full save format, so clients receive contacts, stations and
        // the whole map array.
        m_183515_(tag);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        // A packet without a tag leaves the client state unchanged.
        if (pkt.m_131708_() != null) m_142466_(pkt.m_131708_());
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
