/*
 * Loads per-entity party loot settings from party_loot_config.json in the Forge config directory
 * into a static concurrent map and answers lookups against it. refreshCache empties the map and
 * calls the JSON loader. If no file exists, the loader writes an example file and reads it back.
 * Each top-level key becomes one EntityLootSettings, with defaults filling any missing fields.
 * Lookups try the exact entity id first and then a "namespace:*" key. Because refreshCache clears
 * before it reloads, a lookup made during a reload can miss entries that are about to return.
 */
package com.raltelix.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raltelix.RalteLixMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Gestor de configuración para el mod Party Loot
 * Maneja la configuración JSON y la caché
 */
public class LootConfig {
    
    /**
     * Almacén en caché de la configuración por ID de entidad
     */
    private static final Map<String, EntityLootSettings> lootCache = new ConcurrentHashMap<>();
    
    /**
     * Configuración de loot para una entidad específica
     */
    public static class EntityLootSettings {
        /**
         * getLootSettings returns this cached instance itself, so a caller that changes these
         * public fields changes what later lookups of the same id see.
         */
        public int range;
        public double multiplier;
        public boolean splitLoot;
        /**
         * Keys are attribute names exactly as written under "Attributes" in the JSON, such as
         * "Health". Every constructor starts this as an empty HashMap, which the loader fills
         * afterwards.
         */
        public Map<String, AttributeModification> attributes;
        public double playerMultiplier;
        public double maxMultiplier;
        public boolean duplicateLootByPlayerCount;
        
        /**
         * Leaves playerMultiplier at 0.0, maxMultiplier at 3.0 and duplicateLootByPlayerCount
         * false, the same values the loader uses when those keys are absent.
         */
        public EntityLootSettings(int range, double multiplier, boolean splitLoot) {
            this.range = range;
            this.multiplier = multiplier;
            this.splitLoot = splitLoot;
            this.attributes = new HashMap<>();
            this.playerMultiplier = 0.0;
            this.maxMultiplier = 3.0;
            this.duplicateLootByPlayerCount = false;
        }
        
        public EntityLootSettings(int range, double multiplier, boolean splitLoot, double playerMultiplier, double maxMultiplier) {
            this.range = range;
            this.multiplier = multiplier;
            this.splitLoot = splitLoot;
            this.attributes = new HashMap<>();
            this.playerMultiplier = playerMultiplier;
            this.maxMultiplier = maxMultiplier;
            this.duplicateLootByPlayerCount = false;
        }
        
        /**
         * This is the constructor the JSON loader uses. It takes every scalar setting, and
         * attributes are added afterwards.
         */
        public EntityLootSettings(int range, double multiplier, boolean splitLoot, double playerMultiplier, double maxMultiplier, boolean duplicateLootByPlayerCount) {
            this.range = range;
            this.multiplier = multiplier;
            this.splitLoot = splitLoot;
            this.attributes = new HashMap<>();
            this.playerMultiplier = playerMultiplier;
            this.maxMultiplier = maxMultiplier;
            this.duplicateLootByPlayerCount = duplicateLootByPlayerCount;
        }
    }
    
    /**
     * Modificación de atributo para una entidad
     */
    public static class AttributeModification {
        public double value;
        /**
         * Kept as the raw JSON string with no check here. The loader uses "ADD" when the key is
         * missing.
         */
        public String operation;
        
        public AttributeModification(double value, String operation) {
            this.value = value;
            this.operation = operation;
        }
    }
    
    /**
     * Inicializa el gestor de configuración leyendo el config o creando uno por defecto
     */
    public static void register() {
        Path configDir = FMLPaths.CONFIGDIR.get();
        Path jsonConfigPath = configDir.resolve("party_loot_config.json");
        
        // The existence check only picks which message to log. The file itself is created, if
        // missing, inside refreshCache by the loader.
        if (Files.exists(jsonConfigPath)) {
            RalteLixMod.LOGGER.info("Party Loot JSON config found, loading configuration");
        } else {
            RalteLixMod.LOGGER.info("Creating new Party Loot JSON config file");
        }
        
        // Cargar configuración en caché
        refreshCache();
    }
    
    /**
     * Repuebla la caché de loot con configuraciones actuales
     */
    public static void refreshCache() {
        // Clearing first means entities removed from the file drop out on reload. It also means an
        // entry whose JSON fails to parse is absent instead of keeping its old value.
        lootCache.clear();
        loadLootConfigFromJson();
        RalteLixMod.LOGGER.info("Loot cache refreshed with {} configured entities", lootCache.size());
    }
    
    /**
     * Carga configuración de loot desde archivo JSON
     */
    private static void loadLootConfigFromJson() {
        try {
            Path jsonConfigPath = FMLPaths.CONFIGDIR.get().resolve("party_loot_config.json");
            
            // A missing file leads to createExampleJsonConfig, which writes the file and calls
            // this method again. That second call finds the file and parses it, so the recursion
            // goes one level deep. If the write throws, there is no second call and the cache
            // stays empty.
            if (!Files.exists(jsonConfigPath)) {
                createExampleJsonConfig(jsonConfigPath);
                return;
            }
            
            String jsonContent = Files.readString(jsonConfigPath);
            Gson gson = new Gson();
            // If the text does not parse to a JSON object, the exception reaches the outer catch.
            // A warning is logged, and the cache stays as the earlier clear left it.
            JsonObject jsonConfig = gson.fromJson(jsonContent, JsonObject.class);
            
            // Parsear cada entidad en el JSON
            for (String entityId : jsonConfig.keySet()) {
                try {
                    JsonObject entityConfig = jsonConfig.getAsJsonObject(entityId);
                    
                    // Keys are matched case-sensitively, so "range" is ignored and Range falls
                    // back to 20. Missing keys give Multiplier 1.5, SplitLoot true,
                    // PlayerMultiplier 0.0, MaxMultiplier 3.0 and DuplicateLootByPlayerCount
                    // false. A numeric value that can't be read as a number throws, and the entity
                    // is skipped.
                    int range = entityConfig.has("Range") ? entityConfig.get("Range").getAsInt() : 20;
                    double multiplier = entityConfig.has("Multiplier") ? entityConfig.get("Multiplier").getAsDouble() : 1.5;
                    boolean splitLoot = entityConfig.has("SplitLoot") ? entityConfig.get("SplitLoot").getAsBoolean() : true;
                    double playerMultiplier = entityConfig.has("PlayerMultiplier") ? entityConfig.get("PlayerMultiplier").getAsDouble() : 0.0;
                    double maxMultiplier = entityConfig.has("MaxMultiplier") ? entityConfig.get("MaxMultiplier").getAsDouble() : 3.0;
                    boolean duplicateLootByPlayerCount = entityConfig.has("DuplicateLootByPlayerCount") ? entityConfig.get("DuplicateLootByPlayerCount").getAsBoolean() : false;
                    
                    EntityLootSettings settings = new EntityLootSettings(range, multiplier, splitLoot, playerMultiplier, maxMultiplier, duplicateLootByPlayerCount);
                    
                    // Parsear atributos si existen
                    if (entityConfig.has("Attributes")) {
                        JsonObject attributesObj = entityConfig.getAsJsonObject("Attributes");
                        for (String attrName : attributesObj.keySet()) {
                            JsonObject attrConfig = attributesObj.getAsJsonObject(attrName);
                            double value = attrConfig.has("Value") ? attrConfig.get("Value").getAsDouble() : 0.0;
                            String operation = attrConfig.has("Operation") ? attrConfig.get("Operation").getAsString() : "ADD";
                            
                            settings.attributes.put(attrName, new AttributeModification(value, operation));
                        }
                    }
                    
                    // "modid:*" keys are stored literally here and are matched only later, by
                    // getNamespaceMatch.
                    lootCache.put(entityId, settings);
                    RalteLixMod.LOGGER.info("Loaded loot config: {} - Range: {}, Multiplier: {}, SplitLoot: {}, PlayerMultiplier: {}, MaxMultiplier: {}, DuplicateLootByPlayerCount: {}, Attributes: {}", 
                        entityId, range, multiplier, splitLoot, playerMultiplier, maxMultiplier, duplicateLootByPlayerCount, settings.attributes.size());
                } catch (Exception e) {
                    RalteLixMod.LOGGER.warn("Invalid config for entity {}: {}", entityId, e.getMessage());
                }
            }
            
            // This is logged even when some entries were skipped. Only the per-entity warnings
            // show which ones.
            RalteLixMod.LOGGER.info("Successfully loaded loot configurations from JSON");
        } catch (Exception e) {
            RalteLixMod.LOGGER.warn("Could not load loot config from JSON: {}", e.getMessage());
        }
    }
    
    /**
     * Crea un archivo de configuración JSON de ejemplo
     */
    private static void createExampleJsonConfig(Path jsonConfigPath) {
        try {
            // Built as literal text, so the written file keeps exactly this order and layout. Its
            // "_comment" entries are strings, which the loader skips with warnings.
            StringBuilder jsonWithComments = new StringBuilder();
            jsonWithComments.append("{\n");
            jsonWithComments.append("  \"_comment1\": \"Party Loot Configuration\",\n");
            jsonWithComments.append("  \"_comment2\": \"Configure entities with 'modid:entity_name' or 'modid:*' for all entities from a mod\",\n");
            jsonWithComments.append("  \"_comment3\": \"Range: Detection radius in blocks around the entity\",\n");
            jsonWithComments.append("  \"_comment4\": \"Multiplier: Loot multiplication factor\",\n");
            jsonWithComments.append("  \"_comment5\": \"SplitLoot: true = give items to players, false = drop on ground\",\n");
            jsonWithComments.append("  \"_comment6\": \"PlayerMultiplier: Per-player attribute scaling (0.0 = no scaling, 0.2 = +20% per additional player)\",\n");
            jsonWithComments.append("  \"_comment7\": \"MaxMultiplier: Maximum total attribute multiplier cap (e.g., 3.0 = max 300%)\",\n");
            jsonWithComments.append("  \"_comment8\": \"DuplicateLootByPlayerCount: true = duplicate loot by player count (false by default)\",\n");
            jsonWithComments.append("  \"_comment9\": \"Attributes: Modify entity stats (Health, Damage, Speed, Armor, etc.)\",\n");
            jsonWithComments.append("  \"_comment10\": \"Operations: ADD (flat value), MULTIPLY_TOTAL (multiply by 1+value, use -0.95 for low health)\",\n");
            // The zombie entry sets every field plus two ADD attributes. The skeleton entry omits
            // Attributes, so after loading it has an empty attribute map.
            jsonWithComments.append("  \"minecraft:zombie\": {\n");
            jsonWithComments.append("    \"Range\": 20,\n");
            jsonWithComments.append("    \"Multiplier\": 1.5,\n");
            jsonWithComments.append("    \"SplitLoot\": true,\n");
            jsonWithComments.append("    \"PlayerMultiplier\": 0.15,\n");
            jsonWithComments.append("    \"MaxMultiplier\": 2.5,\n");
            jsonWithComments.append("    \"DuplicateLootByPlayerCount\": false,\n");
            jsonWithComments.append("    \"Attributes\": {\n");
            jsonWithComments.append("      \"Health\": {\n");
            jsonWithComments.append("        \"Value\": 5.0,\n");
            jsonWithComments.append("        \"Operation\": \"ADD\"\n");
            jsonWithComments.append("      },\n");
            jsonWithComments.append("      \"Damage\": {\n");
            jsonWithComments.append("        \"Value\": 2.0,\n");
            jsonWithComments.append("        \"Operation\": \"ADD\"\n");
            jsonWithComments.append("      }\n");
            jsonWithComments.append("    }\n");
            jsonWithComments.append("  },\n");
            jsonWithComments.append("  \"minecraft:skeleton\": {\n");
            jsonWithComments.append("    \"Range\": 15,\n");
            jsonWithComments.append("    \"Multiplier\": 1.0,\n");
            jsonWithComments.append("    \"SplitLoot\": true,\n");
            jsonWithComments.append("    \"PlayerMultiplier\": 0.0,\n");
            jsonWithComments.append("    \"MaxMultiplier\": 3.0,\n");
            jsonWithComments.append("    \"DuplicateLootByPlayerCount\": true\n");
            jsonWithComments.append("  }\n");
            jsonWithComments.append("}\n");
            
            // With no options, Files.writeString creates or overwrites the file as UTF-8. The
            // reload just after fills the cache from what was written.
            Files.writeString(jsonConfigPath, jsonWithComments.toString());
            RalteLixMod.LOGGER.info("Created example Party Loot JSON config: {}", jsonConfigPath.getFileName());
            
            loadLootConfigFromJson();
        } catch (Exception e) {
            RalteLixMod.LOGGER.warn("Could not create example JSON config: {}", e.getMessage());
        }
    }
    
    /**
     * Obtiene configuración para una entidad (coincidencia exacta)
     * Si no se encuentra, busca coincidencias por namespace (modid:*)
     * 
     * @return La configuración o null si no se encuentra
     */
    public static EntityLootSettings getLootSettings(String entityId) {
        // Intentar coincidencia exacta primero
        EntityLootSettings settings = lootCache.get(entityId);
        // An exact entry always wins over a wildcard. With both "minecraft:zombie" and
        // "minecraft:*" present, a zombie gets only its own settings, and no fields are merged.
        if (settings != null) {
            return settings;
        }
        
        // Intentar coincidencia por namespace (modid:*)
        return getNamespaceMatch(entityId);
    }
    
    /**
     * Verifica si una entidad tiene configuración de loot (exacta o por namespace)
     */
    public static boolean hasLootConfig(String entityId) {
        // Coincidencia exacta
        if (lootCache.containsKey(entityId)) {
            // ConcurrentHashMap holds no null values, so containsKey here agrees with get. This
            // method is therefore true exactly when getLootSettings would return non-null.
            return true;
        }
        
        // Coincidencia por namespace
        return getNamespaceMatch(entityId) != null;
    }
    
    /**
     * Busca coincidencia por namespace usando wildcard modid:*
     * 
     * @param entityId ID de la entidad (ej: "mekanism:energy_cube")
     * @return La configuración con el wildcard o null
     */
    private static EntityLootSettings getNamespaceMatch(String entityId) {
        // Extraer el namespace (modid)
        int colonIndex = entityId.indexOf(':');
        
        // Takes the text before the first colon, so "mekanism:energy_cube" gives "mekanism:*". The
        // id must contain a colon: otherwise indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException to the caller.
        String namespace = entityId.substring(0, colonIndex);
        String wildcardPattern = namespace + ":*";
        
        // Buscar el patrón wildcard
        return lootCache.get(wildcardPattern);
    }
    
    /**
     * Obtiene todos los IDs de entidades configuradas
     */
    public static Set<String> getAllConfiguredEntities() {
        // Returns a copy made at call time, so callers may change it without touching the cache.
        // Wildcard keys such as "modid:*" appear as written.
        return new HashSet<>(lootCache.keySet());
    }
}
