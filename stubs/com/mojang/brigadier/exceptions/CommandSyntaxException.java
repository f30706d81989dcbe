// Stand-in for Brigadier's CommandSyntaxException (swh's stand-in host): a command line that can't run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
