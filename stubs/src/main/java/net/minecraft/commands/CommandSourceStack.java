package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** Stand-in for the game's command source: a permission level, the server and where its messages go. */
public class CommandSourceStack {
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Consumer<String> output;

    public CommandSourceStack(int permissionLevel, MinecraftServer server, Consumer<String> output) {
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.output = output;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /**
     * toOps is ignored here; in the game, true also relays the message to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean toOps) {
        output.accept(message.get().getString());
    }

    public MinecraftServer m_81377_() {
        return server;
    }
}
