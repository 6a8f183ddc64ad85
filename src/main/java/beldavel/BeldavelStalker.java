/*
 * Runs one apparition around a target player in one of three modes: a watcher that stands still, a
 * screamer that lasts two seconds, or a hunter on a fixed timer. A caller starts it with spawn or
 * spawnScreamer and then calls tick every game tick until tick returns false. tick picks
 * tickScreamer, tickHunter or tickWatcher from the isScreamer and isHunter flags. The watcher is
 * held at spawnX/Y/Z, and the adaptive helpers move it only by rewriting those fields. Every
 * placement except the screamer's goes through findSafeSurface, and finish ends the run by
 * discarding the entity and any cat.
 */
package beldavel;

import java.util.Random;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1451;
import net.minecraft.class_1642;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2726;
import net.minecraft.class_2777;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_9334;

public class BeldavelStalker {
    /**
     * One generator shared by all instances, used for every random distance, angle, lifetime and
     * chance below.
     */
    private static final Random RANDOM = new Random();

    /**
     * Null before a successful spawn and after finish, and every tick path treats null as the end
     * of the run.
     */
    private class_1642 entity;
    private class_1451 simba; // Сопровождающий кот (опционально)
    private class_3222 targetPlayer;
    private class_3218 world;
    /**
     * Incremented once per tick call, so every lifetime and interval below counts calls to tick.
     */
    private int ticksAlive = 0;
    /**
     * Lifetime in ticks, set by setupEntity or spawnScreamer and compared against ticksAlive.
     */
    private int maxTicks;
    /**
     * Countdown to the next watcher ambient sound, set to 200..499 at setup and to 400..799 after
     * each play.
     */
    private int ambientSoundTimer = 0;
    /**
     * Gaze ticks counted by tickWatcher and never reset while a run lasts.
     */
    private int lookingTicks = 0;
    /**
     * Gaze ticks needed before the watcher starts staring, drawn as 40..79 at setup.
     */
    private int lookingRequired;
    /**
     * Shared by the stare branch and the look-away branch of tickWatcher, so time spent in either
     * one counts toward the same 40-tick exit.
     */
    private int disappearTimer = 0;
    /**
     * Ticks left before another adaptive teleport may run, decremented once per adaptive watcher
     * tick.
     */
    private int adaptiveTeleportCooldown = 0;
    /**
     * Set only when spawn receives a paranoiaLevel of 60 or more. It turns on the spawn search
     * outside the player's view and the pattern-based moves.
     */
    private boolean adaptiveEnabled = false;
    /**
     * Multiplies the watcher's ambient sound volumes and is lowered to 0.58 only by the fast-turn
     * spawn case.
     */
    private float ambientVolumeScale = 1.0f;

    // Player pattern tracking
    private float lastPlayerYaw = Float.NaN;
    /**
     * Null until the first updatePlayerPattern call, which only records a baseline.
     */
    private class_243 lastPlayerPos = null;
    /**
     * The three heat scores rise and decay once per tick and stay clamped to 0..20.
     */
    private double turnHeat = 0.0;
    private double sprintHeat = 0.0;
    private double idleHeat = 0.0;

    private boolean isHunter;
    private boolean isScreamer;
    /**
     * Set by the first tick of gaze, and from then on the watcher can only end through
     * disappearTimer, distance or a stare.
     */
    private boolean hasBeenSeen = false;
    private boolean isStaring = false;
    private boolean finished = false;

    // Текущая позиция
    private double spawnX, spawnY, spawnZ;

    // Настройки
    private static final int HUNTER_TIME = 600;      // 30 сек (Охотник)
    private static final int SCREAMER_TIME = 40;     // 2 сек (Вскрикиватель)
    private static final int WATCHER_TIME_MIN = 600; // 30 сек (Наблюдатель)
    private static final int WATCHER_TIME_MAX = 1200; // 60 сек
    private static final int DISAPPEAR_DELAY = 40;   // 2 сек

    /**
     * Passes paranoia and turn score of 0, so this form never enables the adaptive behaviour.
     */
    public void spawn(class_3222 player, class_3218 world, boolean forceHunter) {
        this.spawn(player, world, forceHunter, 0, 0);
    }

    /**
     * Picks a standing spot behind the player, then creates the entity and configures it. If no
     * spot is found, it returns without creating an entity, and on a fresh instance the next tick
     * then ends the run at once.
     */
    public void spawn(class_3222 player, class_3218 world, boolean forceHunter, int paranoiaLevel, int turnScore) {
        this.targetPlayer = player;
        this.world = world;
        this.isScreamer = false;
        this.isHunter = forceHunter;
        this.finished = false;
        // The threshold is inclusive, so a paranoia of exactly 60 turns adaptation on.
        this.adaptiveEnabled = paranoiaLevel >= 60;
        this.ambientVolumeScale = 1.0f;

        class_243 playerPos = player.method_19538();
        float yaw = player.method_36454();

        // Позиция спавна: 30-49 блоков позади, 15-29 для охотника
        double minDistance = isHunter ? 15.0 : 30.0;
        double maxDistance = isHunter ? 29.0 : 49.0;

        if (adaptiveEnabled) {
            // Под спринт ближе, при сильном повороте дальше и тише.
            if (player.method_5624()) {
                // Sprinting pulls the ring in. A watcher's 30..49 becomes max(6, 22)..max(25, 39),
                // which is 22..39, and a hunter's 15..29 becomes 10..22.
                minDistance = Math.max(6.0, minDistance - (isHunter ? 5.0 : 8.0));
                maxDistance = Math.max(minDistance + 3.0, maxDistance - (isHunter ? 7.0 : 10.0));
            }
            // Fast turning pushes the ring out and quiets the ambient sounds, but no farther than
            // 49, inside the 50 blocks at which a watcher vanishes. For example, a watcher's
            // 30..49 becomes 40..49.
            if (turnScore >= 32) {
                // For a hunter, 15..29 becomes 21..38. A watcher that is both sprinting and
                // turning goes from 22..39 to 32..49 under the cap.
                minDistance += isHunter ? 6.0 : 10.0;
                maxDistance = Math.min(49.0, maxDistance + (isHunter ? 9.0 : 14.0));
                this.ambientVolumeScale = 0.58f;
            }
        }

        // The search outside the view runs only in adaptive mode, and its null result falls
        // through to the plain ring sample below.
        class_2338 spawnPos = adaptiveEnabled
                ? findSpawnOutsideView(player, world, minDistance, maxDistance)
                : null;

        // Both values are computed even when a spot was already found, and then they only feed the
        // log line. The angle stays within 60 degrees either side of straight behind.
        double distance = minDistance + (RANDOM.nextDouble() * (maxDistance - minDistance));
        double angle = Math.toRadians(yaw + 180 + (RANDOM.nextDouble() - 0.5) * 120);
        // Subtracting sin and adding cos of yaw+180 places the point behind the player, the same
        // direction that getBehindPosition builds from the bare yaw.
        double rawX = playerPos.field_1352 - Math.sin(angle) * distance;
        double rawZ = playerPos.field_1350 + Math.cos(angle) * distance;

        if (spawnPos == null) spawnPos = findSafeSurface(world, (int) rawX, (int) player.method_23318(), (int) rawZ);

        // The closer retry keeps the same angle and draws 10..19 blocks for a hunter or 20..34 for
        // a watcher.
        if (spawnPos == null) {
            // Fallback: ближе
            distance = isHunter ? 10 + RANDOM.nextInt(10) : 20 + RANDOM.nextInt(15);
            rawX = playerPos.field_1352 - Math.sin(angle) * distance;
            rawZ = playerPos.field_1350 + Math.cos(angle) * distance;
            spawnPos = findSafeSurface(world, (int) rawX, (int) player.method_23318(), (int) rawZ);
        }

        if (spawnPos == null) {
            return;
        }

        // Centers the entity on the block in X and Z, while Y is the free block where the feet
        // stand.
        this.spawnX = spawnPos.method_10263() + 0.5;
        this.spawnY = spawnPos.method_10264();
        this.spawnZ = spawnPos.method_10260() + 0.5;

        // Создаём сущность
        entity = new BeldavelStalkerEntity(Beldavel.BELDAVEL_STALKER, world);
        entity.method_5814(spawnX, spawnY, spawnZ);

        // Must follow the creation and positioning, because setupEntity adds the entity to the
        // world and sends rotation packets for it.
        setupEntity(player, forceHunter);

        // Симба
        if (RANDOM.nextFloat() < 0.15f && !isHunter) {
            spawnSimba(world, spawnPos);
        }

        // The logged distance is the sampled ring distance, not a distance measured from a spot
        // picked by findSpawnOutsideView.
        Beldavel.LOGGER.info("Beldavel spawned at {}, {}, {} (distance={})",
                spawnX, spawnY, spawnZ, (int) distance);
    }

    /**
     * Applies fixed entity settings and sets the two attributes to 1024 and 1.0. It then chooses
     * the mode's lifetime, resets every per-run counter, adds the entity to the world and turns it
     * toward the player.
     */
    private void setupEntity(class_3222 player, boolean forceHunter) {
        entity.method_5684(true);
        entity.method_5803(true);
        entity.method_5952(false);
        entity.method_7217(false);
        entity.method_5880(false);
        entity.method_5665(class_2561.method_43470("Beldavel"));
        entity.method_5646();
        entity.method_20803(0);

        // Здоровье и атрибуты
        entity.method_5996(class_5134.field_23716).method_6192(1024.0);
        entity.method_6033(1024.0f);
        entity.method_5996(class_5134.field_23718).method_6192(1.0);

        // Reassigns the same value spawn already stored from forceHunter.
        isHunter = forceHunter;

        if (isHunter) {
            entity.method_5977(false);

            // Топор в руке
            class_1799 axe = new class_1799(class_1802.field_8825);
            axe.method_57379(class_9334.field_49631, class_2561.method_43470("§eHunter Axe"));
            entity.method_5673(class_1304.field_6173, axe);
            entity.method_5946(class_1304.field_6173, 0.0f);

            // The player is passed to the entity here, and tickHunter passes it again on every
            // tick.
            entity.method_5980(player);
            this.maxTicks = HUNTER_TIME; // 30 сек

            Beldavel.LOGGER.info("Beldavel HUNTER spawned, active for 30 seconds");
        } else {
            entity.method_5977(true);
            // nextInt(600) is exclusive, so a watcher lasts 600..1199 ticks, or about 30 to 60
            // seconds.
            this.maxTicks = WATCHER_TIME_MIN + RANDOM.nextInt(WATCHER_TIME_MAX - WATCHER_TIME_MIN);
        }

        this.ticksAlive = 0;
        this.lookingTicks = 0;
        this.lookingRequired = 40 + RANDOM.nextInt(40);
        this.ambientSoundTimer = 200 + RANDOM.nextInt(300);
        this.hasBeenSeen = false;
        this.isStaring = false;
        this.disappearTimer = 0;
        this.adaptiveTeleportCooldown = 0;
        // NaN and null make the first updatePlayerPattern call only record a baseline, without
        // counting a fake turn or a fake move.
        this.lastPlayerYaw = Float.NaN;
        this.lastPlayerPos = null;
        this.turnHeat = 0.0;
        this.sprintHeat = 0.0;
        this.idleHeat = 0.0;

        // Added to the world before forceLookAtPlayer, whose packets refer to this entity.
        world.method_8649(entity);

        // Сразу смотрим на игрока
        forceLookAtPlayer();
    }

    /**
     * Turns the entity to face a point above the player's position by 0.7 of method_5751. It
     * returns early when the entity is gone, so calls after finish do nothing.
     */
    private void forceLookAtPlayer() {
        if (entity == null || !entity.method_5805() || targetPlayer == null) return;

        class_243 entityPos = entity.method_19538();
        class_243 playerPos = targetPlayer.method_19538().method_1031(0, targetPlayer.method_5751() * 0.7, 0);

        class_243 direction = playerPos.method_1020(entityPos).method_1029();

        // atan2(-dx, dz) turns the direction into a yaw in degrees. For example, (0,0,1) gives 0
        // and (-1,0,0) gives 90.
        float targetYaw = (float)(Math.atan2(-direction.field_1352, direction.field_1350) * (180.0 / Math.PI));

        // Очень быстро поворачиваем
        entity.method_36456(targetYaw);
        // All four rotation values get the same yaw, so none of them is left at an older angle.
        entity.field_5982 = targetYaw;
        entity.method_5847(targetYaw);
        entity.method_5636(targetYaw);

        // Синхронизируем
        class_2726 headPacket = new class_2726(entity, (byte)(targetYaw * 256.0f / 360.0f));
        class_2777 teleportPacket = new class_2777(entity);
        for (class_3222 p : world.method_18456()) {
            // Packets go only to players whose method_5858 value against the entity is below
            // 10000.
            if (p.method_5858(entity) < 10000) {
                p.field_13987.method_14364(headPacket);
                p.field_13987.method_14364(teleportPacket);
            }
        }
    }

    /**
     * Returns false once the run is over, and it keeps returning false on later calls. finish
     * checks entity and simba for null, so calling it again does nothing more.
     */
    public boolean tick(class_3222 player, class_3218 world) {
        if (finished || entity == null || !entity.method_5805()) {
            finish();
            return false;
        }

        // The caller's arguments replace the ones stored by spawn on every tick.
        this.targetPlayer = player;
        this.world = world;
        ticksAlive++;

        // Поддерживаем здоровье
        entity.method_6033(1024.0f);

        // Гасим огонь
        if (entity.method_5809()) {
            entity.method_5646();
            entity.method_20803(0);
        }

        // Фиксируем позицию (только для Наблюдателя)
        if (!isHunter && !isScreamer) {
            // Pinning the watcher here each tick is what makes teleportOutsideView and
            // stepCloserToPlayer take effect, since those only rewrite the spawn fields.
            entity.method_5814(spawnX, spawnY, spawnZ);
            entity.method_18799(class_243.field_1353);
        }

        // The screamer is checked first, and each spawn method clears the other mode flag, so
        // exactly one branch runs.
        if (isScreamer) {
            return tickScreamer();
        } else if (isHunter) {
            return tickHunter();
        } else {
            return tickWatcher();
        }
    }
    
    /**
     * Runs the pattern update first, then turns toward the player, then reads the gaze. The exit
     * checks follow in fixed order and the sounds come last. Returns true only while the watcher
     * stays.
     */
    private boolean tickWatcher() {
        if (adaptiveEnabled) {
            updatePlayerPattern();
            applyAdaptiveWatcherBehavior();
        }

        // 1. ВСЕГДА смотрит на игрока
        forceLookAtPlayer();
        
        // Measured after tick has pinned the entity, so it reflects any move the adaptive step
        // made this tick.
        double distance = entity.method_5739(targetPlayer);
        boolean playerLooking = isPlayerLookingAt();
        
        // 2. Проверяем взгляд игрока
        if (playerLooking) {
            hasBeenSeen = true;
            lookingTicks++;
            
            // Gaze ticks only rise once the watcher has been seen, so this quiet cue plays at most
            // once per run.
            if (lookingTicks == 20) {
                world.method_8396(null, entity.method_24515(), BeldavelSounds.AMBIENT,
                        class_3419.field_15256, 0.3f * ambientVolumeScale, 0.7f);
            }
            
            // Gaze ticks add up even when the looks are not back to back. With lookingRequired at
            // 50, the 50th tick spent looking starts the stare.
            if (lookingTicks >= lookingRequired) {
                // isStaring limits the stare sound and the 60-tick effect to a single play.
                if (!isStaring) {
                    isStaring = true;
                    world.method_8396(null, entity.method_24515(), class_3417.field_14564.comp_349(),
                            class_3419.field_15251, 1.0f, 0.5f);
                    targetPlayer.method_6092(new class_1293(class_1294.field_38092, 60, 0, false, false));
                }
                
                disappearTimer++;
                if (disappearTimer >= DISAPPEAR_DELAY) {
                    world.method_8396(null, entity.method_24515(), BeldavelSounds.DISAPPEAR,
                            class_3419.field_15251, 0.5f, 1.0f);
                    finish();
                    return false;
                }
            }
        } else {
            // After being seen, each tick of looking away moves the same timer. Seen for 10 ticks
            // and then ignored, the watcher leaves silently 40 ticks later.
            if (hasBeenSeen) {
                disappearTimer++;
                if (disappearTimer >= DISAPPEAR_DELAY) {
                    finish();
                    return false;
                }
            } else {
                if (lookingTicks > 0) lookingTicks--;
            }
        }
        
        // 3. Исчезает при подходе
        if (distance < 5.0 && !hasBeenSeen) {
            world.method_8396(null, entity.method_24515(), BeldavelSounds.DISAPPEAR,
                    class_3419.field_15251, 0.5f, 1.0f);
            targetPlayer.method_6092(new class_1293(class_1294.field_38092, 40, 0, false, false));
            finish();
            return false;
        }
        
        // 4. Исчезает если далеко
        if (distance > 50.0) {
            finish();
            return false;
        }
        
        // 5. Исчезает по времени
        if (ticksAlive >= maxTicks && !hasBeenSeen) {
            finish();
            return false;
        }
        
        // 6. Звук за спиной
        if (ticksAlive % 60 == 0 && distance < 20.0 && !hasBeenSeen) {
            class_243 behind = getBehindPosition(3.0);
            world.method_8396(null, class_2338.method_49638(behind), class_3417.field_14621,
                    class_3419.field_15251, 0.1f * ambientVolumeScale, 0.7f);
        }
        
        ambientSoundTimer--;
        if (ambientSoundTimer <= 0) {
            world.method_8396(null, entity.method_24515(), BeldavelSounds.AMBIENT,
                    class_3419.field_15256, 0.2f * ambientVolumeScale, 1.0f);
            ambientSoundTimer = 400 + RANDOM.nextInt(400);
        }
        
        return true;
    }

    /**
     * Scores the player's turning, sprinting and standing still, one sample per watcher tick. A
     * fast turn adds 1.6, so five fast turns in a row reach 8.0, above the 7.5 trigger. Sprinting
     * passes 6.5 after six ticks (6.6), and standing still passes 6.0 after seven ticks (6.3).
     */
    private void updatePlayerPattern() {
        if (targetPlayer == null) return;

        float currentYaw = targetPlayer.method_36454();
        if (!Float.isNaN(lastPlayerYaw)) {
            // Wrapping keeps a turn from 350 to 10 degrees at 20, not -340.
            float yawDelta = wrappedDegrees(currentYaw - lastPlayerYaw);
            if (Math.abs(yawDelta) > 28.0f) {
                turnHeat = clamp(turnHeat + 1.6, 0.0, 20.0);
            } else {
                turnHeat = clamp(turnHeat - 0.18, 0.0, 20.0);
            }
        }
        lastPlayerYaw = currentYaw;

        class_243 currentPos = targetPlayer.method_19538();
        if (lastPlayerPos == null) {
            lastPlayerPos = currentPos;
            return;
        }

        // Horizontal distance covered in one tick. 0.23 per tick is 4.6 blocks per second at 20
        // ticks per second.
        double horizontalSpeed = Math.hypot(
                currentPos.field_1352 - lastPlayerPos.field_1352,
                currentPos.field_1350 - lastPlayerPos.field_1350
        );

        boolean sprinting = targetPlayer.method_5624() || horizontalSpeed > 0.23;
        boolean idle = horizontalSpeed < 0.03;

        if (sprinting) {
            sprintHeat = clamp(sprintHeat + 1.1, 0.0, 20.0);
        } else {
            sprintHeat = clamp(sprintHeat - 0.14, 0.0, 20.0);
        }

        if (idle) {
            idleHeat = clamp(idleHeat + 0.9, 0.0, 20.0);
        } else {
            idleHeat = clamp(idleHeat - 0.2, 0.0, 20.0);
        }

        lastPlayerPos = currentPos;
    }

    /**
     * Only one reaction runs per tick: a turn teleport, else a sprint teleport, else an idle step.
     * All of it stops for good once the watcher has been seen.
     */
    private void applyAdaptiveWatcherBehavior() {
        if (!adaptiveEnabled || targetPlayer == null || entity == null) return;
        if (hasBeenSeen) return;

        if (adaptiveTeleportCooldown > 0) {
            adaptiveTeleportCooldown--;
        }

        // Если игрок крутится - перемещаем дальше за спину, вне поля зрения.
        if (turnHeat > 7.5 && adaptiveTeleportCooldown <= 0 && teleportOutsideView(14.0, 24.0)) {
            adaptiveTeleportCooldown = 28;
            return;
        }

        // Если спринтит - пытаемся ловить, укорачивая дистанцию.
        if (sprintHeat > 6.5 && adaptiveTeleportCooldown <= 0 && teleportOutsideView(8.0, 13.0)) {
            adaptiveTeleportCooldown = 18;
            return;
        }

        // Если долго стоит - постепенно приближается, чтобы все равно поймать момент.
        if (idleHeat > 6.0) {
            stepCloserToPlayer();
        }
    }

    /**
     * Makes up to 10 tries inside an 85-degree half-arc behind the player. It rejects spots whose
     * direction from the eyes has a dot product with the look direction above 0.35, which is
     * within about 69.5 degrees. On success it only rewrites the spawn fields, and tick moves the
     * entity on the next call. After 10 misses it returns false and leaves them unchanged.
     */
    private boolean teleportOutsideView(double minDistance, double maxDistance) {
        class_243 eyePos = targetPlayer.method_33571();
        class_243 look = targetPlayer.method_5720().method_1029();
        class_243 base = targetPlayer.method_19538();

        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(targetPlayer.method_36454() + 180 + (RANDOM.nextDouble() - 0.5) * 170);
            double dist = minDistance + RANDOM.nextDouble() * (maxDistance - minDistance);
            int x = (int) Math.floor(base.field_1352 - Math.sin(angle) * dist);
            int z = (int) Math.floor(base.field_1350 + Math.cos(angle) * dist);

            class_2338 safe = findSafeSurface(world, x, (int) targetPlayer.method_23318(), z);
            if (safe == null) continue;

            // Aims at roughly head height above the found block, so the check compares eye to eye.
            class_243 candidate = new class_243(safe.method_10263() + 0.5, safe.method_10264() + 1.62, safe.method_10260() + 0.5);
            class_243 toCandidate = candidate.method_1020(eyePos).method_1029();
            double dot = look.method_1026(toCandidate);

            // Не телепортируем туда, где он смотрит в лоб.
            if (dot > 0.35) continue;

            spawnX = safe.method_10263() + 0.5;
            spawnY = safe.method_10264();
            spawnZ = safe.method_10260() + 0.5;
            return true;
        }

        return false;
    }

    /**
     * Makes 22 tries inside a 110-degree half-arc behind the player, then 16 tries at any angle,
     * and returns null after all 38 miss. Math.max(1.0, …) keeps the spread at least one block
     * even when the minimum and maximum are equal.
     */
    private class_2338 findSpawnOutsideView(class_3222 player, class_3218 world, double minDistance, double maxDistance) {
        class_243 base = player.method_19538();
        int startY = (int) player.method_23318();

        for (int i = 0; i < 22; i++) {
            double angle = Math.toRadians(player.method_36454() + 180 + (RANDOM.nextDouble() - 0.5) * 220.0);
            double dist = minDistance + RANDOM.nextDouble() * Math.max(1.0, maxDistance - minDistance);
            int x = (int) Math.floor(base.field_1352 - Math.sin(angle) * dist);
            int z = (int) Math.floor(base.field_1350 + Math.cos(angle) * dist);
            class_2338 safe = findSafeSurface(world, x, startY, z);
            if (safe == null) continue;

            class_243 candidate = new class_243(safe.method_10263() + 0.5, safe.method_10264() + 1.6, safe.method_10260() + 0.5);
            // A candidate is accepted only when FovUtils.isOutsideFov passes with 0.22, and the
            // first one that passes wins.
            if (FovUtils.isOutsideFov(player, candidate, 0.22)) {
                return safe;
            }
        }

        // Fallback: любой вне FOV.
        for (int i = 0; i < 16; i++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            double dist = minDistance + RANDOM.nextDouble() * Math.max(1.0, maxDistance - minDistance);
            int x = (int) Math.floor(base.field_1352 - Math.sin(angle) * dist);
            int z = (int) Math.floor(base.field_1350 + Math.cos(angle) * dist);
            class_2338 safe = findSafeSurface(world, x, startY, z);
            if (safe == null) continue;

            class_243 candidate = new class_243(safe.method_10263() + 0.5, safe.method_10264() + 1.6, safe.method_10260() + 0.5);
            if (FovUtils.isOutsideFov(player, candidate, 0.22)) {
                return safe;
            }
        }

        return null;
    }

    /**
     * This moves 0.08 blocks toward the player on the horizontal plane, then takes the height of a
     * surface searched from the player's Y, not the watcher's.
     */
    private void stepCloserToPlayer() {
        class_243 stalkerPos = new class_243(spawnX, spawnY, spawnZ);
        class_243 target = targetPlayer.method_19538();
        class_243 flat = new class_243(target.field_1352 - stalkerPos.field_1352, 0.0, target.field_1350 - stalkerPos.field_1350);
        // Skips the step when the watcher is directly above or below the player, where the flat
        // offset is close to zero and has no direction.
        if (flat.method_1027() < 0.0001) return;

        // At 0.08 per tick, a player who stands still draws the watcher in at about 1.6 blocks per
        // second.
        class_243 step = flat.method_1029().method_1021(0.08);
        int x = (int) Math.floor(spawnX + step.field_1352);
        int z = (int) Math.floor(spawnZ + step.field_1350);
        class_2338 safe = findSafeSurface(world, x, (int) targetPlayer.method_23318(), z);
        if (safe == null) return;

        // X and Z build up in fractions of a block, and only Y snaps to the surface found in the
        // column under the new position.
        spawnX += step.field_1352;
        spawnY = safe.method_10264();
        spawnZ += step.field_1350;
    }

    /**
     * Maps any difference in degrees into the range -180..180. For example, -340 becomes 20 and
     * 190 becomes -170.
     */
    private float wrappedDegrees(float value) {
        float out = value % 360.0f;
        if (out >= 180.0f) out -= 360.0f;
        if (out < -180.0f) out += 360.0f;
        return out;
    }

    private double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
    
    /**
     * Counts as looking when the eye-to-eye direction has a dot product with the look vector above
     * 0.98, which is within about 11.5 degrees.
     */
    private boolean isPlayerLookingAt() {
        if (entity == null || targetPlayer == null) return false;
        
        class_243 playerLook = targetPlayer.method_5720().method_1029();
        class_243 toEntity = entity.method_33571()
                .method_1020(targetPlayer.method_33571()).method_1029();

        double dot = playerLook.method_1026(toEntity);
        return dot > 0.98;
    }

    /**
     * The argument is ignored, and the check uses the player stored by the last spawn or tick.
     */
    public boolean isPlayerLookingAtBeldavel(class_3222 player) {
        return isPlayerLookingAt();
    }
    
    /**
     * Puts the screamer 2.5 blocks ahead along the look direction at the player's own height, with
     * no surface check. It then applies the effects and damage at once, and tickScreamer ends the
     * run after 40 ticks.
     */
    public void spawnScreamer(class_3222 player, class_3218 world) {
        this.targetPlayer = player;
        this.world = world;
        this.isScreamer = true;
        this.isHunter = false;
        this.finished = false;
        
        class_243 playerPos = player.method_19538();
        class_243 lookDir = player.method_5720().method_1029();
        
        // The horizontal parts of the unit look vector shrink when the player looks up or down.
        // Looking 60 degrees down leaves 0.5 of it, so the screamer appears 1.25 blocks away.
        this.spawnX = playerPos.field_1352 + lookDir.field_1352 * 2.5;
        this.spawnY = playerPos.field_1351;
        this.spawnZ = playerPos.field_1350 + lookDir.field_1350 * 2.5;
        
        entity = new BeldavelStalkerEntity(Beldavel.BELDAVEL_STALKER, world);
        entity.method_5814(spawnX, spawnY, spawnZ);
        
        entity.method_5684(true);
        entity.method_5977(true);
        entity.method_5803(true);
        entity.method_5665(class_2561.method_43470("Beldavel"));
        entity.method_5880(false);
        
        maxTicks = SCREAMER_TIME;
        ticksAlive = 0;
        
        world.method_8649(entity);
        forceLookAtPlayer();
        
        world.method_8396(null, player.method_24515(), BeldavelSounds.AMBIENT,
                class_3419.field_15251, 1.0f, 1.0f);
        
        // Темнота + медлительность + урон
        player.method_6092(new class_1293(class_1294.field_38092, 60, 2, false, false));
        player.method_6092(new class_1293(class_1294.field_5909, 40, 4, false, false));
        player.method_5643(world.method_48963().method_48831(), 4.0f);
    }
    
    /**
     * Holds the screamer in place and keeps it facing the player until ticksAlive reaches 40.
     */
    private boolean tickScreamer() {
        forceLookAtPlayer();
        entity.method_5814(spawnX, spawnY, spawnZ);
        
        if (ticksAlive >= maxTicks) {
            finish();
            return false;
        }
        
        return true;
    }
    
    /**
     * The hunter is never pinned, and it is given the player again on every tick.
     */
    private boolean tickHunter() {
        entity.method_5980(targetPlayer);
        
        // finish follows right after, so the home destruction runs at most once per run.
        if (targetPlayer.method_29504()) {
            // Уничтожение дома
            destroyHome(targetPlayer, world);
            finish();
            return false;
        }
        
        if (ticksAlive >= maxTicks) {
            world.method_8396(null, entity.method_24515(), BeldavelSounds.DISAPPEAR,
                    class_3419.field_15251, 0.5f, 1.0f);
            finish();
            return false;
        }
        
        // A low sound plays every 40 ticks while the hunter stays active.
        if (ticksAlive % 40 == 0) {
            world.method_8396(null, entity.method_24515(), class_3417.field_14670,
                    class_3419.field_15251, 0.3f, 0.5f);
        }
        
        return true;
    }
    
    /**
     * Алгоритм ломки дома:
     * 1. Берёт точку возрождения игрока
     * 2. Ломает всё вокруг её чанка от дна до неба
     * 3. Выкапывает воронку в земле вокруг
     * 4. Сбрасывает точку возрождения
     * 5. Показывает сообщения и проигрывает звук
     */
    private void destroyHome(class_3222 player, class_3218 world) {
        // Получаем позицию дома игрока
        class_2338 respawnPos = player.method_26280();
        // Without a respawn point nothing is destroyed, and tickHunter still ends the run.
        if (respawnPos == null) return;
        // The home lies in the respawn point's dimension, not always in the world of the kill.
        world = player.field_13995.method_3847(player.method_26281());
        
        // The arithmetic shift rounds down to the chunk. x=37 gives chunk 2 and start 32, while
        // x=-1 gives chunk -1 and start -16.
        int chunkX = respawnPos.method_10263() >> 4;
        int chunkZ = respawnPos.method_10260() >> 4;
        int startX = chunkX << 4;
        int startZ = chunkZ << 4;
        
        // Показываем первое сообщение
        player.method_43496(class_2561.method_43471("beldavel.stalker.house_1"));
        
        // Ломаем дом (воздух до неба)
        int minY = world.method_31607();
        int maxY = world.method_31600();
        
        // Clears a 26 by 26 column, the 16-block chunk plus 5 blocks on each side, over the full
        // height range.
        for (int x = startX - 5; x < startX + 21; x++) {
            for (int z = startZ - 5; z < startZ + 21; z++) {
                for (int y = minY; y < maxY; y++) {
                    world.method_8652(new class_2338(x, y, z),
                            class_2246.field_10124.method_9564(), 2);
                }
            }
        }
        
        // Ломаем землю вокруг дома
        for (int x = startX - 10; x < startX + 26; x++) {
            for (int z = startZ - 10; z < startZ + 26; z++) {
                for (int y = minY; y < respawnPos.method_10264(); y++) {
                    double distToCenter = Math.sqrt(
                            Math.pow(x - (startX + 8), 2) +
                                    Math.pow(z - (startZ + 8), 2)
                    );
                    
                    if (distToCenter < 20) {
                        int removeDepth = (int) (20 - distToCenter);
                        if (y >= respawnPos.method_10264() - removeDepth) {
                            world.method_8652(new class_2338(x, y, z),
                                    class_2246.field_10124.method_9564(), 2);
                        }
                    }
                }
            }
        }
        
        // Сбрасываем точку возрождения
        player.method_26284(null, null, 0, false, false);
        
        // Показываем второе сообщение
        player.method_43496(class_2561.method_43471("beldavel.stalker.house_2"));
        
        // Эффект
        world.method_60511(null, respawnPos.method_10263(), respawnPos.method_10264(),
                respawnPos.method_10260(), class_3417.field_15152, class_3419.field_15251, 1.0f, 0.5f);
    }
    
    /**
     * Adding sin and subtracting cos of the yaw gives the point opposite the facing direction, at
     * the player's own height.
     */
    private class_243 getBehindPosition(double distance) {
        float yaw = targetPlayer.method_36454();
        double angle = Math.toRadians(yaw);
        return new class_243(
                targetPlayer.method_23317() + Math.sin(angle) * distance,
                targetPlayer.method_23318(),
                targetPlayer.method_23321() - Math.cos(angle) * distance
        );
    }
    
    /**
     * Scans 50 levels from startY+20 down to startY-29 and returns the highest feet block that
     * fits. That block must have air at the feet and head, by method_26215, and a block below that
     * meets the other three checks. A rooftop above a cave floor therefore wins over the floor.
     * Returns null when no level fits.
     */
    private class_2338 findSafeSurface(class_3218 world, int x, int startY, int z) {
        for (int y = startY + 20; y > startY - 30; y--) {
            class_2338 below = new class_2338(x, y - 1, z);
            class_2338 feet = new class_2338(x, y, z);
            class_2338 head = new class_2338(x, y + 1, z);
            
            class_2680 belowState = world.method_8320(below);
            class_2680 feetState = world.method_8320(feet);
            class_2680 headState = world.method_8320(head);
            
            if (!belowState.method_26215() &&
                    belowState.method_51366() &&
                    !belowState.method_51176() &&
                    feetState.method_26215() &&
                    headState.method_26215()) {
                return feet;
            }
        }
        return null;
    }
    
    /**
     * Places the cat one block toward +X from the watcher's block and keeps a reference to it, so
     * finish can discard it too.
     */
    private void spawnSimba(class_3218 world, class_2338 pos) {
        simba = new class_1451(class_1299.field_16281, world);
        simba.method_5814(pos.method_10263() + 1.5, pos.method_10264(),
                pos.method_10260() + 0.5);
        simba.method_5803(true);
        simba.method_5977(true);
        simba.method_5684(true);
        simba.method_5665(class_2561.method_43470("Simba"));
        simba.method_5880(false);
        simba.method_6173(true, false);
        world.method_8649(simba);
    }
    
    /**
     * Discards only entities that are still alive, and it clears both references so that later
     * tick calls end at once.
     */
    private void finish() {
        finished = true;
        if (entity != null && entity.method_5805()) {
            entity.method_31472();
        }
        entity = null;
        if (simba != null && simba.method_5805()) {
            simba.method_31472();
        }
        simba = null;
    }
    
    public boolean isScreamerType() {
        return isScreamer;
    }
    
    public boolean isHunterType() {
        return isHunter;
    }
    
    /**
     * Null whenever the run has ended or the entity is gone.
     */
    public class_243 getPosition() {
        return entity != null && entity.method_5805() ? entity.method_19538() : null;
    }
    
    public boolean isActive() {
        return !finished && entity != null && entity.method_5805();
    }
    
    /**
     * Public entry to finish, for ending a run from outside the tick loop.
     */
    public void forceRemove() {
        finish();
    }
}
