package com.soltelor.otacore.tool;

import com.soltelor.otacore.base.CommandBase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each sent command by op code until its answer is parsed into it.
 */
public class CommandHelper {
    private static volatile CommandHelper instance;
    private final Map<Integer, CommandBase> commands = new ConcurrentHashMap<>();

    public static CommandHelper getInstance() {
        if (instance == null) {
            synchronized (CommandHelper.class) {
                if (instance == null) {
                    instance = new CommandHelper();
                }
            }
        }
        return instance;
    }

    public void putCommandBase(CommandBase cmd) {
        commands.put(cmd.getId(), cmd);
    }

    public CommandBase getCommandBase(int opCode) {
        return commands.get(opCode);
    }

    public void removeCommandBase(int opCode) {
        commands.remove(opCode);
    }

    public void clear() {
        commands.clear();
    }
}
