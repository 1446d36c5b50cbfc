/*
 * Builds the /stage command tree, open only to sources with permission level 2 or higher, with
 * grant, revoke, list and check branches. Grant and revoke change the stage set kept in each
 * target's STAGE_DATA attachment. List and check only read that set or the restriction maps that
 * RestrictionManager fills at server start. Stage names offered as suggestions, or listed as
 * known, come from the values of those maps, so they reflect the most recent load.
 */
package com.lanmetra.progressionstages.commands;

import com.lanmetra.progressionstages.ProgressionStages;
import com.lanmetra.progressionstages.config.RestrictionManager;
import com.lanmetra.progressionstages.data.PlayerStageData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class StageCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Stage names are read with StringArgumentType.word(), so a name is a single word without
        // spaces; grant accepts any such word, even one that no restriction names.
        dispatcher.register(Commands.literal("stage")
                .requires(source -> source.hasPermission(2))

                .then(Commands.literal("grant")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(getAllKnownStages(), builder))
                                        .executes(context -> grantStage(
                                                context.getSource(),
                                                EntityArgument.getPlayers(context, "targets"),
                                                StringArgumentType.getString(context, "stage")
                                        ))
                                )
                        )
                )

                .then(Commands.literal("revoke")
                        .then(Commands.argument("targets", EntityArgument.players())
                                .then(Commands.argument("stage", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Suggests only stages that at least one selected
                                            // target already holds, merged without duplicates
                                            // across all targets.
                                            Set<String> suggestions = new HashSet<>();
                                            // While the selector is still being typed or cannot be
                                            // resolved, getPlayers throws. The catch then falls
                                            // back to every configured stage, added on top of
                                            // whatever was gathered before the throw.
                                            try {
                                                for (ServerPlayer player : EntityArgument.getPlayers(ctx, "targets")) {
                                                    suggestions.addAll(player.getData(ProgressionStages.STAGE_DATA.get()).getStages());
                                                }
                                            } catch (Exception e) {
                                                suggestions.addAll(getAllKnownStages());
                                            }
                                            return SharedSuggestionProvider.suggest(suggestions, builder);
                                        })
                                        .executes(context -> revokeStage(
                                                context.getSource(),
                                                EntityArgument.getPlayers(context, "targets"),
                                                StringArgumentType.getString(context, "stage")
                                        ))
                                )
                        )
                )

                .then(Commands.literal("list")
                        .then(Commands.literal("all")
                                .executes(context -> listAllKnownStages(context.getSource()))
                        )
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(context -> listStages(context.getSource(), EntityArgument.getPlayer(context, "target")))
                        )
                )

                .then(Commands.literal("check")
                        .then(Commands.literal("items")
                                .executes(context -> checkRestrictions(context.getSource(), RestrictionManager.itemRestrictions, "Items"))
                        )
                        .then(Commands.literal("blocks")
                                .executes(context -> checkRestrictions(context.getSource(), RestrictionManager.blockRestrictions, "Blocks"))
                        )
                        .then(Commands.literal("dimensions")
                                .executes(context -> checkRestrictions(context.getSource(), RestrictionManager.dimensionRestrictions, "Dimensions"))
                        )
                        .then(Commands.literal("mods")
                                .executes(context -> checkRestrictions(context.getSource(), RestrictionManager.modRestrictions, "Mods"))
                        )
                )
        );
    }

    /**
     * Adds the stage to each target that lacks it and reports on each player separately, so one
     * target already holding it does not stop the others. The result is the number of targets, not
     * the number of changes: three targets, one of which already has the stage, still return 3.
     */
    private static int grantStage(CommandSourceStack source, Collection<ServerPlayer> targets, String stage) {
        for (ServerPlayer player : targets) {
            PlayerStageData data = player.getData(ProgressionStages.STAGE_DATA.get());
            if (!data.hasStage(stage)) {
                data.addStage(stage);

                // The true flag shows the message on the player's action bar rather than in chat.
                player.displayClientMessage(Component.literal("§aYou have unlocked a new stage: §b" + stage), true);

                // Passing true also relays this feedback to other operators and to the server log.
                source.sendSuccess(() -> Component.literal("Granted stage '" + stage + "' to " + player.getName().getString()), true);
            } else {
                source.sendFailure(Component.literal(player.getName().getString() + " already has stage '" + stage + "'."));
            }
        }
        return targets.size();
    }

    /**
     * Works like grantStage in reverse: removes the stage only where it is present, sends one
     * failure line for each player lacking it, and likewise returns the target count.
     */
    private static int revokeStage(CommandSourceStack source, Collection<ServerPlayer> targets, String stage) {
        for (ServerPlayer player : targets) {
            PlayerStageData data = player.getData(ProgressionStages.STAGE_DATA.get());
            if (data.hasStage(stage)) {
                data.removeStage(stage);
                player.displayClientMessage(Component.literal("§cYou have lost access to stage: §b" + stage), true);
                source.sendSuccess(() -> Component.literal("Revoked stage '" + stage + "' from " + player.getName().getString()), true);
            } else {
                source.sendFailure(Component.literal(player.getName().getString() + " does not have stage '" + stage + "'."));
            }
        }
        return targets.size();
    }

    /**
     * Always returns 1; the joined list follows HashSet iteration, so the stages have no defined
     * order.
     */
    private static int listStages(CommandSourceStack source, ServerPlayer target) {
        PlayerStageData data = target.getData(ProgressionStages.STAGE_DATA.get());
        if (data.getStages().isEmpty()) {
            source.sendSuccess(() -> Component.literal(target.getName().getString() + " has no unlocked stages."), false);
        } else {
            source.sendSuccess(() -> Component.literal(target.getName().getString() + "'s unlocked stages: §b" + String.join(", ", data.getStages())), false);
        }
        return 1;
    }

    /**
     * Lists stages named by any restriction, not stages held by players, so a stage granted by
     * hand but never configured does not appear.
     */
    private static int listAllKnownStages(CommandSourceStack source) {
        Set<String> allStages = getAllKnownStages();
        if (allStages.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§eNo stages are currently defined in the JSON configuration."), false);
        } else {
            source.sendSuccess(() -> Component.literal("§aAll configured stages: §b" + String.join(", ", allStages)), false);
        }
        return 1;
    }


    /**
     * Prints a header and one line for each key-to-stage entry of the given map. For a map holding
     * only minecraft:diamond_ore -> iron_age, it sends the header plus one line and returns 1. An
     * empty map gives the same result but sends only the notice.
     */
    private static int checkRestrictions(CommandSourceStack source, Map<String, String> map, String categoryName) {
        if (map.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§eNo restrictions are currently configured for " + categoryName + "."), false);
            return 1;
        }

        source.sendSuccess(() -> Component.literal("§a--- Restricted " + categoryName + " ---"), false);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each loop pass has its own entry variable, so the lambda captures that pass's entry
            // even though sendSuccess builds the text through a supplier.
            source.sendSuccess(() -> Component.literal("§7" + entry.getKey() + " §f-> requires stage: §b" + entry.getValue()), false);
        }
        return map.size();
    }

    /**
     * Collects the required-stage values of the four restriction maps into a fresh set, so a stage
     * used in several maps appears once. Before the first server start the maps are still the
     * empty initial ones, and the set is empty.
     */
    private static Set<String> getAllKnownStages() {
        Set<String> allStages = new HashSet<>();
        allStages.addAll(RestrictionManager.itemRestrictions.values());
        allStages.addAll(RestrictionManager.blockRestrictions.values());
        allStages.addAll(RestrictionManager.dimensionRestrictions.values());
        allStages.addAll(RestrictionManager.modRestrictions.values());
        return allStages;
    }
}
