package com.raltelix.events;

import com.raltelix.RalteLixMod;
import com.raltelix.commands.RalteLixCommand;
import com.raltelix.config.LootConfig;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the Forge bus. Every 20th END-phase server tick, this class adds or removes
 * attribute modifiers and identify names on configured living entities, depending on whether
 * players are in range. The weak maps drop their entries once an entity is collected, and nothing
 * here prunes them otherwise.
 */
@Mod.EventBusSubscriber(modid = RalteLixMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AttributeEvents {

    // UUIDs for attribute modifiers - these ensure we can track and remove them
    private static final UUID HEALTH_MOD_UUID = UUID.fromString("cb8fae8d-2aa9-4fc0-8028-9de2638b877f");
    private static final UUID DAMAGE_MOD_UUID = UUID.fromString("2a480477-f7f5-4689-9bb4-f724f2988fb0");
    private static final UUID SPEED_MOD_UUID = UUID.fromString("91aeaa56-376b-4498-935b-2f7f68070635");
    private static final UUID ARMOR_MOD_UUID = UUID.fromString("845db27c-c624-495f-8c9f-6020a9a58b6b");
    private static final UUID ARMOR_TOUGHNESS_MOD_UUID = UUID.fromString("d8499b04-0e66-4726-ab29-64469d734e0d");
    private static final UUID KNOCKBACK_RESISTANCE_MOD_UUID = UUID.fromString("c9a4b8b7-3c8e-4a2f-8b3d-7e9c5f1a2b4c");
    private static final UUID FOLLOW_RANGE_MOD_UUID = UUID.fromString("7f3e5d9b-1a2c-4e6f-8b9d-3c7a5f2e1b8d");

    // Track entities with active attribute modifications
    private static final WeakHashMap<LivingEntity, Boolean> entitiesWithAttributes = new WeakHashMap<>();

    // Track player counts for each entity to detect changes
    private static final WeakHashMap<LivingEntity, Integer> entityPlayerCount = new WeakHashMap<>();

    // Track original entity names for restoration
    private static final WeakHashMap<LivingEntity, Component> originalEntityNames = new WeakHashMap<>();

    /**
     * Counts END-phase ticks only while enabled. After 2^31 increments it wraps negative, and % 20
     * still reaches zero, but the interval across the wrap is 16 ticks instead of 20.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Checked before the counter advances. While disabled, modifiers and names already applied
        // stay as they are.
        if (!RalteLixCommand.isEnabled()) {
            return;
        }

        // The event fires in both phases, so filtering to END counts each server tick once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        tickCounter++;

        // 20 ticks is one second at the normal 20 ticks per second.
        if (tickCounter % 20 != 0) {
            return;
        }

        if (event.getServer() != null) {
            event.getServer().m_129785_().forEach(level -> {
                if (!level.f_46443_) {
                    level.m_8583_().forEach(entity -> {
                        if (entity instanceof LivingEntity livingEntity) {
                            checkEntityForAttributeUpdates(livingEntity);
                        }
                    });
                }
            });
        }
    }

    /**
     * Check if an entity needs attribute updates based on player proximity
     */
    private static void checkEntityForAttributeUpdates(LivingEntity entity) {
        updateEntityIdentification(entity);
    }

    /**
     * Apply, refresh or remove attribute modifications depending on nearby players
     */
    public static void updateEntityIdentification(LivingEntity entity) {
        ResourceLocation entityLocation = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entityLocation == null) {
            return;
        }

        String entityId = entityLocation.toString();

        if (!LootConfig.hasLootConfig(entityId)) {
            return;
        }

        LootConfig.EntityLootSettings settings = LootConfig.getLootSettings(entityId);
        // Entities without configured attributes are never touched, including their names.
        if (settings == null || settings.attributes.isEmpty()) {
            return;
        }

        boolean playersNearby = !entity.m_9236_().m_6443_(
                ServerPlayer.class,
                entity.m_20191_().m_82400_(settings.range),
                player -> player.m_20270_(entity) <= settings.range
        ).isEmpty();

        // Four cases: players arrive (apply), players leave (remove), players stay (rescale if the
        // count changed, else refresh the label), and neither (nothing).
        boolean hasAttributes = entitiesWithAttributes.getOrDefault(entity, false);

        if (playersNearby && !hasAttributes) {
            applyEntityAttributes(entity, entityId, settings);
            entitiesWithAttributes.put(entity, true);

        } else if (!playersNearby && hasAttributes) {
            removeEntityAttributes(entity, settings);
            entitiesWithAttributes.put(entity, false);

        } else if (playersNearby && hasAttributes) {
            // Check if player count has changed
            int currentPlayerCount = countNearbyPlayers(entity, settings.range);
            Integer lastPlayerCount = entityPlayerCount.get(entity);

            // A missing count is treated as changed and forces a reapply.
            if (lastPlayerCount != null && lastPlayerCount.equals(currentPlayerCount)) {
                // Update the identify name with current values
                if (RalteLixCommand.isIdentifyEnabled()) {
                    setEntityIdentifyName(entity, settings);
                }
            } else {
                // Player count changed, reapply attributes with new scaling, keeping the share of health left
                double healthShare = (double) entity.m_21223_() / entity.m_21233_();
                removeEntityAttributes(entity, settings);
                applyEntityAttributes(entity, entityId, settings);
                entity.m_21153_((float) (entity.m_21233_() * healthShare));
            }
        }
    }

    /**
     * Count nearby players for attribute scaling
     */
    private static int countNearbyPlayers(LivingEntity entity, int range) {
        return entity.m_9236_().m_6443_(
                ServerPlayer.class,
                entity.m_20191_().m_82400_(range),
                player -> player.m_20270_(entity) <= range
        ).size();
    }

    /**
     * Apply attribute modifications to an entity based on nearby players
     */
    private static void applyEntityAttributes(LivingEntity entity, String entityId, LootConfig.EntityLootSettings settings) {
        // Count players in range for scaling
        int playerCount = countNearbyPlayers(entity, settings.range);

        // Calculate scaling factor based on player count
        double scalingFactor = 1.0;
        // Example: playerMultiplier 0.5 with 3 players gives 1 + 2 × 0.5 = 2.0, and a
        // maxMultiplier of 1.5 caps it at 1.5. The cap applies even below 1.0. One player, or a
        // multiplier ≤ 0, keeps 1.0.
        if (playerCount > 1 && settings.playerMultiplier > 0) {
            scalingFactor = 1.0 + (playerCount - 1) * settings.playerMultiplier;
            if (scalingFactor > settings.maxMultiplier) {
                scalingFactor = settings.maxMultiplier;
            }
        }

        // Recorded before applying so the next check compares against this count.
        entityPlayerCount.put(entity, playerCount);

        // Apply each attribute modification with scaling
        RalteLixMod.LOGGER.info("Applying attribute modifications to {} with {} attributes (Players: {}, Scaling: {}x)",
                entityId, settings.attributes.size(), playerCount, String.format("%.2f", scalingFactor));

        for (Map.Entry<String, LootConfig.AttributeModification> entry : settings.attributes.entrySet()) {
            String attributeName = entry.getKey();
            LootConfig.AttributeModification mod = entry.getValue();

            // Unknown names are logged and skipped, and the remaining attributes still apply.
            applyAttributeModification(entity, attributeName, mod, scalingFactor);
        }

        // Update name only if identify mode is enabled
        if (RalteLixCommand.isIdentifyEnabled()) {
            setEntityIdentifyName(entity, settings);
        }
    }

    /**
     * Remove our attribute modifications from an entity
     */
    private static void removeEntityAttributes(LivingEntity entity, LootConfig.EntityLootSettings settings) {
        // Only names in the current settings are removed.
        for (String attributeName : settings.attributes.keySet()) {
            AttributeInstance attributeInstance = getAttributeByName(entity, attributeName);
            if (attributeInstance != null) {
                UUID modUUID = getModifierUUID(attributeName);

                if (attributeInstance.m_22111_(modUUID) != null) {
                    attributeInstance.m_22120_(modUUID);
                }
            }
        }

        // Restore original name only if we're using identify mode
        if (RalteLixCommand.isIdentifyEnabled()) {
            // Names are restored only if identify mode is on at removal time.
            clearEntityIdentifyName(entity);
        }
    }

    /**
     * Set custom name showing attribute modifications
     */
    private static void setEntityIdentifyName(LivingEntity entity, LootConfig.EntityLootSettings settings) {
        // Store original name if not already stored, but never our own identify name
        if (!originalEntityNames.containsKey(entity) && entity.m_8077_()
                && !entity.m_7770_().getString().startsWith("§6[Party Loot] ")) {
            // Stored once per entity. A name already starting with the gold label prefix is never
            // stored, so a refresh cannot capture our own label as the original.
            originalEntityNames.put(entity, entity.m_7770_());
        }

        // Build modification description
        StringBuilder nameBuilder = new StringBuilder();
        // This text, with the "§6" prepended below, must match the prefix check above or refreshes
        // will store the label as the original name.
        nameBuilder.append("[Party Loot] ");

        boolean first = true;

        for (Map.Entry<String, LootConfig.AttributeModification> entry : settings.attributes.entrySet()) {
            String attributeName = entry.getKey();
            LootConfig.AttributeModification mod = entry.getValue();

            if (!first) nameBuilder.append(" | ");
            first = false;

            // The label shows unscaled config values. Only the exact string "ADD" shows as flat,
            // e.g. "+2.0". Every other string, including "ADDITION", shows as a percentage, e.g.
            // 0.2 → "×20%".
            String operationSymbol = mod.operation.equals("ADD") ? "+" : "×";
            String valueStr = mod.operation.equals("ADD") ?
                    String.format("%.1f", mod.value) :
                    String.format("%.0f%%", mod.value * 100);

            // Zero counts as positive and shows green.
            String color = mod.value < 0 ? "§c" : "§a"; // Red for negative mods, green for positive

            nameBuilder.append(color)
                    .append(attributeName)
                    .append(": ")
                    .append(operationSymbol)
                    .append(valueStr)
                    .append("§r");
        }

        // Create component with custom golden color for the entire text
        Component nameComponent = Component.m_237113_("§6" + nameBuilder); // Gold color

        entity.m_6593_(nameComponent);
        entity.m_20340_(true);
    }

    /**
     * Clear custom name and restore original
     */
    public static void clearEntityIdentifyName(LivingEntity entity) {
        // The entry is removed so the next label stores the current name afresh. Entities with no
        // stored name end up with no name.
        if (originalEntityNames.containsKey(entity)) {
            Component originalName = originalEntityNames.get(entity);
            entity.m_6593_(originalName);
            entity.m_20340_(true);
            originalEntityNames.remove(entity);
        } else {
            entity.m_6593_(null);
            entity.m_20340_(false);
        }
    }

    /**
     * Apply a single attribute modification with player scaling
     */
    private static void applyAttributeModification(LivingEntity entity, String attributeName,
                                                   LootConfig.AttributeModification mod, double scalingFactor) {
        AttributeInstance attributeInstance = getAttributeByName(entity, attributeName);
        if (attributeInstance == null) {
            RalteLixMod.LOGGER.warn("Unknown attribute: {} for entity {}", attributeName, entity.m_6095_());
            return;
        }

        // Get the UUID for this modifier
        UUID modUUID = getModifierUUID(attributeName);

        // Get the modifier operation
        AttributeModifier.Operation operation = getOperation(mod.operation);

        // Remove existing modifier if present
        if (attributeInstance.m_22111_(modUUID) != null) {
            // Removed first so each attribute carries at most one modifier from this class.
            attributeInstance.m_22120_(modUUID);
        }

        // Apply scaling to the modification value
        double scaledValue = mod.value * scalingFactor;

        // Create and add new modifier with scaled value
        AttributeModifier modifier = new AttributeModifier(
                modUUID,
                "raltelix_" + attributeName.toLowerCase(),
                scaledValue,
                operation
        );

        attributeInstance.m_22125_(modifier);

        // Update current health if health attribute was modified
        if ("Health".equalsIgnoreCase(attributeName)) {
            // Matched case-insensitively, so only the health attribute gets this follow-up.
            entity.m_21153_(entity.m_21233_());
        }

        RalteLixMod.LOGGER.info("Applied {} modification to {}: {} {} (scaled from {} with {}x multiplier, operation: {})",
                attributeName, entity.m_6095_(), scaledValue, mod.operation,
                mod.value, String.format("%.2f", scalingFactor), operation);
    }

    /**
     * Get the AttributeInstance for a given attribute name
     */
    private static AttributeInstance getAttributeByName(LivingEntity entity, String attributeName) {
        // Matching is case-insensitive, and unknown names yield null. attack_knockback,
        // attack_speed and luck have no fixed UUID and use the derived one.
        return switch (attributeName.toLowerCase()) {
            case "health" -> entity.m_21051_(Attributes.f_22276_);
            case "damage", "attack_damage" -> entity.m_21051_(Attributes.f_22281_);
            case "speed", "movement_speed" -> entity.m_21051_(Attributes.f_22279_);
            case "armor" -> entity.m_21051_(Attributes.f_22284_);
            case "armor_toughness" -> entity.m_21051_(Attributes.f_22285_);
            case "knockback_resistance" -> entity.m_21051_(Attributes.f_22278_);
            case "follow_range" -> entity.m_21051_(Attributes.f_22277_);
            case "attack_knockback" -> entity.m_21051_(Attributes.f_22282_);
            case "attack_speed" -> entity.m_21051_(Attributes.f_22283_);
            case "luck" -> entity.m_21051_(Attributes.f_22286_);
            default -> null;
        };
    }

    /**
     * Get the UUID for a given attribute modifier
     */
    private static UUID getModifierUUID(String attributeName) {
        // Must accept the same names as getAttributeByName. The fallback is a name-based (MD5)
        // UUID, so the same name yields the same UUID across restarts.
        return switch (attributeName.toLowerCase()) {
            case "health" -> HEALTH_MOD_UUID;
            case "damage", "attack_damage" -> DAMAGE_MOD_UUID;
            case "speed", "movement_speed" -> SPEED_MOD_UUID;
            case "armor" -> ARMOR_MOD_UUID;
            case "armor_toughness" -> ARMOR_TOUGHNESS_MOD_UUID;
            case "knockback_resistance" -> KNOCKBACK_RESISTANCE_MOD_UUID;
            case "follow_range" -> FOLLOW_RANGE_MOD_UUID;
            // Stable fallback so the modifier can still be found and removed later
            default -> UUID.nameUUIDFromBytes(("raltelix_" + attributeName.toLowerCase())
                    .getBytes(StandardCharsets.UTF_8));
        };
    }

    /**
     * Convert string operation to Minecraft's enum
     */
    private static AttributeModifier.Operation getOperation(String operationName) {
        // Case-insensitive. MULTIPLY_BASE and MULTIPLY_TOTAL both map to MULTIPLY_TOTAL. Any
        // unrecognised string becomes ADDITION.
        return switch (operationName.toUpperCase()) {
            case "ADD", "ADDITION" ->
                // Flat bonus (e.g., +2.0)
                    AttributeModifier.Operation.ADDITION;
            case "MULTIPLY_BASE", "MULTIPLY_TOTAL" ->
                // Percentage modifications (e.g., 0.2 = +20%, -0.2 = -20%)
                    AttributeModifier.Operation.MULTIPLY_TOTAL;
            default -> AttributeModifier.Operation.ADDITION;
        };
    }
}
