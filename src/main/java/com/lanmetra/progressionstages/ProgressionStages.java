/*
 * Entry point of the mod. The constructor hooks this instance onto the game event bus, so the two
 * handlers below run, and hooks the attachment register onto the mod bus. Each server start
 * reloads the restriction maps from the world folder, and the command tree is built whenever the
 * dispatcher asks for commands.
 */
package com.lanmetra.progressionstages;

import com.lanmetra.progressionstages.commands.StageCommand;
import com.lanmetra.progressionstages.config.RestrictionManager;
import com.lanmetra.progressionstages.data.PlayerStageData;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

@Mod(ProgressionStages.MODID)
public class ProgressionStages {
    public static final String MODID = "progression_stages";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ProgressionStages(IEventBus modEventBus, ModContainer modContainer) {
        NeoForge.EVENT_BUS.register(this);
        // Static fields are set before any constructor runs, so STAGE_DATA is already added to the
        // register by the time it is attached to the mod bus here.
        registry.register(modEventBus);
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Reads progression_stages.json from the world root, writing a default file first if it is
        // absent; a read or parse failure throws and stops the server from starting.
        RestrictionManager.load(event.getServer());
    }


    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        StageCommand.register(event.getDispatcher());
    }

    public static final DeferredRegister<AttachmentType<?>> registry = DeferredRegister
            .create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, MODID);

    /**
     * Per-player stage attachment, saved with the player through PlayerStageData's NBT methods and
     * kept when the player dies. A player with no saved data starts with an empty set.
     */
    public static final Supplier<AttachmentType<PlayerStageData>> STAGE_DATA =
            registry.register("stage_data", () ->
                    AttachmentType.serializable(PlayerStageData::new).copyOnDeath().build()
            );
}
