package craftbukkit.login.craftbukkitlogin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Runs the plugin on the stand-in server in a fresh folder; each run loads its classes anew, so no static state is shared.
abstract class ServerTest {
    static final String SPAWN = "logout_player_spawn: {==: org.bukkit.Location, world: world, x: 10.0, y: 70.0, z: 10.0, pitch: 0.0, yaw: 0.0}";

    @TempDir
    Path folder;

    String run(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            StandInServer.run(folder.toFile(), new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    // A file of the plugin's, after a first start has written them all.
    Path file(String name) throws Exception {
        if (!Files.exists(folder.resolve("plugins/CraftBukkitLogin/config.yml"))) {
            run();
        }
        return folder.resolve("plugins/CraftBukkitLogin/" + name);
    }

    String read(String name) throws Exception {
        return Files.readString(file(name));
    }

    void write(String name, String text) throws Exception {
        Files.writeString(file(name), text);
    }

    // Sets top-level keys of config.yml: "key: value" in place of the key's line, or added.
    void config(String... settings) throws Exception {
        String text = read("config.yml");
        for (String setting : settings) {
            Matcher line = Pattern.compile("(?m)^" + setting.substring(0, setting.indexOf(':')) + ":.*$").matcher(text);
            text = line.find() ? line.replaceAll(Matcher.quoteReplacement(setting)) : text + setting + "\n";
        }
        write("config.yml", text);
    }

    static void has(String out, String... expected) {
        for (String line : expected) {
            assertTrue(out.contains(line), "missing: " + line + "\n--- output:\n" + out);
        }
    }

    static void hasNot(String out, String... unexpected) {
        for (String line : unexpected) {
            assertFalse(out.contains(line), "unexpected: " + line + "\n--- output:\n" + out);
        }
    }
}
