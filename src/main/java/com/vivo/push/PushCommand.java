package com.vivo.push;

/** A command between the app and the push service: its type code, and its fields in a {@link CommandBundle}. */
public abstract class PushCommand {
    private final int commandType;

    public PushCommand(int commandType) {
        this.commandType = commandType;
    }

    public final int getCommandType() {
        return commandType;
    }

    /** Whether the command carries a flag of its own. */
    public boolean isFlagged() {
        return false;
    }

    public abstract void encode(CommandBundle bundle);

    public abstract void decode(CommandBundle bundle);

    /** The command in bundle form. */
    public final CommandBundle toBundle() {
        CommandBundle bundle = new CommandBundle();
        encode(bundle);
        return bundle;
    }
}
