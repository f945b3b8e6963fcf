package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for a Forge registry: values by id. */
public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new ConcurrentHashMap<>();

    /** Registers the value under that id unless one is there already; returns the one registered. */
    public V register(ResourceLocation key, V value) {
        V held = values.putIfAbsent(key, value);
        return held == null ? value : held;
    }

    /** The value's id, or null when it is not registered. */
    public ResourceLocation getKey(V value) {
        for (Map.Entry<ResourceLocation, V> entry : values.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }
}
