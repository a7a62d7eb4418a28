// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft, written for this project from the mod's calls:
// a client with no window. Each tick it applies the server's packets, fires the client tick events, ticks sounds
// and renders a frame: the camera angles, the block-entity renderers near the player, the HUD overlays and the
// open screen, all recorded for a run or test to read.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    /** Host: the open screen, Shift held, and the GUI-scaled window size. */
    public Screen screen;
    public boolean shiftDown;
    public int width = 427, height = 240;
    /** Host: the server player this client plays. */
    public ServerPlayer serverPlayer;
    /** Host: what the last frame drew (HUD and screen), rendered in the world, and the camera angles. */
    public GuiGraphics lastFrame;
    public MultiBufferSource.BufferSource lastWorld;
    public ViewportEvent.ComputeCameraAngles lastAngles;
    public final Camera camera = new Camera();

    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Deque<Packet<?>> inbound = new ArrayDeque<>();
    private final ClientPacketListener listener = new ClientPacketListener(this);
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    private final ForgeGui gui;

    private Minecraft() {
        gui = new ForgeGui(this);
    }

    public static Minecraft m_91087_() { return instance; }

    /** Host: a client joins the server as the given player. */
    public static Minecraft join(MinecraftServer server, ServerPlayer player) {
        Minecraft mc = new Minecraft();
        instance = mc;
        mc.serverPlayer = player;
        mc.f_91073_ = new ClientLevel(mc, server.overworld());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        mc.f_91073_.m_6907_().add(mc.f_91074_);
        player.clientPlayer = mc.f_91074_;
        for (BlockEntity be : server.overworld().blockEntityList())
            mc.f_91073_.syncBlockEntity(be.m_58899_(), be.m_58900_(), be.m_5995_());
        player.f_8906_.client = mc.inbound::add;
        server.client = mc;
        return mc;
    }

    public void m_91152_(Screen s) {
        screen = s;
        if (s != null) s.init(this, width, height);
    }

    public boolean m_91104_() { return screen != null && screen.m_7043_(); }

    public SoundManager m_91106_() { return soundManager; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public float m_91296_() { return 0f; }

    /** Host: one client tick, then a frame. */
    @SuppressWarnings("unchecked")
    public void tick() {
        while (!inbound.isEmpty() && f_91073_ != null) ((Packet<ClientGamePacketListener>) inbound.poll()).handle(listener);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) f_91074_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        soundManager.tick();
        if (f_91073_ != null) render();
    }

    /** Host: draw one frame. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void render() {
        camera.setPosition(new Vec3(f_91074_.m_20185_(), f_91074_.m_20186_() + 1.62, f_91074_.m_20189_()));
        lastAngles = new ViewportEvent.ComputeCameraAngles(camera, 0, f_91074_.m_146908_(), 0, 0);
        MinecraftForge.EVENT_BUS.post(lastAngles);
        lastWorld = new MultiBufferSource.BufferSource();
        for (BlockEntity be : f_91073_.blockEntityList()) {
            if (be.m_58899_().m_123331_(f_91074_.m_20183_()) > 64 * 64) continue;
            BlockEntityRenderer r = renderers.computeIfAbsent(be.getType(), t -> {
                BlockEntityRendererProvider<?> p = ModLoader.RENDERERS.blockEntityRenderers().get(t);
                return p == null ? null : p.m_173570_(new BlockEntityRendererProvider.Context(f_91062_));
            });
            if (r != null) r.m_6922_(be, 0f, new PoseStack(), lastWorld, 0xF000F0, 0);
        }
        GuiGraphics g = new GuiGraphics(f_91062_);
        for (IGuiOverlay o : ModLoader.OVERLAYS.overlays()) o.render(gui, g, 0f, width, height);
        if (screen != null) screen.m_88315_(g, 0, 0, 0f);
        lastFrame = g;
    }

    /** Host: leave the world; the client keeps ticking with no level, as on the title screen. */
    public void disconnect() {
        if (serverPlayer != null) serverPlayer.f_8906_.client = null;
        f_91073_ = null;
        f_91074_ = null;
        screen = null;
        inbound.clear();
        tick();
    }
}
