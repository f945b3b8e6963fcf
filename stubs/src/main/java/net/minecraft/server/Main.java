package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.sedu.mc.parties.api.helper.PartyAPI;
import io.sedu.mc.parties.data.PartyData;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.registries.ForgeRegistries;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Stand-in for the game's server console, and the program's start: it starts the server with the
 * mods, then runs one line from standard input at a time until "stop" or the end of the input.
 */
public class Main {
    private static final String LINES = "Lines: /<command> | as <player> /<command> | player <name> <x> <y> <z> [<party>]"
            + " | summon <entity_id> <x> <y> <z> [<custom name>] | tp <player> <x> <y> <z>"
            + " | hurt <number> <amount> | kill <number> <player|-> <item_id> <count>... | tick [<n>] | list | stop";
    private final MinecraftServer server;
    private final PrintStream out;
    private final Map<String, PartyData> parties = new HashMap<>();

    public Main(MinecraftServer server, PrintStream out) {
        this.server = server;
        this.out = out;
    }

    /**
     * Runs console lines read from standard input, unlike the game's Main, which parses launch
     * options and starts a dedicated server.
     */
    public static void main(String[] args) throws Exception {
        Main console = new Main(MinecraftServer.start(), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Here stop only ends this loop; in the game it is a command that saves the worlds and
        // halts the server.
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.run(line);
        }
    }

    public void run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "" -> { }
                case "as" -> {
                    known(words[1]);
                    command(0, line.trim().split(" +", 3)[2]);
                }
                case "player" -> {
                    if (player(words[1]) != null) {
                        throw new IllegalArgumentException(words[1] + " is here already");
                    }
                    ServerPlayer player = new ServerPlayer(type("minecraft:player"), server.level, words[1]);
                    join(player, words);
                    if (words.length > 5) {
                        parties.computeIfAbsent(words[5], name -> PartyAPI.createParty()).members.add(player.m_20148_());
                    }
                    out.println(words[1] + " joined as #" + player.id);
                }
                case "summon" -> {
                    LivingEntity entity = new LivingEntity(type(words[1]), server.level);
                    if (words.length > 5) {
                        entity.m_6593_(Component.m_237113_(line.trim().split(" +", 6)[5]));
                    }
                    join(entity, words);
                    out.println("Summoned " + entity.m_6095_() + " as #" + entity.id);
                }
                case "tp" -> place(known(words[1]), words);
                case "hurt" -> {
                    LivingEntity living = living(words[1]);
                    living.m_21153_(living.m_21223_() - Float.parseFloat(words[2]));
                    out.println("#" + living.id + " health " + living.m_21223_() + "/" + living.m_21233_());
                }
                case "kill" -> kill(words);
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        server.tick();
                    }
                }
                case "list" -> server.level.m_8583_().forEach(entity -> out.println(describe(entity)));
                default -> command(4, line.trim());
            }
        } catch (CommandSyntaxException e) {
            out.println(e.getMessage());
        } catch (RuntimeException e) {
            out.println("Cannot run \"" + line.trim() + "\": " + e.getMessage() + "\n" + LINES);
        }
    }

    private void command(int permissionLevel, String command) throws CommandSyntaxException {
        if (!command.startsWith("/")) {
            throw new IllegalArgumentException("not a line the console knows");
        }
        server.dispatcher.execute(command.substring(1), new CommandSourceStack(permissionLevel, server, out::println));
    }

    private void join(Entity entity, String[] words) {
        place(entity, words);
        server.level.m_7967_(entity);
    }

    /** Puts the entity at the coordinates that the line's third to fifth words give. */
    private static void place(Entity entity, String[] words) {
        entity.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
    }

    /** The dead entity's drops are those stacks at its spot; those still in the drops event are added to the level. */
    private void kill(String[] words) {
        LivingEntity dead = living(words[1]);
        ServerPlayer killer = words[2].equals("-") ? null : known(words[2]);
        List<ItemEntity> drops = new ArrayList<>();
        for (int i = 3; i < words.length; i += 2) {
            drops.add(new ItemEntity(server.level, dead.m_20182_().f_82479_, dead.m_20182_().f_82480_, dead.m_20182_().f_82481_,
                    new ItemStack(new ResourceLocation(words[i]), Integer.parseInt(words[i + 1]))));
        }
        LivingDropsEvent event = new LivingDropsEvent(dead, new DamageSource(killer), drops);
        MinecraftForge.EVENT_BUS.post(event);
        event.getDrops().forEach(server.level::m_7967_);
        server.level.removeEntity(dead);
        out.println("#" + dead.id + " died");
    }

    private String describe(Entity entity) {
        String at = " at " + entity.m_20182_().f_82479_ + " " + entity.m_20182_().f_82480_ + " " + entity.m_20182_().f_82481_;
        if (entity instanceof ServerPlayer player) {
            return "#" + player.id + " player " + player.m_7755_().getString() + at + " holds "
                    + Arrays.stream(player.m_150109_().items).filter(Objects::nonNull).toList();
        }
        if (entity instanceof LivingEntity living) {
            StringBuilder text = new StringBuilder("#" + living.id + " " + living.m_6095_() + at);
            if (living.m_8077_()) {
                text.append(" named \"").append(living.m_7770_().getString()).append('"');
            }
            text.append(" health ").append(living.m_21223_()).append('/').append(living.m_21233_());
            for (AttributeInstance attribute : living.getAttributes()) {
                if (!attribute.getModifiers().isEmpty()) {
                    text.append(" | ").append(attribute.attribute.name).append(' ').append(attribute.getValue()).append(attribute.getModifiers().stream()
                            .map(m -> m.name() + " " + m.amount() + " " + m.operation()).collect(Collectors.joining(", ", " (", ")")));
                }
            }
            return text.toString();
        }
        return "#" + entity.id + " item " + ((ItemEntity) entity).m_32055_() + at;
    }

    private EntityType<?> type(String id) {
        return ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), new EntityType<>());
    }

    /** The entity with that number; an error when there is none. */
    public Entity entity(int id) {
        for (Entity entity : server.level.m_8583_()) {
            if (entity.id == id) {
                return entity;
            }
        }
        throw new IllegalArgumentException("no entity #" + id);
    }

    private LivingEntity living(String number) {
        if (entity(Integer.parseInt(number)) instanceof LivingEntity living) {
            return living;
        }
        throw new IllegalArgumentException("#" + number + " is not a living entity");
    }

    private ServerPlayer known(String name) {
        return Objects.requireNonNull(player(name), "no player " + name);
    }

    private ServerPlayer player(String name) {
        for (Entity entity : server.level.m_8583_()) {
            if (entity instanceof ServerPlayer player && player.m_7755_().getString().equals(name)) {
                return player;
            }
        }
        return null;
    }
}
