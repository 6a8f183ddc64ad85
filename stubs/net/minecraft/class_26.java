// Stand-in for Minecraft's class_26 (PersistentStateManager): states kept as <id>.dat files in one
// directory.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private static final int DATA_VERSION = 3955;

    private final Path directory;
    private final class_7225.class_7874 registries = new class_7225.class_7874() {
    };
    private final Map<String, class_18> states = new LinkedHashMap<>();

    public class_26(Path dataDirectory) {
        this.directory = dataDirectory;
    }

    /** The loaded state for id; the first call reads its file or makes a new state. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        class_18 loaded = states.get(id);
        if (loaded != null) {
            return (T) loaded;
        }
        T state = read(type, id);
        states.put(id, state);
        return state;
    }

    /** Writes every dirty state to its file and clears its dirty flag. */
    public void method_125() {
        for (Map.Entry<String, class_18> entry : states.entrySet()) {
            class_18 state = entry.getValue();
            if (!state.method_79()) {
                continue;
            }
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487(), registries));
            root.method_10569("DataVersion", DATA_VERSION);
            Path file = fileFor(entry.getKey());
            try {
                Files.createDirectories(directory);
                try (OutputStream out = Files.newOutputStream(file)) {
                    class_2507.writeCompressed(root, out);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not save " + file, e);
            }
            state.method_78(false);
        }
    }

    private <T extends class_18> T read(class_18.class_8645<T> type, String id) {
        Path file = fileFor(id);
        if (!Files.exists(file)) {
            return type.constructor().get();
        }
        // An unreadable file is an error rather than a fresh state, so it is not overwritten.
        try (InputStream in = Files.newInputStream(file)) {
            class_2487 root = class_2507.readCompressed(in);
            return type.deserializer().apply(root.method_10562("data"), registries);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
    }

    private Path fileFor(String id) {
        return directory.resolve(id + ".dat");
    }
}
