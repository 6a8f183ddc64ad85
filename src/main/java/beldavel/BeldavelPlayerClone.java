/*
 * Runs one spawned player copy through a short scripted appearance near a target player. spawn or
 * spawnParanoiaEcho resets every per-run field, picks a mode and places the entity. The caller
 * must then call tick once per game tick. tick refreshes the player and world, counts ticksAlive
 * and hands off to the tick method for the current mode. Each tick method returns true to keep
 * going, or false once it has called finish, which discards the entity and leaves the instance
 * ready for another spawn.
 */
package beldavel;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1642;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;

public class BeldavelPlayerClone {
    private static final Random RANDOM = new Random();
    /**
     * Echo replay lag in ticks: the snapshot queue is held at this length, and the echo message
     * goes out on the tick with this count.
     */
    private static final int ECHO_DELAY_TICKS = 40;

    private class_1642 clone;
    private class_3222 targetPlayer;
    private class_3218 world;

    /**
     * Counted up once per tick before the mode runs, so the first tick sees 1; assault resets it
     * to 0 when it leaves its stare phase.
     */
    private int ticksAlive = 0;
    /**
     * Only assault reads it: 0 while staring, 1 while chasing.
     */
    private int phase = 0;
    private boolean finished = false;
    private boolean aggressive;
    private boolean sentImpostorMessage = false;
    private Mode mode = Mode.ASSAULT;
    /**
     * Lifetime for PARANOIA_ECHO only, set by spawnParanoiaEcho.
     */
    private int paranoiaLifeTicks = 0;
    /**
     * Player positions, oldest first; only ECHO_DELAY fills it, and spawn, spawnParanoiaEcho and
     * finish empty it.
     */
    private final Deque<Snapshot> delayedSnapshots = new ArrayDeque<>();

    /**
     * Translation keys; spawn sends one of them, chosen uniformly, to the target.
     */
    private static final String[] MESSAGES = {
        "beldavel.clone.msg.1",
        "beldavel.clone.msg.2",
        "beldavel.clone.msg.3",
        "beldavel.clone.msg.4"
    };

    private enum Mode {
        ECHO_DELAY,
        BLINK_STAND,
        IMPOSTOR_CHAT,
        PARANOIA_ECHO,
        ASSAULT
    }

    /**
     * Resets every per-run field before touching the world, so one instance can be reused after
     * finish; forceAggressive only changes the mode odds in pickMode.
     */
    public void spawn(class_3222 player, class_3218 world, boolean forceAggressive) {
        this.targetPlayer = player;
        this.world = world;
        this.finished = false;
        this.aggressive = forceAggressive;
        this.phase = 0;
        this.ticksAlive = 0;
        this.sentImpostorMessage = false;
        this.paranoiaLifeTicks = 0;
        this.delayedSnapshots.clear();
        this.mode = pickMode(forceAggressive);

        class_243 playerPos = player.method_19538();
        float yaw = player.method_36454();

        // Place the clone a few blocks behind the player
        double angle = Math.toRadians(yaw + 180);
        // x and z use separate random distances of 5 to 8. With yaw 0 the angle is 180 degrees, so
        // sin is about 0 and cos is -1: x stays near the player's x and z ends 5 to 8 lower.
        double x = playerPos.field_1352 - Math.sin(angle) * (5 + RANDOM.nextInt(4));
        double z = playerPos.field_1350 + Math.cos(angle) * (5 + RANDOM.nextInt(4));

        // The scan starts from the player's height rather than the target column's own; if it
        // finds nothing, the player's block position offset by 2, 0, 2 is used.
        class_2338 pos = findSafeSurface(world, (int) x, (int) player.method_23318(), (int) z);
        if (pos == null) {
            pos = player.method_24515().method_10069(2, 0, 2);
        }

        createCloneEntity(player, world, pos);

        // createCloneEntity has already called method_5977(true); assault flips it to false and
        // passes the player to method_5980 before the entity is added to the world.
        if (mode == Mode.ASSAULT) {
            clone.method_5977(false);
            clone.method_5980(player);
        }

        // Added only after position, owner and attributes are set.
        world.method_8649(clone);
        world.method_8396(null, player.method_24515(), BeldavelSounds.APPEAR, class_3419.field_15251, 0.9f, 0.7f);

        player.method_43496(class_2561.method_43471(MESSAGES[RANDOM.nextInt(MESSAGES.length)]));
        player.method_6092(new class_1293(class_1294.field_38092, 60, 0, false, false));
        player.method_6092(new class_1293(class_1294.field_5909, 30, 1, false, false));
    }

    /**
     * Places a passive echo for lifeTicks ticks, clamped to at least 60 (20 becomes 60, 200 stays
     * 200). Positions are tried in order: forcedPos, a surface scan two blocks off on x and z,
     * then the player's block offset by 2, 0, 2. Unlike spawn, it sends no message and applies no
     * effects.
     */
    public void spawnParanoiaEcho(class_3222 player, class_3218 world, class_2338 forcedPos, int lifeTicks) {
        this.targetPlayer = player;
        this.world = world;
        this.finished = false;
        this.aggressive = false;
        this.phase = 0;
        this.ticksAlive = 0;
        this.sentImpostorMessage = false;
        this.delayedSnapshots.clear();
        this.mode = Mode.PARANOIA_ECHO;
        this.paranoiaLifeTicks = Math.max(60, lifeTicks);

        class_2338 pos = forcedPos;
        if (pos == null) {
            pos = findSafeSurface(world, (int) player.method_23317() + 2, (int) player.method_23318(), (int) player.method_23321() + 2);
        }
        if (pos == null) {
            pos = player.method_24515().method_10069(2, 0, 2);
        }

        createCloneEntity(player, world, pos);
        clone.method_5977(true);
        world.method_8649(clone);

        world.method_8396(null, pos, BeldavelSounds.AMBIENT, class_3419.field_15251, 0.25f, 0.6f + RANDOM.nextFloat() * 0.2f);
    }

    /**
     * Returns false, after calling finish, once the run is over or the entity is gone or fails
     * method_5805; the caller should stop ticking this instance then. Player and world are
     * replaced with the arguments every tick, so later steps use the current ones.
     */
    public boolean tick(class_3222 player, class_3218 world) {
        if (finished || clone == null || !clone.method_5805()) {
            finish();
            return false;
        }

        this.targetPlayer = player;
        this.world = world;
        this.ticksAlive++;

        if (clone.method_5809()) {
            clone.method_5646();
        }

        // Mode is fixed at spawn; a mode not matched here runs assault.
        if (mode == Mode.ECHO_DELAY) {
            return tickEchoDelay();
        }
        if (mode == Mode.BLINK_STAND) {
            return tickBlinkStand();
        }
        if (mode == Mode.IMPOSTOR_CHAT) {
            return tickImpostorChat();
        }
        if (mode == Mode.PARANOIA_ECHO) {
            return tickParanoiaEcho();
        }

        return tickAssault();
    }

    /**
     * Puts the entity at the block's horizontal center and records the player's UUID as owner. It
     * leaves method_5977 set to true, which spawn overrides for assault. The field_23716 base and
     * the value given to method_6033 are both 46.
     */
    private void createCloneEntity(class_3222 player, class_3218 world, class_2338 pos) {
        clone = new BeldavelCloneEntity(Beldavel.BELDAVEL_CLONE, world);
        clone.method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        clone.method_5665(class_2561.method_43470("Clone"));
        clone.method_5880(false);

        if (clone instanceof BeldavelCloneEntity cloneEntity) {
            cloneEntity.setOwnerUuid(player.method_5667());
        }
        clone.method_5803(true);
        clone.method_5952(false);
        clone.method_5971();
        clone.method_5684(false);
        clone.method_5977(true);

        clone.method_5996(class_5134.field_23716).method_6192(46);
        clone.method_5996(class_5134.field_23719).method_6192(0.35);
        clone.method_5996(class_5134.field_23721).method_6192(7);
        clone.method_6033(46f);
        clone.method_6092(new class_1293(class_1294.field_5918, 72000, 0, false, false));
    }

    /**
     * Turns the entity toward the target with yaw = atan2(-dx, dz) in degrees over the normalized
     * offset. Example: a target straight along +z gives dx 0, dz 1, yaw 0; straight along +x gives
     * dx 1, dz 0, yaw -90. Pitch is left untouched.
     */
    private void lookAtPlayer() {
        if (clone == null || !clone.method_5805() || targetPlayer == null) return;
        class_243 direction = targetPlayer.method_19538().method_1020(clone.method_19538()).method_1029();
        float yaw = (float) (Math.atan2(-direction.field_1352, direction.field_1350) * (180.0 / Math.PI));
        clone.method_36456(yaw);
        clone.method_5847(yaw);
        clone.method_5636(yaw);
    }

    /**
     * Scans 42 heights from startY + 18 down to startY - 23. It returns the first, so highest,
     * feet position where the block below fails method_26215 while feet and head both pass it. It
     * returns null if no height qualifies, and each caller then uses a fallback.
     */
    private class_2338 findSafeSurface(class_3218 world, int x, int startY, int z) {
        for (int y = startY + 18; y > startY - 24; y--) {
            class_2338 below = new class_2338(x, y - 1, z);
            class_2338 feet = new class_2338(x, y, z);
            class_2338 head = new class_2338(x, y + 1, z);
            if (!world.method_8320(below).method_26215() && world.method_8320(feet).method_26215() && world.method_8320(head).method_26215()) {
                return feet;
            }
        }
        return null;
    }

    /**
     * Null until a spawn method has set a target.
     */
    public UUID getOwnerUuid() {
        if (targetPlayer == null) return null;
        return targetPlayer.method_5667();
    }

    /**
     * With forceAggressive, 60% assault and 40% echo. Otherwise a roll of 0 to 99 gives echo for
     * 0-34 (35%), blink for 35-64 (30%), impostor for 65-87 (23%) and assault for 88-99 (12%).
     */
    private Mode pickMode(boolean forceAggressive) {
        if (forceAggressive) {
            return RANDOM.nextFloat() < 0.60f ? Mode.ASSAULT : Mode.ECHO_DELAY;
        }
        int roll = RANDOM.nextInt(100);
        if (roll < 35) {
            return Mode.ECHO_DELAY;
        }
        if (roll < 65) {
            return Mode.BLINK_STAND;
        }
        if (roll < 88) {
            return Mode.IMPOSTOR_CHAT;
        }
        return Mode.ASSAULT;
    }

    /**
     * Lasts until ticksAlive exceeds 220, so the run ends on tick 221.
     */
    private boolean tickEchoDelay() {
        lookAtPlayer();
        clone.method_5977(true);

        // Replay the player's own position and rotation after a fixed delay
        delayedSnapshots.addLast(new Snapshot(targetPlayer.method_19538(), targetPlayer.method_36454(), targetPlayer.method_36455()));
        // One snapshot is added per tick, so this loop pops at most one and keeps the queue at 40.
        // The entity first moves on tick 41, to where the player was on tick 1, and from then on
        // mirrors the player 40 ticks late. The snapshot yaw replaces the one lookAtPlayer set
        // just before.
        while (delayedSnapshots.size() > ECHO_DELAY_TICKS) {
            Snapshot snapshot = delayedSnapshots.removeFirst();
            clone.method_5814(snapshot.pos.field_1352, snapshot.pos.field_1351, snapshot.pos.field_1350);
            clone.method_36456(snapshot.yaw);
            clone.method_5847(snapshot.yaw);
            clone.method_5636(snapshot.yaw);
            clone.method_36457(snapshot.pitch);
        }

        // Tick 40 is the last tick before replay starts.
        if (ticksAlive == ECHO_DELAY_TICKS) {
            targetPlayer.method_43496(class_2561.method_43471("beldavel.clone.echo"));
        }

        if (ticksAlive > 220) {
            world.method_8396(null, clone.method_24515(), BeldavelSounds.DISAPPEAR, class_3419.field_15251, 0.8f, 1.0f);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Sounds on ticks 20, 40 and 60. On tick 71 it gives the target a 70-tick effect, a message
     * and a sound at the target's position, and ends.
     */
    private boolean tickBlinkStand() {
        lookAtPlayer();
        clone.method_5977(true);

        if (ticksAlive % 20 == 0) {
            world.method_8396(null, clone.method_24515(), class_3417.field_14967, class_3419.field_15251, 0.35f, 0.8f);
        }

        if (ticksAlive > 70) {
            targetPlayer.method_6092(new class_1293(class_1294.field_5919, 70, 0, false, false));
            targetPlayer.method_43496(class_2561.method_43471("beldavel.clone.blinked"));
            world.method_8396(null, targetPlayer.method_24515(), BeldavelSounds.DISAPPEAR, class_3419.field_15251, 0.9f, 1.1f);
            finish();
            return false;
        }
        return true;
    }

    private boolean tickImpostorChat() {
        lookAtPlayer();
        clone.method_5977(true);

        // The flag makes the message go out once, on tick 30, even though the tick check stays
        // true afterwards.
        if (!sentImpostorMessage && ticksAlive >= 30) {
            sentImpostorMessage = true;
            // Fake a chat line that appears to come from the target player
            String prefix = "<" + targetPlayer.method_5477().getString() + "> ";
            // The prefix is plain text holding the target's name, and the rest is a translation
            // key; the line goes to each player from world.method_18456().
            class_2561 fake = class_2561.method_43470(prefix).method_10852(class_2561.method_43471("beldavel.clone.fake_chat"));
            for (class_3222 onlinePlayer : world.method_18456()) {
                onlinePlayer.method_43496(fake);
            }
            world.method_8396(null, clone.method_24515(), class_3417.field_14627, class_3419.field_15256, 0.4f, 0.2f);
        }

        // Ends on tick 91.
        if (ticksAlive > 90) {
            finish();
            return false;
        }
        return true;
    }

    private boolean tickParanoiaEcho() {
        lookAtPlayer();
        clone.method_5977(true);
        // Passes class_243.field_1353 to method_18799 on every tick.
        clone.method_18799(class_243.field_1353);

        if (ticksAlive % 30 == 0) {
            world.method_8396(null, clone.method_24515(), class_3417.field_14967, class_3419.field_15251, 0.2f, 0.7f);
        }

        // With the minimum life of 60, the run ends on tick 60; a sound plays every 30 ticks
        // before that.
        if (ticksAlive >= paranoiaLifeTicks) {
            world.method_8396(null, clone.method_24515(), BeldavelSounds.DISAPPEAR, class_3419.field_15251, 0.45f, 1.0f);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Two phases: a 50-tick stare, then a chase whose timers restart from 0. The chase ends with
     * no sound when method_29504 is true for the target, or with a sound after 361 chase ticks.
     */
    private boolean tickAssault() {
        if (phase == 0) {
            lookAtPlayer();
            // It stands still while it stares; the chase starts at the switch below.
            clone.method_5977(true);
            if (ticksAlive % 20 == 0) {
                world.method_8396(null, clone.method_24515(), class_3417.field_14967, class_3419.field_15251, 0.35f, 0.8f);
            }
            if (ticksAlive >= 50) {
                phase = 1;
                // Resetting here makes the 30-tick sound and the 360-tick limit count from the
                // start of the chase.
                ticksAlive = 0;
                clone.method_5977(false);
                clone.method_5980(targetPlayer);
                world.method_8396(null, clone.method_24515(), class_3417.field_14670, class_3419.field_15251, 0.8f, 0.7f);
                targetPlayer.method_43496(class_2561.method_43471("beldavel.clone.walk"));
            }
            return true;
        }

        // Set again each tick because tick may pass in a new player object.
        clone.method_5980(targetPlayer);
        if (targetPlayer.method_29504()) {
            finish();
            return false;
        }

        if (ticksAlive % 30 == 0) {
            world.method_8396(null, clone.method_24515(), class_3417.field_15115, class_3419.field_15251, 0.5f, 0.5f);
        }

        if (ticksAlive > 360) {
            world.method_8396(null, clone.method_24515(), BeldavelSounds.DISAPPEAR, class_3419.field_15251, 0.8f, 1.0f);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Can run more than once: later calls find clone null and only set the flag and clear the
     * queue. method_31472 is called only on an entity that still passes method_5805.
     */
    private void finish() {
        finished = true;
        if (clone != null && clone.method_5805()) {
            clone.method_31472();
        }
        clone = null;
        delayedSnapshots.clear();
    }

    /**
     * Immutable record of the player's position, yaw and pitch on one tick, queued for echo
     * replay.
     */
    private static class Snapshot {
        private final class_243 pos;
        private final float yaw;
        private final float pitch;

        private Snapshot(class_243 pos, float yaw, float pitch) {
            this.pos = pos;
            this.yaw = yaw;
            this.pitch = pitch;
        }
    }
}
