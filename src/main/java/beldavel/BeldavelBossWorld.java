/*
 * Runs a one-player boss encounter in a fixed arena far from the player's position. teleportPlayer
 * records where the player stood, rebuilds the arena, removes other mobs, moves the player in,
 * hands out a kit and resets the fight state; the caller must then call tick once per server tick
 * until it returns false. tick first paces four dialogue lines, then spawns the boss and fires
 * attacks on a random cooldown whose pool changes once the boss health ratio drops to one half.
 * When the boss is no longer alive, onBossDefeated gives rewards and writes a note file, then
 * waits five seconds on a separate thread before queuing the arena cleanup and return teleport
 * through the player's executor. All fight state lives in instance fields, so one instance tracks
 * one fight at a time.
 */
package beldavel;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

/**
 * Isolated boss/event arena.
 * The player is teleported and receives a kit, the boss dialogue plays,
 * then the boss fights with arrows, teleports and darkness.
 * On the boss's death the player gets the boss head and is sent back after 5s.
 */
public class BeldavelBossWorld {

    /**
     * Shared by every instance; it drives the attack choice, the cooldown jitter and the arrow
     * spread.
     */
    private static final Random RANDOM = new Random();

    /**
     * Stays null through the whole speech phase; once the speech is done, tick treats a boss that
     * is not alive as defeated.
     */
    private class_1642 boss;
    /**
     * Incremented on every tick call but only read while the speech is running.
     */
    private int speechTick = 0;
    /**
     * Counts down once per fight tick, and an attack fires at zero or below. teleportPlayer does
     * not reset it; spawnBoss sets it to 60, so the first attack comes 60 fight ticks after the
     * boss appears.
     */
    private int attackCooldown = 0;
    private boolean speechDone = false;
    /**
     * Once true, tick returns false at once, until teleportPlayer clears it again.
     */
    private boolean defeated = false;
    /**
     * Set only in teleportPlayer. buildArena, clearArenaOfMobs, spawnBoss and cleanArena all read
     * it, so they depend on teleportPlayer having run first.
     */
    private class_2338 arenaCenter;
    /**
     * The player's block position before the teleport. It is the starting point of the exit search
     * after a win.
     */
    private class_2338 playerReturnPos;
    /**
     * Counts fight ticks from 1, so the ambient sound plays every 100 ticks and the mob sweep runs
     * every 200.
     */
    private int bossTickCount = 0;

    // Boss dialogue
    private static final String[] SPEECH = {
            "beldavel.boss.speech.1",
            "beldavel.boss.speech.2",
            "beldavel.boss.speech.3",
            "beldavel.boss.speech.4"
    };

    /**
     * Enter the boss arena.
     */
    public void teleportPlayer(class_3222 player, class_3218 world) {
        // Read before the teleport, because afterwards the position would be inside the arena.
        playerReturnPos = player.method_24515();
        // The platform is laid at this y. The player lands at y 101, standing on it, with x and z
        // offset by 0.5 to reach the middle of the block.
        arenaCenter = new class_2338(10000, 100, 10000);

        // Building comes before the mob sweep and the teleport, so the arrival spot is already
        // solid when the player lands.
        buildArena(world);

        // Clear any mobs that might be near the arena
        clearArenaOfMobs(world);

        player.method_14251(world, 10000.5, 101, 10000.5, player.method_36454(), player.method_36455());

        // Brief darkness on arrival
        player.method_6092(new class_1293(class_1294.field_38092, 60, 1, false, false));

        // Starting kit
        player.method_31548().method_7394(new class_1799(class_1802.field_8371));
        player.method_31548().method_7394(new class_1799(class_1802.field_8102));
        player.method_31548().method_7394(new class_1799(class_1802.field_8107, 32));
        player.method_31548().method_7394(new class_1799(class_1802.field_8176, 16));
        player.method_31548().method_7394(new class_1799(class_1802.field_8523));
        player.method_31548().method_7394(new class_1799(class_1802.field_8396));

        // Ambient sound
        world.method_8396(null, player.method_24515(), BeldavelSounds.AMBIENT, class_3419.field_15251, 1.0f, 0.3f);

        // Reset fight state
        speechTick = 0;
        // Resetting these lets the same instance run a new fight. The first tick after this then
        // sends the first dialogue line.
        speechDone = false;
        defeated = false;
        bossTickCount = 0;
    }

    /**
     * Clears all non-player mobs from the arena area.
     */
    private void clearArenaOfMobs(class_3218 world) {
        // The sweep box covers 41 by 41 blocks horizontally and runs from 10 below to 30 above the
        // platform.
        int cx = arenaCenter.method_10263();
        int cy = arenaCenter.method_10264();
        int cz = arenaCenter.method_10260();
        class_238 arenaBounds = new class_238(
                cx - 20, cy - 10, cz - 20,
                cx + 20, cy + 30, cz + 20);

        List<class_1309> entities = world.method_18467(class_1309.class, arenaBounds);
        for (class_1309 entity : entities) {
            // Players and the tracked boss are skipped; before spawnBoss the boss is null, so only
            // players are spared.
            if (!(entity instanceof class_3222) && entity != this.boss) {
                entity.method_31472();
            }
        }
    }

    /**
     * Build the arena at a far-away location.
     */
    private void buildArena(class_3218 world) {
        // Block work happens in three passes: air over the whole volume, then the floor, then a
        // one-block ring and lights on top.
        int cx = arenaCenter.method_10263();
        int cy = arenaCenter.method_10264();
        int cz = arenaCenter.method_10260();

        // Air in the entire volume first to prevent remnants
        for (int x = cx - 20; x <= cx + 20; x++) {
            for (int z = cz - 20; z <= cz + 20; z++) {
                // This pass sets 41 by 41 columns of 36 blocks each, from cy-5 to cy+30, which is
                // 60,516 block writes.
                for (int y = cy - 5; y <= cy + 30; y++) {
                    world.method_8652(new class_2338(x, y, z), class_2246.field_10124.method_9564(), 2);
                }
            }
        }

        // Platform (31x31)
        for (int x = cx - 15; x <= cx + 15; x++) {
            // A 31 by 31 floor at height cy, spanning offsets -15 to 15.
            for (int z = cz - 15; z <= cz + 15; z++) {
                world.method_8652(new class_2338(x, cy, z),
                        class_2246.field_10056.method_9564(), 2);
            }
        }

        // Border (33x33)
        for (int x = cx - 16; x <= cx + 16; x++) {
            // The ring sits one block outside the floor at offset ±16 and at cy+1. The corner
            // blocks get set by both loops.
            world.method_8652(new class_2338(x, cy + 1, cz - 16),
                    class_2246.field_10620.method_9564(), 2);
            world.method_8652(new class_2338(x, cy + 1, cz + 16),
                    class_2246.field_10620.method_9564(), 2);
        }
        for (int z = cz - 16; z <= cz + 16; z++) {
            world.method_8652(new class_2338(cx - 16, cy + 1, z),
                    class_2246.field_10620.method_9564(), 2);
            world.method_8652(new class_2338(cx + 16, cy + 1, z),
                    class_2246.field_10620.method_9564(), 2);
        }

        // Lights along two sides
        for (int i = -12; i <= 12; i += 8) {
            // i takes the values -12, -4, 4 and 12, so each floor edge along z = cz±15 gets four
            // lights at cy+2.
            world.method_8652(new class_2338(cx + i, cy + 2, cz - 15),
                    class_2246.field_10336.method_9564(), 3);
            world.method_8652(new class_2338(cx + i, cy + 2, cz + 15),
                    class_2246.field_10336.method_9564(), 3);
        }
    }

    /**
     * Boss tick. Returns false once the fight is over.
     */
    public boolean tick(class_3222 player, class_3218 world) {
        if (defeated)
            return false;

        // Keeps counting after the speech ends, but nothing reads it there.
        this.speechTick++;

        // Speech phase
        if (!speechDone) {
            // A line is sent only when the ticks before this one are a multiple of 60, using index
            // (speechTick - 1)/60, so the first goes out on arrival; 240 ticks after it the index
            // reaches SPEECH.length and the boss spawns.
            int speechIndex = (this.speechTick - 1) / 60; // 3 seconds per line
            // The lines go out on ticks 1, 61, 121 and 181 for indices 0 to 3. On tick 241 the
            // index is 240/60 = 4, so no line is sent.
            if (speechIndex < SPEECH.length && (this.speechTick - 1) % 60 == 0) {
                player.method_43496(class_2561.method_43471(SPEECH[speechIndex]));
                world.method_8396(null, player.method_24515(), BeldavelSounds.AMBIENT,
                        class_3419.field_15251, 0.7f, 0.4f);
            }
            // The boss spawns in the same call that ends the speech; attacks begin on the next
            // tick.
            if (speechIndex >= SPEECH.length) {
                speechDone = true;
                spawnBoss(player, world);
            }
            return true;
        }

        // Boss fight
        if (this.boss != null && this.boss.method_5805()) {
            // Counted only while the boss is alive, so the sound and sweep timers pause during the
            // speech.
            bossTickCount++;

            // Ambient boss sound every 5s
            if (bossTickCount % 100 == 0) {
                world.method_8396(null, boss.method_24515(), BeldavelSounds.AMBIENT, class_3419.field_15251, 0.5f, 0.3f);
            }

            // Clear mobs every 10s
            if (bossTickCount % 200 == 0) {
                clearArenaOfMobs(world);
            }

            // Keep the boss from despawning
            this.boss.method_5971();

            // Boss always faces player
            class_243 direction = player.method_19538().method_1020(boss.method_19538()).method_1029();
            // Turns the normalized direction to the player into yaw degrees as atan2(-dx, dz). A
            // player straight along +z gives 0°, and one along +x gives atan2(-1, 0) = -90°. The
            // same value is passed to both setters below.
            float targetYaw = (float) (Math.atan2(-direction.field_1352, direction.field_1350) * (180 / Math.PI));
            boss.method_36456(targetYaw);
            boss.method_5847(targetYaw);

            if (boss.method_5809())
                boss.method_5646();

            // Divides the two health values read here. Above 0.5 the first attack pool is used,
            // otherwise the second.
            float healthPercent = boss.method_6032() / boss.method_6063();

            // Attack timer
            this.attackCooldown--;
            // Using <= rather than == lets a cooldown that has gone negative still fire.
            if (this.attackCooldown <= 0) {
                // With the ratio above half, the boss shoots a volley of 5 arrows 40% of the time
                // and teleports 60% of the time.
                if (healthPercent > 0.5f) {
                    // Above 50%: arrows + teleport
                    if (RANDOM.nextFloat() < 0.4f) {
                        attackArrows(player, world, 5);
                    } else {
                        attackTeleport(player, world);
                    }
                    // nextInt(50) returns 0 to 49, so the next attack comes 100 to 149 ticks
                    // later.
                    this.attackCooldown = 100 + RANDOM.nextInt(50);
                } else {
                    // At or below 50%: more arrows, teleport or darkness
                    int attack = RANDOM.nextInt(3);
                    // At half health or below, the boss picks one of three attacks with equal
                    // chance: 8 arrows, teleport or darkness. The next one comes 80 to 119 ticks
                    // later.
                    if (attack == 0) {
                        attackArrows(player, world, 8);
                    } else if (attack == 1) {
                        attackTeleport(player, world);
                    } else {
                        attackDarkness(player, world);
                    }
                    this.attackCooldown = 80 + RANDOM.nextInt(40);
                }
            }

            // true tells the caller to keep ticking.
            return true;
        } else {
            // Boss killed
            onBossDefeated(player, world);
            // onBossDefeated has already set defeated, so later calls also return false at the
            // first check.
            return false;
        }
    }

    /**
     * Spawn the boss in the arena.
     */
    private void spawnBoss(class_3222 player, class_3218 world) {
        // The boss appears at the arena centre, one block up and 10 blocks toward +z from the
        // player's landing spot.
        this.boss = new BeldavelBossEntity(Beldavel.BELDAVEL_BOSS, world);
        this.boss.method_5814(
                this.arenaCenter.method_10263() + 0.5,
                this.arenaCenter.method_10264() + 1,
                this.arenaCenter.method_10260() + 10.5);
        this.boss.method_5803(true);
        this.boss.method_5952(false);
        this.boss.method_7217(false);
        this.boss.method_5665(class_2561.method_43470("§4§lBeldavel"));
        this.boss.method_5880(true);
        this.boss.method_5971();

        // Attributes
        this.boss.method_5996(class_5134.field_23716).method_6192(100.0);
        // Current health is set right after the attribute value of 100.0 on the line above, so
        // both start at 100.
        this.boss.method_6033(100.0f);
        this.boss.method_5996(class_5134.field_23719).method_6192(0.25);
        this.boss.method_5996(class_5134.field_23721).method_6192(8.0);
        this.boss.method_5996(class_5134.field_23718).method_6192(0.5);
        this.boss.method_5996(class_5134.field_47760).method_6192(1.5);

        // Named axe that is never dropped
        class_1799 axe = new class_1799(class_1802.field_8556);
        axe.method_57379(class_9334.field_49631,
                class_2561.method_43470("§4Beldavel Axe"));
        this.boss.method_5673(class_1304.field_6173, axe);
        // A chance of 0.0 for this slot keeps the axe from dropping, as the comment above says.
        this.boss.method_5946(class_1304.field_6173, 0.0f);

        this.boss.method_5980(player);

        world.method_8649(this.boss);
        // This is the only place the cooldown gets its first value, as 60.
        this.attackCooldown = 60;

        // Appear sound
        world.method_8396(null, this.boss.method_24515(), BeldavelSounds.APPEAR, class_3419.field_15251, 1.0f, 0.3f);
    }

    /**
     * Attack: shoot a spread of arrows at the player.
     */
    private void attackArrows(class_3222 player, class_3218 world, int count) {
        if (this.boss == null)
            return;

        // Arrows start 2 blocks above the boss and aim at a point 1 block above the player.
        class_243 bossPos = this.boss.method_19538().method_1031(0, 2, 0);
        class_243 playerPos = player.method_19538().method_1031(0, 1, 0);
        class_243 dir = playerPos.method_1020(bossPos).method_1029();

        for (int i = 0; i < count; i++) {
            class_1667 arrow = new class_1667(class_1299.field_6122, world);
            arrow.method_5814(bossPos.field_1352, bossPos.field_1351, bossPos.field_1350);
            double spread = 0.3;
            // Each component of the direction gets its own random offset in [-0.15, 0.15), that is
            // (nextDouble()-0.5)·0.3. The result is not normalized again, so the arrows fan out
            // around the aim line.
            arrow.method_7485(
                    dir.field_1352 + (RANDOM.nextDouble() - 0.5) * spread,
                    dir.field_1351 + (RANDOM.nextDouble() - 0.5) * spread,
                    dir.field_1350 + (RANDOM.nextDouble() - 0.5) * spread,
                    1.8f, 0.0f);
            arrow.method_7438(3.0);
            world.method_8649(arrow);
        }

        world.method_8396(null, this.boss.method_24515(), class_3417.field_15187,
                class_3419.field_15251, 0.8f, 0.5f);
    }

    /**
     * Attack: teleport behind the player.
     */
    private void attackTeleport(class_3222 player, class_3218 world) {
        if (this.boss == null)
            return;

        class_243 playerPos = player.method_19538();
        // Because the look vector is normalized in 3D, the horizontal distance behind the player
        // is 4·cos(pitch). Looking 60° down gives 2 blocks, and looking straight down puts the
        // boss almost on the player.
        class_243 lookDir = player.method_5720().method_1029();

        // Teleport behind the player
        double tx = playerPos.field_1352 - lookDir.field_1352 * 4.0;
        double tz = playerPos.field_1350 - lookDir.field_1350 * 4.0;
        // Only x and z are offset; the boss takes the player's own y.
        this.boss.method_5859(tx, playerPos.field_1351, tz);

        world.method_8396(null, this.boss.method_24515(), BeldavelSounds.DISAPPEAR,
                class_3419.field_15251, 0.5f, 0.8f);

        player.method_43496(class_2561.method_43471("beldavel.boss.behind"));
    }

    /**
     * Attack: give the player darkness and a second vision effect.
     */
    private void attackDarkness(class_3222 player, class_3218 world) {
        // Both effects run for 100 ticks at amplifier 0 and are applied again on every darkness
        // attack.
        player.method_6092(new class_1293(class_1294.field_38092, 100, 0, false, false));
        player.method_6092(new class_1293(class_1294.field_5916, 100, 0, false, false));

        world.method_8396(null, player.method_24515(), BeldavelSounds.AMBIENT,
                class_3419.field_15251, 1.0f, 0.2f);

        player.method_43496(class_2561.method_43471("beldavel.boss.dark"));
    }

    /**
     * Boss defeated.
     * The player gets the boss head and effects, then is sent back after 5 seconds.
     */
    private void onBossDefeated(class_3222 player, class_3218 world) {
        // Set first, so ticks that arrive during the five-second wait return false and do not
        // grant the rewards twice.
        this.defeated = true;

        // Epilogue
        player.method_43496(class_2561.method_43471("beldavel.boss.win_1"));
        player.method_43496(class_2561.method_43471("beldavel.boss.win_2"));

        // Boss head drop (player skull with Beldavel visuals)
        class_1799 head = new class_1799(class_1802.field_8575);
        head.method_57379(class_9334.field_49631,
                class_2561.method_43470("§4§lBeldavel Head"));
        // Skin comes from this profile
        UUID beldavelUUID = UUID.fromString("7f4a76a8-f4aa-48df-8c31-1f9720885510");
        // A fixed UUID and name are stored in the skull's profile component, and that profile
        // supplies the head's look.
        GameProfile profile = new GameProfile(beldavelUUID, "Beldavel");
        head.method_57379(class_9334.field_49617, new class_9296(profile));
        player.method_31548().method_7394(head);

        // Reward effects
        player.method_6092(new class_1293(class_1294.field_18980, 6000, 1, false, true));
        player.method_6092(new class_1293(class_1294.field_5924, 200, 1, false, true));

        world.method_8396(null, player.method_24515(), class_3417.field_15195,
                class_3419.field_15248, 1.0f, 1.0f);

        // Create thank you note
        createThankYouNote(player);

        // Schedule teleport after 5 seconds
        new Thread(() -> {
            try {
                // The wait runs on a new thread so the tick that called this is not held up. An
                // interrupt only cuts the wait short.
                Thread.sleep(5000);
            } catch (InterruptedException ignored) {
            }

            // The world edits and the teleport are queued on this executor instead of running on
            // the sleeping thread.
            player.field_13995.execute(() -> {
                // Clean up arena
                cleanArena(world);

                // If there is no recorded return position, only the return message is sent.
                if (playerReturnPos != null) {
                    // Find safe exit
                    int x = playerReturnPos.method_10263();
                    int z = playerReturnPos.method_10260();
                    int y = playerReturnPos.method_10264();

                    // The search scans 20 heights from the old y upward. It picks the first spot
                    // where the feet and head blocks pass the state check and the block below
                    // fails it, then teleports there and returns.
                    for (int checkY = y; checkY < y + 20; checkY++) {
                        class_2338 feet = new class_2338(x, checkY, z);
                        class_2338 headPos = new class_2338(x, checkY + 1, z);
                        class_2338 below = new class_2338(x, checkY - 1, z);

                        boolean feetClear = world.method_8320(feet).method_26215();
                        boolean headClear = world.method_8320(headPos).method_26215();
                        boolean groundSolid = !world.method_8320(below).method_26215();

                        if (feetClear && headClear && groundSolid) {
                            player.method_14251(world, x + 0.5, checkY, z + 0.5, player.method_36454(), player.method_36455());
                            player.method_43496(class_2561.method_43471("beldavel.boss.returned"));
                            return;
                        }
                    }
                    // Fall back to just above the return position if nothing safe found
                    player.method_14251(world, x + 0.5, y + 2, z + 0.5, player.method_36454(), player.method_36455());
                }
                // The success branch returns after sending its own message, so this line only runs
                // after the fallback teleport or when there is no return position.
                player.method_43496(class_2561.method_43471("beldavel.boss.returned"));
            });
        }).start();
    }

    /**
     * Builds the note content, saves it on desktop and opens it in Notepad.
     */
    private void createThankYouNote(class_3222 player) {
        // Any failure, whether resolving the path, writing or launching, is logged and swallowed,
        // so the rest of the defeat handling goes on.
        try {
            Path desktop = resolveDesktopPath();
            // Creates the folder in case resolveDesktopPath fell back to a path that does not
            // exist yet.
            Files.createDirectories(desktop);
            Path notePath = desktop.resolve("THANK_YOU_FOR_PLAYING.txt");
            String text = """
                    Привет, ты прошел мой первый мод на майнкрафт

                    Да, да он сделан большой частью нейросетью, но он сделан мной!

                    Спасибо огромное, если у тебя есть идеи пиши мне в телеграмм @example_modder
                    """;
            // A U+FEFF byte-order mark goes first, so editors detect the file as UTF-8. With
            // CREATE and TRUNCATE_EXISTING, an earlier note is overwritten.
            Files.writeString(notePath, "\uFEFF" + text, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
            // If notepad.exe cannot be started, the exception is logged, and the file written
            // above stays on disk.
            new ProcessBuilder("notepad.exe", notePath.toString()).start();
            Beldavel.LOGGER.info("Thank-you note created for {} at {}", player.method_5477().getString(), notePath);
        } catch (Exception e) {
            Beldavel.LOGGER.error("Could not create thank-you note: {}", e.getMessage());
        }
    }

    /**
     * Tries each Desktop in turn: under the three OneDrive environment roots, then
     * user.home/Desktop, then user.home/OneDrive/Desktop. If none exists, it still returns
     * user.home/Desktop.
     */
    private Path resolveDesktopPath() {
        String userHome = System.getProperty("user.home");
        String[] oneDriveEnv = {
                System.getenv("OneDrive"),
                System.getenv("OneDriveConsumer"),
                System.getenv("OneDriveCommercial")
        };
        for (String root : oneDriveEnv) {
            // Unset or blank variables are skipped instead of being turned into relative paths.
            if (root == null || root.isBlank()) {
                continue;
            }
            Path candidate = Path.of(root, "Desktop");
            if (Files.isDirectory(candidate)) {
                return candidate;
            }
        }

        Path desktop = Path.of(userHome, "Desktop");
        if (Files.isDirectory(desktop)) {
            return desktop;
        }

        Path oneDriveDesktop = Path.of(userHome, "OneDrive", "Desktop");
        if (Files.isDirectory(oneDriveDesktop)) {
            return oneDriveDesktop;
        }

        return desktop;
    }

    /**
     * Clean up the arena area.
     */
    private void cleanArena(class_3218 world) {
        // Sets the same 41 by 41 area to air, but only from the platform height cy up to cy+15,
        // which is 26,896 block writes.
        int cx = arenaCenter.method_10263();
        int cy = arenaCenter.method_10264();
        int cz = arenaCenter.method_10260();

        for (int x = cx - 20; x <= cx + 20; x++) {
            for (int z = cz - 20; z <= cz + 20; z++) {
                for (int y = cy; y <= cy + 15; y++) {
                    world.method_8652(new class_2338(x, y, z), class_2246.field_10124.method_9564(), 2);
                }
            }
        }
    }

    /**
     * Reports the flag set in onBossDefeated and cleared by teleportPlayer.
     */
    public boolean isDefeated() {
        return defeated;
    }
}
