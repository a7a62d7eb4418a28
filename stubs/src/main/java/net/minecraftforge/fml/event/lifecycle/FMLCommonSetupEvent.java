// Stand-in for Forge 47's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent, written for this project from the mod's calls.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /** Run on the main thread once setup has been posted. */
    public CompletableFuture<Void> enqueueWork(Runnable r) {
        work.add(r);
        return new CompletableFuture<>();
    }

    /** Host: run what was enqueued. */
    public void runWork() { work.forEach(Runnable::run); }
}
