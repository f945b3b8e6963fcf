package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's syntax error: the input names no runnable command. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String input) {
        super("Unknown or incomplete command: " + input);
    }
}
