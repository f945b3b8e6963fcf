package com.raltelix.events;

import com.raltelix.RalteLixMod;
import com.raltelix.commands.RalteLixCommand;
import com.raltelix.config.LootConfig;

import io.sedu.mc.parties.api.helper.PartyAPI;
import io.sedu.mc.parties.data.PartyData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * When a configured entity is killed by a player, its drops are replaced with loot scaled for the
 * killer's party members in range.
 */
@Mod.EventBusSubscriber(modid = RalteLixMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class LootEvents {

    @SubscribeEvent
    public static void onEntityDrop(LivingDropsEvent event) {
        if (!RalteLixCommand.isEnabled()) {
            return;
        }

        LivingEntity entity = event.getEntity();
        ResourceLocation entityLocation = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());

        if (entityLocation == null) {
            return;
        }

        String entityId = entityLocation.toString();

        // Check if this entity has loot configuration
        if (!LootConfig.hasLootConfig(entityId)) {
            return;
        }

        // Get the killer (should be a player)
        Object killer = event.getSource().m_7639_();
        // Kills whose source is not a ServerPlayer keep their normal drops.
        if (!(killer instanceof ServerPlayer killerPlayer)) {
            return;
        }

        // Get loot settings for this entity
        LootConfig.EntityLootSettings settings = LootConfig.getLootSettings(entityId);
        if (settings == null) {
            return;
        }

        // Find all players in party within range
        List<ServerPlayer> playersInRange = getPlayersInRange(entity, killerPlayer, settings.range);
        // Empty when the killer has no party and is out of range. Drops stay untouched then.
        if (playersInRange.isEmpty()) {
            return;
        }

        RalteLixMod.LOGGER.info("Processing loot for {} killed by {} with {} players in range",
                entityId, killerPlayer.m_7755_().getString(), playersInRange.size());

        // Store original drops and clear the event drops
        List<ItemStack> originalDrops = new ArrayList<>();
        // Copies are taken before clearing, since the cleared drops are not spawned. This class
        // spawns the loot itself.
        for (ItemEntity itemEntity : event.getDrops()) {
            originalDrops.add(itemEntity.m_32055_().m_41777_());
        }
        event.getDrops().clear();

        // Process the loot
        List<ItemStack> processedLoot = processLoot(originalDrops, settings, playersInRange.size());

        // Distribute loot to players
        if (settings.splitLoot) {
            distributeLootToPlayers(processedLoot, playersInRange);
        } else {
            // Drop all loot at entity location
            dropLootAtLocation(processedLoot, entity.m_20182_(), entity.m_9236_());
        }
    }

    /**
     * Get all players in the same party that are within range of the entity
     */
    private static List<ServerPlayer> getPlayersInRange(LivingEntity entity, ServerPlayer killer, int range) {
        List<ServerPlayer> playersInRange = new ArrayList<>();
        Vec3 entityPos = entity.m_20182_();

        // Get all nearby players regardless of party status first
        List<ServerPlayer> nearbyPlayers = entity.m_9236_().m_6443_(
                ServerPlayer.class,
                entity.m_20191_().m_82400_(range),
                player -> player.m_20270_(entity) <= range
        );

        // Get the killer's party
        PartyData killerParty = PartyAPI.getPartyFromMember(killer.m_20148_());

        // Party match is by party id. Nearby players without a party are left out.
        if (killerParty != null) {
            // If killer is in a party, only include players in the same party
            for (ServerPlayer player : nearbyPlayers) {
                PartyData playerParty = PartyAPI.getPartyFromMember(player.m_20148_());
                if (playerParty != null && playerParty.getId().equals(killerParty.getId())) {
                    playersInRange.add(player);
                }
            }
        } else {
            // If killer is not in a party, just include the killer if they're nearby
            if (nearbyPlayers.contains(killer)) {
                playersInRange.add(killer);
            }
        }

        return playersInRange;
    }

    /**
     * Process loot based on configuration settings
     */
    private static List<ItemStack> processLoot(List<ItemStack> originalDrops, LootConfig.EntityLootSettings settings, int playerCount) {
        List<ItemStack> processedLoot = new ArrayList<>();

        for (ItemStack originalStack : originalDrops) {
            // Calculate base amount
            int baseCount = originalStack.m_41613_();
            // Example: 3 items × 1.5 = 4.5, rounded up to 5. A multiplier of 0 gives empty stacks.
            int multipliedCount = (int) Math.ceil(baseCount * settings.multiplier);

            // Precedence is duplicate, then split, then combined. With 2 players and count 5: two
            // stacks of 5, one stack of 5, or one stack of 10.
            if (settings.duplicateLootByPlayerCount) {
                // Give each player the full multiplied amount
                for (int i = 0; i < playerCount; i++) {
                    ItemStack duplicatedStack = originalStack.m_41777_();
                    duplicatedStack.m_41764_(multipliedCount);
                    processedLoot.add(duplicatedStack);
                }
            } else if (settings.splitLoot) {
                // Keep the multiplied amount but prepare for distribution
                ItemStack processedStack = originalStack.m_41777_();
                processedStack.m_41764_(multipliedCount);
                processedLoot.add(processedStack);
            } else {
                // Just apply multiplier without distribution logic
                int totalCount = multipliedCount * playerCount; // Give everyone access to full loot
                ItemStack multipliedStack = originalStack.m_41777_();
                multipliedStack.m_41764_(totalCount);
                processedLoot.add(multipliedStack);
            }
        }

        return processedLoot;
    }

    /**
     * Distribute loot to players in the party
     */
    private static void distributeLootToPlayers(List<ItemStack> loot, List<ServerPlayer> players) {
        List<ServerPlayer> shuffledPlayers = new ArrayList<>(players);
        // Round-robin, one whole stack per turn, reshuffled after every full round. With 3 stacks
        // and 2 players, the third stack goes to a freshly shuffled first player.
        Collections.shuffle(shuffledPlayers);

        int playerIndex = 0;
        int itemsDistributed = 0;

        for (ItemStack stack : loot) {
            if (playerIndex >= shuffledPlayers.size()) {
                playerIndex = 0;
                Collections.shuffle(shuffledPlayers); // Re-shuffle after each full round
            }

            ServerPlayer targetPlayer = shuffledPlayers.get(playerIndex);

            // Try to give item directly to player, or drop what does not fit at their feet
            if (!targetPlayer.m_150109_().m_36054_(stack) || stack.m_41613_() > 0) {
                // The add leaves in the stack what did not fit, so that part is dropped
                Vec3 playerPos = targetPlayer.m_20182_();
                ItemEntity itemEntity = new ItemEntity(
                        targetPlayer.m_9236_(),
                        playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_,
                        stack.m_41777_()
                );
                targetPlayer.m_9236_().m_7967_(itemEntity);
            }

            playerIndex++;
            itemsDistributed++;
        }

        // Counts stacks, not items.
        RalteLixMod.LOGGER.info("Distributed {} items to {} players", itemsDistributed, players.size());
    }

    /**
     * Drop loot at the entity's death location
     */
    private static void dropLootAtLocation(List<ItemStack> loot, Vec3 position, Level level) {
        // Stacks are spawned as-is, without copying.
        for (ItemStack stack : loot) {
            ItemEntity itemEntity = new ItemEntity(
                    level,
                    position.f_82479_, position.f_82480_, position.f_82481_,
                    stack
            );
            level.m_7967_(itemEntity);
        }

        RalteLixMod.LOGGER.info("Dropped {} items at location", loot.size());
    }
}
