// Stand-in for Minecraft's class_3218 (ServerWorld): the world with its server, players,
// persistent state and structure templates.
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStateManager;
    private final List<class_3222> players = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, Path dataDirectory, class_3218 clock) {
        super(key, false, clock);
        this.server = server;
        this.persistentStateManager = new class_26(dataDirectory);
    }

    public MinecraftServer method_8503() { return server; }
    public class_26 method_17983() { return persistentStateManager; }
    public class_3485 method_14183() { return server.getStructureTemplateManager(); }
    public List<class_3222> method_18456() { return players; }

    public void addPlayer(class_3222 player) {
        player.setWorld(this);
        players.add(player);
    }

    void removePlayer(class_3222 player) {
        players.remove(player);
    }

    @Override
    protected List<? extends class_1297> allEntities() {
        List<class_1297> all = new ArrayList<>(entities);
        all.addAll(players);
        return all;
    }
}
