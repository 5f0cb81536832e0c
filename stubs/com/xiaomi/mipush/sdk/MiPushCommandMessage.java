// Stand-in for Xiaomi MiPush's MiPushCommandMessage: the result of a command such as register or set-alias.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final long resultCode;
    private final String reason;
    private final String category;
    private final ArrayList<String> commandArguments;

    MiPushCommandMessage(String command, long resultCode, String reason, String category, List<String> args) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.category = category;
        this.commandArguments = new ArrayList<String>(args);
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode + ", args=" + commandArguments + "}";
    }
}
