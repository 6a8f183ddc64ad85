/*
 * Runs a horror mod on the server: it registers three entity types, two spawn items, admin
 * commands, a chat responder, a container-use hook and a per-tick handler, then drives per-player
 * scare events from that tick. onTick visits each online player every server tick, updates
 * paranoia, turn score and the stalker timeout, and then takes one exclusive branch: a running
 * boss fight, a running clone, a live stalker, or the countdown toward a new stalker. Short-lived
 * counters sit in UUID-keyed maps here, while flags such as villageThief, homePos and
 * paranoiaLevel sit in a BeldavelProgressData entry fetched per world. Days survived, stress and a
 * danger value computed every tick set the spawn cooldowns and the chance rolls that pick a
 * watcher, hunter or screamer.
 */
package beldavel;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1321;
import net.minecraft.class_1439;
import net.minecraft.class_1642;
import net.minecraft.class_1646;
import net.minecraft.class_1792;
import net.minecraft.class_1934;
import net.minecraft.class_2170;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4048;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point. All per-player counters below live only in these UUID-keyed maps. Anything that
 * must survive goes into BeldavelProgressData, and each change there is followed by
 * progress.method_80().
 */
public class Beldavel implements ModInitializer {
    public static final String MOD_ID = "beldavel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    /**
     * One shared generator serves every roll in this class, including the ones made inside the
     * chat callback.
     */
    public static final Random RANDOM = new Random();

    public static final class_1792 WATCHER_EGG = new BeldavelSpawnItem(false);
    public static final class_1792 HUNTER_EGG = new BeldavelSpawnItem(true);

    /**
     * Registration runs in the static initializer, so the type is already in the registry when the
     * class loads, before onInitialize adds its attributes. The hitbox is 0.6 by 1.95, it is
     * tracked within 8 chunks, and updates are sent every 2 ticks.
     */
    public static final class_1299<BeldavelStalkerEntity> BELDAVEL_STALKER = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655(MOD_ID, "stalker"),
        FabricEntityTypeBuilder.create(class_1311.field_6302, BeldavelStalkerEntity::new)
            .dimensions(class_4048.method_18385(0.6f, 1.95f))
            .trackRangeChunks(8)
            .trackedUpdateRate(2)
            .build()
    );

    /**
     * Wider and taller than the stalker at 0.9 by 2.9, tracked out to 10 chunks, and built with
     * fireImmune.
     */
    public static final class_1299<BeldavelBossEntity> BELDAVEL_BOSS = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655(MOD_ID, "boss"),
        FabricEntityTypeBuilder.create(class_1311.field_6302, BeldavelBossEntity::new)
            .dimensions(class_4048.method_18385(0.9f, 2.9f))
            .trackRangeChunks(10)
            .trackedUpdateRate(2)
            .fireImmune()
            .build()
    );

    /**
     * Registered under the id player_clone, with the stalker's hitbox but the boss's 10-chunk
     * tracking range.
     */
    public static final class_1299<BeldavelCloneEntity> BELDAVEL_CLONE = class_2378.method_10230(
        class_7923.field_41177,
        class_2960.method_60655(MOD_ID, "player_clone"),
        FabricEntityTypeBuilder.create(class_1311.field_6302, BeldavelCloneEntity::new)
            .dimensions(class_4048.method_18385(0.6f, 1.95f))
            .trackRangeChunks(10)
            .trackedUpdateRate(2)
            .build()
    );

    /**
     * Translation keys for the fallback reply, used only when a chat message matches no keyword
     * and a 25% roll succeeds.
     */
    public static final String[] RESPONSES = {
        "beldavel.chat.random.1",
        "beldavel.chat.random.2",
        "beldavel.chat.random.3",
        "beldavel.chat.random.4",
        "beldavel.chat.random.5",
        "beldavel.chat.random.6",
        "beldavel.chat.random.7",
        "beldavel.chat.random.8",
        "beldavel.chat.random.9",
        "beldavel.chat.random.10"
    };

    /**
     * Matching is a plain substring test on the lowercased message, so short keys also hit inside
     * longer words: "this" contains "hi" and gets a greeting. The map is a HashMap, so when a
     * message holds several keys, the one that wins depends on iteration order, not on the order
     * of the put calls. English and Russian keys share the same key arrays.
     */
    public static final Map<String, String[]> KEYWORD_RESPONSES = new HashMap<>();

    static {
        KEYWORD_RESPONSES.put("hello", new String[]{"beldavel.chat.hello.1", "beldavel.chat.hello.2", "beldavel.chat.hello.3"});
        KEYWORD_RESPONSES.put("hi", new String[]{"beldavel.chat.hello.1", "beldavel.chat.hello.2", "beldavel.chat.hello.3"});
        KEYWORD_RESPONSES.put("привет", new String[]{"beldavel.chat.hello.1", "beldavel.chat.hello.2", "beldavel.chat.hello.3"});
        KEYWORD_RESPONSES.put("who are you", new String[]{"beldavel.chat.who.1", "beldavel.chat.who.2"});
        KEYWORD_RESPONSES.put("кто ты", new String[]{"beldavel.chat.who.1", "beldavel.chat.who.2"});
        KEYWORD_RESPONSES.put("why", new String[]{"beldavel.chat.why.1", "beldavel.chat.why.2"});
        KEYWORD_RESPONSES.put("зачем", new String[]{"beldavel.chat.why.1", "beldavel.chat.why.2"});
        KEYWORD_RESPONSES.put("leave", new String[]{"beldavel.chat.leave.1", "beldavel.chat.leave.2", "beldavel.chat.leave.3"});
        KEYWORD_RESPONSES.put("уйди", new String[]{"beldavel.chat.leave.1", "beldavel.chat.leave.2", "beldavel.chat.leave.3"});
        KEYWORD_RESPONSES.put("help", new String[]{"beldavel.chat.help.1"});
        KEYWORD_RESPONSES.put("помоги", new String[]{"beldavel.chat.help.1"});
        KEYWORD_RESPONSES.put("house", new String[]{"beldavel.chat.house.1", "beldavel.chat.house.2"});
        KEYWORD_RESPONSES.put("дом", new String[]{"beldavel.chat.house.1", "beldavel.chat.house.2"});
        KEYWORD_RESPONSES.put("simba", new String[]{"beldavel.chat.simba.1", "beldavel.chat.simba.2", "beldavel.chat.simba.3"});
        KEYWORD_RESPONSES.put("симба", new String[]{"beldavel.chat.simba.1", "beldavel.chat.simba.2", "beldavel.chat.simba.3"});
        KEYWORD_RESPONSES.put("cat", new String[]{"beldavel.chat.cat.1", "beldavel.chat.cat.2"});
        KEYWORD_RESPONSES.put("кот", new String[]{"beldavel.chat.cat.1", "beldavel.chat.cat.2"});
    }

    /**
     * Countdown to the next stalker spawn attempt. A missing entry means the next read builds a
     * fresh random delay from the current threat stage and danger.
     */
    private final Map<UUID, Integer> spawnTimers = new HashMap<>();
    /**
     * At most one stalker per player. hasActiveStalker drops entries whose stalker is no longer
     * active.
     */
    private final Map<UUID, BeldavelStalker> activeStalkers = new HashMap<>();
    private final Map<UUID, PlayerState> playerStates = new HashMap<>();
    /**
     * Game-mode flag from the previous tick, so the creative warning fires only on the tick the
     * player switches in.
     */
    private final Map<UUID, Boolean> wasCreative = new HashMap<>();
    /**
     * Consecutive ticks in which PlayerState reported the player calm. It resets to zero on any
     * other tick.
     */
    private final Map<UUID, Integer> afkTicks = new HashMap<>();
    private final Map<UUID, Integer> disc11Timer = new HashMap<>();
    /**
     * Only ever set to true, so the advancement check in checkBeldavelSeen runs until the first
     * successful look and then stops for the rest of the session.
     */
    private final Map<UUID, Boolean> hasSeenBeldavel = new HashMap<>();
    private final Map<UUID, Integer> structureTimer = new HashMap<>();
    private final Map<UUID, Integer> watchTimer = new HashMap<>();
    private final Map<UUID, Integer> homeTimer = new HashMap<>();
    private final Map<UUID, Integer> chestTimer = new HashMap<>();
    private final Map<UUID, Integer> bedHintTimer = new HashMap<>();
    private final Map<UUID, Integer> villageScanTimer = new HashMap<>();
    /**
     * One pending watch per player, created when a container in a village area is opened and
     * cleared on timeout, on leaving the area, or on a confirmed theft.
     */
    private final Map<UUID, VillageTheftWatch> villageTheftWatch = new HashMap<>();
    /**
     * Held in memory only. Without an entry, for example after a restart, hostility toward a
     * stored thief applies only where isVillageArea detects a village.
     */
    private final Map<UUID, class_2338> villageCrimeCenter = new HashMap<>();
    /**
     * Keyed by the attacking mob's UUID, not the player's, so each mob has its own 40-tick swing
     * delay.
     */
    private final Map<UUID, Integer> villageMobHitCooldown = new HashMap<>();
    private final Map<UUID, Integer> villagePlayerHitCooldown = new HashMap<>();
    /**
     * Per-player countdown that force-removes a stalker that has stayed registered too long. The
     * start value depends on the stalker type.
     */
    private final Map<UUID, Integer> stalkerHardCleanupTimer = new HashMap<>();

    private final Map<UUID, Integer> hauntTimers = new HashMap<>();
    private final Map<UUID, Integer> ambushTimers = new HashMap<>();
    /**
     * Dread rises while a stalker is live and sinks by one per tick otherwise. It shortens the
     * haunting timer.
     */
    private final Map<UUID, Integer> dreadLevels = new HashMap<>();
    /**
     * Clamped to 0..MAX_STRESS. It is read and written each tick by updateStress, and raised in
     * jumps by addStress after events.
     */
    private final Map<UUID, Integer> stressLevels = new HashMap<>();
    /**
     * Holds the day index (world time / 24000) of the night whose hard events are being counted. A
     * whole night, 13000..23000 within the day, falls under one index, so the key changes once per
     * night.
     */
    private final Map<UUID, Long> hardEventNightKeys = new HashMap<>();
    /**
     * Number of hard events already counted under the stored night key, compared with
     * MAX_HARD_EVENTS_PER_NIGHT.
     */
    private final Map<UUID, Integer> hardEventCounts = new HashMap<>();
    private final Map<UUID, Integer> paranoiaNightTimers = new HashMap<>();
    private final Map<UUID, Integer> paranoiaDayTimers = new HashMap<>();
    private final Map<UUID, Integer> paranoiaFootstepTimers = new HashMap<>();
    private final Map<UUID, Integer> paranoiaCloneTimers = new HashMap<>();
    private final Map<UUID, Integer> paranoiaGlitchTimers = new HashMap<>();
    /**
     * Turn score from 0 to 100, raised by fast head turns and passed to stalker spawns together
     * with the paranoia level.
     */
    private final Map<UUID, Integer> paranoiaTurnScores = new HashMap<>();
    private final Map<UUID, Float> paranoiaLastYaw = new HashMap<>();
    /**
     * One-shot flags for the current stalker: first time within range and first time behind the
     * player. clearStalkerForPlayer resets both, so each new stalker can raise paranoia again.
     */
    private final Map<UUID, Boolean> paranoiaStalkerSeen = new HashMap<>();
    private final Map<UUID, Boolean> paranoiaStalkerBehind = new HashMap<>();
    /**
     * Keys have the form dimension|x|y|z and values are the ticks left before the marker expires.
     */
    private final Map<String, Integer> phantomChestMarkers = new HashMap<>();
    /**
     * At most one clone per player. While an entry exists, onTick ticks the clone and skips the
     * rest of the player's events.
     */
    private final Map<UUID, BeldavelPlayerClone> activeClones = new HashMap<>();
    private final Map<UUID, BeldavelBossWorld> activeBossFights = new HashMap<>();
    /**
     * Only ever set to true, so entering the Nether starts the boss fight once per player per
     * session.
     */
    private final Map<UUID, Boolean> portalTriggered = new HashMap<>();
    /**
     * Only ever set to true. After a defeat, onTick skips clone, haunting, structure and stalker
     * logic for that player for the rest of the session.
     */
    private final Map<UUID, Boolean> bossDefeated = new HashMap<>();
    /**
     * The caps on dread, stress and paranoia are in the same 0..100 range as the paranoia
     * thresholds of 20, 40 and 80.
     */
    private static final int MAX_DREAD = 100;
    private static final int MAX_STRESS = 100;
    private static final int MAX_HARD_EVENTS_PER_NIGHT = 2;
    private static final int MAX_PARANOIA = 100;
    /**
     * Paranoia rises by 1 every 400 ticks (20 seconds) alone at night and falls by 2 every 600
     * ticks (30 seconds) by day.
     */
    private static final int PARANOIA_NIGHT_INTERVAL = 400;
    private static final int PARANOIA_DAY_INTERVAL = 600;
    /**
     * Default stalker lifetime of 1500 ticks, 75 seconds at 20 ticks per second. Screamers get 300
     * and hunters 1100 in registerStalkerForPlayer.
     */
    private static final int STALKER_HARD_TIMEOUT_TICKS = 1500;

    /**
     * lastDayChecked and daysSurvived are written only in getDayMultiplier. Until that runs for a
     * player, getThreatStage reads 0 days and returns stage 0.
     */
    private final Map<UUID, Long> lastDayChecked = new HashMap<>();
    private final Map<UUID, Integer> daysSurvived = new HashMap<>();
    private final Map<UUID, Float> dayMultiplier = new HashMap<>();

    /**
     * Set as the first step of onInitialize, so getInstance returns null before that.
     */
    private static Beldavel instance;
    public static Beldavel getInstance() { return instance; }

    @Override
    public void onInitialize() {
        instance = this;
        LOGGER.info("Beldavel is watching.");

        // Each of the three entity types gets its default attributes here. A type spawned without
        // such a registration would lack them.
        FabricDefaultAttributeRegistry.register(BELDAVEL_STALKER, createStalkerAttributes());
        FabricDefaultAttributeRegistry.register(BELDAVEL_BOSS, createBossAttributes());
        FabricDefaultAttributeRegistry.register(BELDAVEL_CLONE, createCloneAttributes());
        BeldavelSounds.init();
        BeldavelNetworking.registerS2CPayloads();

        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, "watcher_egg"), WATCHER_EGG);
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(MOD_ID, "hunter_egg"), HUNTER_EGG);
        // Adds both eggs to the entries of the item group class_7706.field_40205.
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205).register(entries -> {
            entries.method_45421(WATCHER_EGG);
            entries.method_45421(HUNTER_EGG);
        });

        // Registered for the end of each server tick, so all per-player logic runs once per tick
        // after the world has updated.
        ServerTickEvents.END_SERVER_TICK.register(this::onTick);

        // Every path returns class_1269.field_5811, so the outcome of the click does not depend on
        // any check in this hook.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.method_8608() || hand != class_1268.field_5808) return class_1269.field_5811;
            if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
            if (!(world instanceof class_3218 serverWorld)) return class_1269.field_5811;

            // Only block entities implementing class_1263 continue, so plain blocks and other
            // block entities never touch the phantom or village logic.
            class_2586 blockEntity = world.method_8321(hitResult.method_17777());
            if (!(blockEntity instanceof class_1263)) return class_1269.field_5811;

            // Runs for any such container, in a village or not. It removes the phantom marker, so
            // only the first opening counts.
            handlePhantomChestOpen(serverPlayer, serverWorld, hitResult.method_17777());

            // Opening any container in a village area starts the theft watch; a pickup marks the
            // thief. For a player already marked, it moves the crime centre here.
            if (isVillageArea(serverWorld, hitResult.method_17777())) {
                // Replaces any earlier watch with a fresh 120-tick one whose baseline is the
                // current item total.
                registerVillageContainerInteraction(serverPlayer, hitResult.method_17777());
                // With confirmedByPickup false, no message or sound plays, and because the flag is
                // already set, markVillageTheft returns right after storing the new centre.
                if (BeldavelProgressData.get(serverWorld).getOrCreate(serverPlayer.method_5667()).villageThief)
                    markVillageTheft(serverPlayer, serverWorld, hitResult.method_17777(), false);
            }
            return class_1269.field_5811;
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Each command below is available only to sources for which method_9259(2) holds.
            dispatcher.register(class_2170.method_9247("beldavel")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    class_3218 world = player.method_51469();
                    UUID playerId = player.method_5667();
                    // Returns 0 without any feedback while a stalker is live. The peltniktest
                    // variants report the reason instead.
                    if (hasActiveStalker(playerId)) return 0;
                    BeldavelStalker newStalker = new BeldavelStalker();
                    newStalker.spawn(player, world, false);
                    // A spawn that ends up inactive is rejected by registration, and then no
                    // appear sound plays.
                    if (!registerStalkerForPlayer(playerId, newStalker)) return 0;
                    world.method_8396(null, player.method_24515(), BeldavelSounds.APPEAR, class_3419.field_15256, 0.7f, 1.0f);
                    return 1;
                })
            );
            // startBossFight puts a new fight into activeBossFights even when one is already
            // running, replacing the old entry.
            dispatcher.register(class_2170.method_9247("peltnikboss")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    startBossFight(player);
                    return 1;
                })
            );
            // spawnCloneForPlayer does nothing while a clone exists, yet the command still returns
            // 1.
            dispatcher.register(class_2170.method_9247("clone")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    spawnCloneForPlayer(player, true);
                    return 1;
                })
            );
            // Reads the stored home origin and moves the player to it, keeping the current yaw and
            // pitch.
            dispatcher.register(class_2170.method_9247("findpeltnikhome")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    BeldavelProgressData progress = BeldavelProgressData.get(player.method_51469());
                    BeldavelProgressData.Entry entry = progress.getOrCreate(player.method_5667());
                    class_2338 homePos = entry.homePos;
                    if (homePos == null) {
                        player.method_43496(class_2561.method_43471("beldavel.system.home_missing"));
                        return 0;
                    }
                    class_3218 world = player.method_51469();
                    // The +0.5 offsets centre the player on the block, and +2 puts the feet two
                    // blocks above the stored origin.
                    player.method_14251(world, homePos.method_10263() + 0.5, homePos.method_10264() + 2, homePos.method_10260() + 0.5,
                        player.method_36454(), player.method_36455());
                    player.method_43496(class_2561.method_43471("beldavel.system.home_teleported"));
                    return 1;
                })
            );
            dispatcher.register(class_2170.method_9247("spawnpeltnikhome")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // immediate=true enables the second placement try near the player and the
                    // extra chat feedback on success or failure.
                    return runHomeSpawnPipeline(player, true) ? 1 : 0;
                })
            );
            dispatcher.register(class_2170.method_9247("spawnwatchpeltnik")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return runWatchSpawnPipeline(player, true) ? 1 : 0;
                })
            );
            // Run without a subcommand, it only prints the list of subcommands that follow.
            dispatcher.register(class_2170.method_9247("peltniktest")
                .requires(source -> source.method_9259(2))
                .executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    player.method_43496(class_2561.method_43470("[Debug] peltniktest: watcher, hunter, clone, boss, home, watchtower, traphouse, phantomchest, sign, villagetrap, villagethief, paranoia_footstep, paranoia_clone, paranoia_glitch, haunt_whisper, haunt_darkness, haunt_screamer, haunt_hunter, haunt_debuff, haunt_howl"));
                    return 1;
                })
                .then(class_2170.method_9247("watcher").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugSpawnStalker(player, false);
                }))
                .then(class_2170.method_9247("hunter").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugSpawnStalker(player, true);
                }))
                .then(class_2170.method_9247("clone").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    spawnCloneForPlayer(player, true);
                    player.method_43496(class_2561.method_43470("[Debug] clone triggered"));
                    return 1;
                }))
                .then(class_2170.method_9247("boss").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    startBossFight(player);
                    player.method_43496(class_2561.method_43470("[Debug] boss fight triggered"));
                    return 1;
                }))
                .then(class_2170.method_9247("home").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return runHomeSpawnPipeline(player, true) ? 1 : 0;
                }))
                .then(class_2170.method_9247("watchtower").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return runWatchSpawnPipeline(player, true) ? 1 : 0;
                }))
                .then(class_2170.method_9247("traphouse").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    BeldavelTrapHouse.tryPlace(player, player.method_51469());
                    player.method_43496(class_2561.method_43470("[Debug] trap house event triggered"));
                    return 1;
                }))
                .then(class_2170.method_9247("phantomchest").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugSpawnPhantomChest(player);
                }))
                .then(class_2170.method_9247("sign").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // Returns 0 when the sign could not be placed, so command feedback reflects
                    // the real outcome.
                    boolean ok = BeldavelSignPlacer.placeDebugSign(player, player.method_51469());
                    player.method_43496(class_2561.method_43470(ok ? "[Debug] ARG sign event triggered" : "[Debug] could not place debug sign here"));
                    return ok ? 1 : 0;
                }))
                .then(class_2170.method_9247("villagetrap").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    BeldavelVillageTrap.scanAndTrap(player, player.method_51469());
                    player.method_43496(class_2561.method_43470("[Debug] village trap scan triggered"));
                    return 1;
                }))
                .then(class_2170.method_9247("villagethief").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // Sets the persistent thief flag without a crime centre, so hostility follows
                    // only village detection.
                    return debugMarkVillageThief(player);
                }))
                .then(class_2170.method_9247("paranoia_footstep").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    playParanoiaFootstep(player, player.method_51469());
                    player.method_43496(class_2561.method_43470("[Debug] paranoia footstep triggered"));
                    return 1;
                }))
                .then(class_2170.method_9247("paranoia_clone").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // Uses the same outside-view search and life span as the paranoia-driven
                    // clone, with no threshold or chance roll.
                    boolean ok = trySpawnParanoiaClone(player, player.method_51469(), player.method_5667());
                    player.method_43496(class_2561.method_43470(ok ? "[Debug] paranoia clone triggered" : "[Debug] paranoia clone failed (no safe outside-FOV position)"));
                    return ok ? 1 : 0;
                }))
                .then(class_2170.method_9247("paranoia_glitch").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    // Sends the same hotbar-hide glitch with argument 8 that paranoia at 80 or
                    // more sends on its timer.
                    BeldavelNetworking.sendGlitch(player, BeldavelNetworking.GLITCH_HIDE_HOTBAR, 8);
                    player.method_43496(class_2561.method_43470("[Debug] paranoia UI glitch triggered"));
                    return 1;
                }))
                .then(class_2170.method_9247("haunt_whisper").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugTriggerHaunt(player, DebugHauntType.WHISPER);
                }))
                .then(class_2170.method_9247("haunt_darkness").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugTriggerHaunt(player, DebugHauntType.DARKNESS);
                }))
                .then(class_2170.method_9247("haunt_screamer").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugTriggerHaunt(player, DebugHauntType.SCREAMER);
                }))
                .then(class_2170.method_9247("haunt_hunter").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugTriggerHaunt(player, DebugHauntType.HUNTER);
                }))
                .then(class_2170.method_9247("haunt_debuff").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugTriggerHaunt(player, DebugHauntType.DEBUFF);
                }))
                .then(class_2170.method_9247("haunt_howl").executes(ctx -> {
                    class_3222 player = ctx.getSource().method_9207();
                    return debugTriggerHaunt(player, DebugHauntType.HOWL);
                }))
            );
        });

        // A keyword match always produces a reply. Without one, a 25% roll picks a random line.
        // For example, "hello there" picks one of the three hello keys, while "ok" gets a reply
        // only a quarter of the time.
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> {
            // Lowercasing makes matching case-insensitive for both the English and the Cyrillic
            // keys.
            String msg = message.method_44862().toLowerCase();
            String responseKey = null;
            for (Map.Entry<String, String[]> entry : KEYWORD_RESPONSES.entrySet()) {
                if (msg.contains(entry.getKey())) {
                    String[] options = entry.getValue();
                    responseKey = options[RANDOM.nextInt(options.length)];
                    break;
                }
            }
            // The fallback roll happens only after every key has failed to match.
            if (responseKey == null && RANDOM.nextFloat() < 0.25f) {
                responseKey = RESPONSES[RANDOM.nextInt(RESPONSES.length)];
            }
            if (responseKey != null) {
                final String finalResponseKey = responseKey;
                // The reply is queued with execute and then goes to every player in the list, the
                // sender included, wrapped in the beldavel.chat.format key.
                sender.field_13995.execute(() -> {
                    for (class_3222 p : sender.field_13995.method_3760().method_14571()) {
                        p.method_43496(class_2561.method_43469("beldavel.chat.format", class_2561.method_43471(finalResponseKey)));
                    }
                });
            }
        });

        LOGGER.info("Beldavel loaded.");
    }

    /**
     * Starts from class_1642's default attribute builder and overrides five attributes. The
     * stalker gets 1024 for field_23716, against 200 for the boss and 46 for the clone.
     */
    private static class_5132.class_5133 createStalkerAttributes() {
        return class_1642.method_26828()
            .method_26868(class_5134.field_23716, 1024.0)
            .method_26868(class_5134.field_23719, 0.3)
            .method_26868(class_5134.field_23721, 10.0)
            .method_26868(class_5134.field_23717, 64.0)
            .method_26868(class_5134.field_23718, 1.0);
    }

    /**
     * Same five attributes as the stalker with the boss's own values. Its fire immunity comes from
     * the entity type, not from these attributes.
     */
    private static class_5132.class_5133 createBossAttributes() {
        return class_1642.method_26828()
            .method_26868(class_5134.field_23716, 200.0)
            .method_26868(class_5134.field_23719, 0.25)
            .method_26868(class_5134.field_23721, 12.0)
            .method_26868(class_5134.field_23717, 48.0)
            .method_26868(class_5134.field_23718, 0.8);
    }

    /**
     * Clone values. It has the highest field_23719 of the three, 0.35, and the lowest field_23718,
     * 0.2.
     */
    private static class_5132.class_5133 createCloneAttributes() {
        return class_1642.method_26828()
            .method_26868(class_5134.field_23716, 46.0)
            .method_26868(class_5134.field_23719, 0.35)
            .method_26868(class_5134.field_23721, 7.0)
            .method_26868(class_5134.field_23717, 40.0)
            .method_26868(class_5134.field_23718, 0.2);
    }

    /**
     * Public counterpart of the /beldavel path with a hunter flag. It does nothing while a stalker
     * is live, and plays no sound if registration rejects the new stalker.
     */
    public void spawnForPlayer(class_3222 player, boolean hunter) {
        UUID uuid = player.method_5667();
        class_3218 world = player.method_51469();
        if (hasActiveStalker(uuid)) return;

        BeldavelStalker stalker = new BeldavelStalker();
        stalker.spawn(player, world, hunter);
        if (!registerStalkerForPlayer(uuid, stalker)) return;

        world.method_8396(null, player.method_24515(), BeldavelSounds.APPEAR, class_3419.field_15256, 0.7f, 1.0f);
    }

    /**
     * The fight object receives the world from method_30002 on field_13995, not the player's
     * current world, and the same object is passed again by onTick on each tick.
     */
    private void startBossFight(class_3222 player) {
        UUID uuid = player.method_5667();
        class_3218 overworld = player.field_13995.method_30002();
        BeldavelBossWorld bossWorld = new BeldavelBossWorld();
        bossWorld.teleportPlayer(player, overworld);
        activeBossFights.put(uuid, bossWorld);
        LOGGER.info("Boss fight started for {}", player.method_5477().getString());
    }

    /**
     * Enforces one clone per player. The aggressive flag is passed to the clone's spawn unchanged.
     */
    private void spawnCloneForPlayer(class_3222 player, boolean aggressive) {
        UUID uuid = player.method_5667();
        if (activeClones.containsKey(uuid)) return;
        BeldavelPlayerClone clone = new BeldavelPlayerClone();
        clone.spawn(player, player.method_51469(), aggressive);
        activeClones.put(uuid, clone);
        LOGGER.info("Clone encounter started for {}", player.method_5477().getString());
    }

    /**
     * Not read-only: a stalker that reports inactive is unregistered here, along with its cleanup
     * timer and paranoia flags, but its entity is not force-removed.
     */
    private boolean hasActiveStalker(UUID playerId) {
        BeldavelStalker stalker = activeStalkers.get(playerId);
        if (stalker == null) return false;
        if (!stalker.isActive()) {
            clearStalkerForPlayer(playerId, false);
            return false;
        }
        return true;
    }

    /**
     * Rejects null or inactive stalkers and cleans up state so no stale entry remains. Example: a
     * screamer gets a 300-tick timeout, a hunter 1100, any other stalker 1500.
     */
    private boolean registerStalkerForPlayer(UUID playerId, BeldavelStalker stalker) {
        if (stalker == null || !stalker.isActive()) {
            clearStalkerForPlayer(playerId, false);
            return false;
        }
        activeStalkers.put(playerId, stalker);
        int timeout = STALKER_HARD_TIMEOUT_TICKS;
        if (stalker.isScreamerType()) {
            timeout = 300;
        } else if (stalker.isHunterType()) {
            timeout = 1100;
        }
        stalkerHardCleanupTimer.put(playerId, timeout);
        return true;
    }

    /**
     * With removeEntity true, forceRemove also ends the stalker itself. With false, only the
     * bookkeeping is dropped, which is what callers use when the stalker already ended on its own.
     */
    private void clearStalkerForPlayer(UUID playerId, boolean removeEntity) {
        BeldavelStalker stalker = activeStalkers.remove(playerId);
        if (removeEntity && stalker != null) {
            stalker.forceRemove();
        }
        stalkerHardCleanupTimer.remove(playerId);
        paranoiaStalkerSeen.remove(playerId);
        paranoiaStalkerBehind.remove(playerId);
    }

    /**
     * Runs for every online player every tick, before the boss and clone branches, so a stalker
     * times out even while those run.
     */
    private void tickStalkerHardTimeout(UUID playerId) {
        if (!hasActiveStalker(playerId)) {
            stalkerHardCleanupTimer.remove(playerId);
            return;
        }

        // A missing entry counts down from 1500. Example: a hunter registered with 1100 is removed
        // on the 1100th call, about 55 seconds later.
        int timer = stalkerHardCleanupTimer.getOrDefault(playerId, STALKER_HARD_TIMEOUT_TICKS) - 1;
        if (timer <= 0) {
            clearStalkerForPlayer(playerId, true);
            LOGGER.warn("Force-cleaned stuck Beldavel stalker for player {}", playerId);
            return;
        }
        stalkerHardCleanupTimer.put(playerId, timer);
    }

    /**
     * Same flow as spawnForPlayer, but it reports each outcome in chat and returns 0 or 1 for the
     * command.
     */
    private int debugSpawnStalker(class_3222 player, boolean hunter) {
        UUID uuid = player.method_5667();
        class_3218 world = player.method_51469();
        if (hasActiveStalker(uuid)) {
            player.method_43496(class_2561.method_43470("[Debug] stalker is already active"));
            return 0;
        }

        BeldavelStalker stalker = new BeldavelStalker();
        stalker.spawn(player, world, hunter);
        if (!registerStalkerForPlayer(uuid, stalker)) {
            player.method_43496(class_2561.method_43470("[Debug] stalker failed to spawn here"));
            return 0;
        }

        world.method_8396(null, player.method_24515(), BeldavelSounds.APPEAR, class_3419.field_15256, 0.7f, 1.0f);
        player.method_43496(class_2561.method_43470(hunter ? "[Debug] hunter stalker triggered" : "[Debug] watcher stalker triggered"));
        return 1;
    }

    /**
     * Marking the placed chest makes its first opening within 12 minutes add paranoia, as with the
     * timed placements.
     */
    private int debugSpawnPhantomChest(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 chestPos = BeldavelPhantomChest.tryPlace(player, world);
        if (chestPos == null) {
            player.method_43496(class_2561.method_43470("[Debug] could not place phantom chest in nearby cave"));
            return 0;
        }
        markPhantomChest(world, chestPos);
        player.method_43496(class_2561.method_43470("[Debug] phantom chest triggered"));
        return 1;
    }

    /**
     * The flag is persistent, so the player stays a thief across restarts until something clears
     * it.
     */
    private int debugMarkVillageThief(class_3222 player) {
        class_3218 world = player.method_51469();
        BeldavelProgressData progress = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry entry = progress.getOrCreate(player.method_5667());
        entry.villageThief = true;
        progress.method_80();
        player.method_43496(class_2561.method_43470("[Debug] village hostility enabled for this player"));
        return 1;
    }

    /**
     * Each case mirrors an outcome of triggerHauntingEvent but skips the threat-stage, hard-event
     * and isInSafeZone gates and the stress changes. The arrow cases do not fall through, and only
     * the SCREAMER and HUNTER cases can return 0.
     */
    private int debugTriggerHaunt(class_3222 player, DebugHauntType type) {
        UUID playerId = player.method_5667();
        class_3218 world = player.method_51469();
        switch (type) {
            case WHISPER -> {
                String[] whispers = {
                    "beldavel.whisper.1",
                    "beldavel.whisper.2",
                    "beldavel.whisper.3",
                    "beldavel.whisper.4",
                    "beldavel.whisper.5"
                };
                player.method_43496(class_2561.method_43471(whispers[RANDOM.nextInt(whispers.length)]));
                world.method_8396(null, player.method_24515(), class_3417.field_14696, class_3419.field_15256, 0.45f, 0.5f);
            }
            case DARKNESS -> {
                player.method_6092(new class_1293(class_1294.field_38092, 90, 0, false, false));
                world.method_8396(null, player.method_24515(), class_3417.field_14564.comp_349(), class_3419.field_15256, 0.55f, 0.45f);
            }
            case SCREAMER -> {
                if (hasActiveStalker(playerId)) {
                    player.method_43496(class_2561.method_43470("[Debug] stalker already active"));
                    return 0;
                }
                BeldavelStalker stalker = new BeldavelStalker();
                stalker.spawnScreamer(player, world);
                if (!registerStalkerForPlayer(playerId, stalker)) {
                    player.method_43496(class_2561.method_43470("[Debug] screamer failed to spawn here"));
                    return 0;
                }
            }
            case HUNTER -> {
                if (hasActiveStalker(playerId)) {
                    player.method_43496(class_2561.method_43470("[Debug] stalker already active"));
                    return 0;
                }
                BeldavelStalker stalker = new BeldavelStalker();
                // Passes a fixed paranoia value of 90 where automatic spawns pass the player's
                // stored paranoia level.
                stalker.spawn(player, world, true, 90, paranoiaTurnScores.getOrDefault(playerId, 0));
                if (!registerStalkerForPlayer(playerId, stalker)) {
                    player.method_43496(class_2561.method_43470("[Debug] hunter failed to spawn here"));
                    return 0;
                }
                player.method_43496(class_2561.method_43471("beldavel.system.script_hunter"));
            }
            case DEBUFF -> {
                player.method_6092(new class_1293(class_1294.field_5919, 90, 0, false, false));
                player.method_6092(new class_1293(class_1294.field_5911, 120, 1, false, false));
                world.method_8396(null, player.method_24515(), class_3417.field_15163, class_3419.field_15251, 0.7f, 0.5f);
                player.method_43496(class_2561.method_43471("beldavel.whisper.null_pointer"));
            }
            case HOWL -> {
                world.method_8396(null, player.method_24515(), class_3417.field_15117, class_3419.field_15251, 0.5f, 0.55f);
                world.method_8396(null, player.method_24515(), class_3417.field_14621, class_3419.field_15251, 0.35f, 0.6f);
                player.method_43496(class_2561.method_43471("beldavel.whisper.house_not_safe"));
            }
        }
        player.method_43496(class_2561.method_43470("[Debug] haunt event triggered: " + type.name().toLowerCase()));
        return 1;
    }

    /**
     * Whole days from the world time read by method_8532, scaled so day 20 and later give 1.0.
     * Example: day 10 gives 0.5.
     */
    private float getDangerLevel(class_3218 world) {
        long time = world.method_8532();
        long days = time / 24000;
        return Math.min(1.0f, days / 20.0f);
    }

    /**
     * Returns 1 + min(0.9, days × 0.01): day 30 gives 1.3, and day 90 onward gives the maximum of
     * 1.9. It also keeps daysSurvived current and sends a chat note each time the day rises to a
     * multiple of 5. The first call only seeds the maps and sends no note.
     */
    private float getDayMultiplier(class_3222 player, UUID playerId) {
        class_3218 world = player.method_51469();
        long time = world.method_8532();
        long currentDay = time / 24000;
        int absoluteDays = (int) currentDay;
        Long lastDay = lastDayChecked.get(playerId);
        if (lastDay == null) {
            lastDayChecked.put(playerId, currentDay);
            daysSurvived.put(playerId, absoluteDays);
            float startMultiplier = 1.0f + Math.min(0.9f, absoluteDays * 0.01f);
            dayMultiplier.put(playerId, startMultiplier);
            return startMultiplier;
        }

        // Falls back to the stored day index when daysSurvived has no entry.
        int previousRecordedDay = daysSurvived.getOrDefault(playerId, (int) (long) lastDay);
        if (absoluteDays > previousRecordedDay) {
            daysSurvived.put(playerId, absoluteDays);
            if (absoluteDays % 5 == 0 && absoluteDays > 0) {
                player.method_43496(class_2561.method_43469("beldavel.system.day_alive", absoluteDays));
            }
        } else if (absoluteDays < previousRecordedDay) {
            // The world day went backwards; follow it.
            daysSurvived.put(playerId, absoluteDays);
        }
        // Updated on every call, so the next call compares against this tick's day.
        lastDayChecked.put(playerId, currentDay);
        float multiplier = 1.0f + Math.min(0.9f, absoluteDays * 0.01f);
        dayMultiplier.put(playerId, multiplier);
        return multiplier;
    }

    /**
     * Days 0–5 give stage 0, 6–15 stage 1, 16–34 stage 2, 35–89 stage 3, and 90 or more stage 4.
     */
    private int getThreatStage(UUID playerId) {
        int days = daysSurvived.getOrDefault(playerId, 0);
        if (days < 6) return 0;
        if (days < 16) return 1;
        if (days < 35) return 2;
        if (days < 90) return 3;
        return 4;
    }

    /**
     * Per-player branches are exclusive and end with continue: boss fight, then clone, then live
     * stalker, then ambush. Only a player who reaches the bottom counts down to a new stalker
     * spawn.
     */
    private void onTick(MinecraftServer server) {
        // Global cooldowns and markers tick once per server tick, not once per player.
        tickVillageMobCooldowns();
        tickPhantomChestMarkers();

        for (class_3222 player : server.method_3760().method_14571()) {
            UUID playerId = player.method_5667();
            class_3218 world = player.method_51469();
            BeldavelProgressData progress = BeldavelProgressData.get(world);
            BeldavelProgressData.Entry progressEntry = progress.getOrCreate(playerId);
            // PlayerState must be updated before handleBreathing and updateStress read isCalm
            // later in this iteration.
            PlayerState state = playerStates.computeIfAbsent(playerId, k -> new PlayerState());
            state.update(player);
            // These run for every player before any branch, so turn score, passive paranoia and
            // the stalker timeout advance even during boss fights and before the first night.
            updateParanoiaTurnScore(player, playerId);
            updatePassiveParanoia(player, world, playerId, progress, progressEntry);
            tickStalkerHardTimeout(playerId);

            // A boss fight suppresses everything else for the player, village logic included. An
            // exception removes the fight, so a failing tick does not repeat on every following
            // tick.
            if (activeBossFights.containsKey(playerId)) {
                BeldavelBossWorld bossFight = activeBossFights.get(playerId);
                class_3218 overworld = server.method_30002();
                try {
                    boolean active = bossFight.tick(player, overworld);
                    if (!active) {
                        activeBossFights.remove(playerId);
                        if (bossFight.isDefeated()) {
                            bossDefeated.put(playerId, true);
                            LOGGER.info("Boss defeated by {}", player.method_5477().getString());
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error("Boss fight tick error: {}", e.getMessage());
                    activeBossFights.remove(playerId);
                }
                continue;
            }

            // Village theft and hostility run before the bossDefeated check, so they still apply
            // after the boss has been beaten.
            updateVillageTheftWatch(player, world, progress, progressEntry);
            handleVillageHostility(player, world, playerId, progressEntry);

            if (bossDefeated.getOrDefault(playerId, false)) continue;

            // A live clone takes over the player's tick. A clone that throws or reports inactive
            // is dropped so the normal flow resumes next tick.
            if (activeClones.containsKey(playerId)) {
                BeldavelPlayerClone clone = activeClones.get(playerId);
                try {
                    boolean active = clone.tick(player, world);
                    if (!active) activeClones.remove(playerId);
                } catch (Exception e) {
                    LOGGER.error("Clone tick error: {}", e.getMessage());
                    activeClones.remove(playerId);
                }
                continue;
            }

            // Becomes true once the world's day index reaches 1, time 24000 or more, and is
            // persisted so the check stops.
            if (!progressEntry.firstNightPassed) {
                long currentDay = world.method_8532() / 24000L;
                if (currentDay >= 1) {
                    progressEntry.firstNightPassed = true;
                    progress.method_80();
                }
            }

            class_2338 bedPos = player.method_26280();
            boolean hasActiveBed = bedPos != null;

            // Before the first night passes, nothing below runs: no bed hint, no Nether boss, no
            // haunting, no spawns.
            if (!progressEntry.firstNightPassed) {
                continue;
            }
            // With bedPos null, only a sleep hint runs: first after about 1000 ticks, then every
            // 2200..3199 ticks. All other events are skipped until a respawn point exists.
            if (!hasActiveBed) {
                int hint = bedHintTimer.getOrDefault(playerId, 1000) - 1;
                if (hint <= 0) {
                    player.method_43496(class_2561.method_43471("beldavel.system.sleep_hint"));
                    bedHintTimer.put(playerId, 2200 + RANDOM.nextInt(1000));
                } else {
                    bedHintTimer.put(playerId, hint);
                }
                continue;
            }

            // Compared by dimension id. portalTriggered makes this fire once per session, and it
            // is reachable only for a player with a bed after the first night.
            boolean inNether = world.method_27983().method_29177().equals(class_2960.method_60654("minecraft:the_nether"));
            boolean wasInNether = portalTriggered.getOrDefault(playerId, false);
            boolean isDefeated = bossDefeated.getOrDefault(playerId, false);
            if (inNether && !wasInNether && !isDefeated) {
                portalTriggered.put(playerId, true);
                startBossFight(player);
                continue;
            }

            // Edge detection: fires only on the first tick in creative, and only with no stalker
            // live. The flag is updated below regardless, so a switch made while a stalker is live
            // never triggers later.
            boolean isCreative = player.field_13974.method_14257() == class_1934.field_9220;
            boolean wasCreativeBefore = wasCreative.getOrDefault(playerId, false);
            if (isCreative && !wasCreativeBefore && !hasActiveStalker(playerId)) {
                player.method_43496(class_2561.method_43471("beldavel.system.creative_warning"));
                player.method_6092(new class_1293(class_1294.field_5919, 60, 0, false, false));
                player.method_6092(new class_1293(class_1294.field_5911, 200, 0, false, false));
                BeldavelStalker stalker = new BeldavelStalker();
                stalker.spawnScreamer(player, world);
                registerStalkerForPlayer(playerId, stalker);
            }
            wasCreative.put(playerId, isCreative);

            // Must run before getThreatStage, because it refreshes the daysSurvived value that the
            // stage is read from.
            float dayMult = getDayMultiplier(player, playerId);
            int threatStage = getThreatStage(playerId);
            boolean inSafeZone = isInSafeZone(player, world, progressEntry);
            int stress = updateStress(player, world, playerId, state, progressEntry, threatStage, inSafeZone);
            int paranoia = progressEntry.paranoiaLevel;
            // Ranges from 0.75 at stress 0 to 1.30 at stress 100, and isInSafeZone scales it by
            // 0.75. Example: day 10, multiplier 1.1, stress 50 gives danger 0.5 × 1.1 × 1.025 ≈
            // 0.564. Danger can exceed 1: day 90 at full stress gives 1 × 1.9 × 1.3 ≈ 2.47.
            float stressMultiplier = 0.75f + (stress / 100.0f) * 0.55f;
            if (inSafeZone) stressMultiplier *= 0.75f;
            float danger = getDangerLevel(world) * dayMult * stressMultiplier;

            updateLoreProgress(player, progress, progressEntry);
            handleParanoiaThresholdEvents(player, world, playerId, progressEntry, threatStage);

            // Rare clone encounter: stage 2 or higher, stress at least 35, a per-tick chance of
            // 0.0009 (0.0019 at stage 4), and no live stalker. At stage 4 the clone is aggressive
            // 60% of the time. No clone exists here, since the clone branch above would have
            // continued.
            if (threatStage >= 2
                && stress >= 35
                && RANDOM.nextFloat() < (threatStage >= 4 ? 0.0019f : 0.0009f)
                && !hasActiveStalker(playerId)) {
                spawnCloneForPlayer(player, threatStage >= 4 && RANDOM.nextFloat() < 0.6f);
                addStress(playerId, 8);
                continue;
            }

            // Home placement and sign placement start at threat stage 1.
            if (threatStage >= 1) {
                handleBeldavelHome(player, playerId, threatStage);
                BeldavelSignPlacer.tryPlaceSign(player, world);
            }

            // Breathing runs at every stage. Disc 11 needs stage 1, but haunting runs at every
            // stage.
            handleBreathing(player, state, world, playerId);
            if (threatStage >= 1) {
                handleDisc11(player, world, playerId, threatStage);
            }
            handleHaunting(player, world, playerId, danger, threatStage, stress, inSafeZone, progressEntry);
            if (threatStage >= 2) {
                handlePhantomChests(player, world, playerId, threatStage);
                handleStructures(player, world, playerId, threatStage);
                handleWatchTower(player, world, playerId, threatStage);
            }
            if (threatStage >= 3) {
                handleVillageScan(player, world, playerId, threatStage);
            }

            // The live-stalker branch feeds paranoia before ticking. When the stalker ends, it is
            // removed, a follow-up ambush may be scheduled, and the next spawn cooldown is set.
            if (hasActiveStalker(playerId)) {
                BeldavelStalker stalker = activeStalkers.get(playerId);
                trackParanoiaFromStalker(player, world, playerId, progress, progressEntry, stalker);
                try {
                    boolean stillActive = stalker.tick(player, world);
                    if (stillActive) {
                        checkBeldavelSeen(player, playerId);
                    } else {
                        clearStalkerForPlayer(playerId, true);
                        // Screamer follow-up chance is 0.35 + stage × 0.1 (0.55 at stage 2, 0.75
                        // at stage 4), with a delay of 80 − stage × 10 plus 0..59 ticks. After a
                        // hunter, stage 3 or higher has a 45% chance of a 70..159-tick delay.
                        if (threatStage >= 2 && stalker.isScreamerType() && RANDOM.nextFloat() < 0.35f + threatStage * 0.1f) {
                            ambushTimers.put(playerId, 80 - threatStage * 10 + RANDOM.nextInt(60));
                        } else if (threatStage >= 3 && stalker.isHunterType() && RANDOM.nextFloat() < 0.45f) {
                            ambushTimers.put(playerId, 70 + RANDOM.nextInt(90));
                        }
                        int base = switch (threatStage) {
                            case 0 -> 500;
                            case 1 -> 950;
                            case 2 -> 620;
                            case 3 -> 420;
                            default -> 260;
                        };
                        // Example: stage 2 with danger 0.564 gives 620 − 124 = 496, so the next
                        // spawn waits 496..715 ticks. At stage 4 with danger 2.47 the raw value is
                        // negative and the floor of 170 applies, giving 170..389 ticks.
                        int nextCooldown = (int) (base - danger * 220);
                        spawnTimers.put(playerId, Math.max(170, nextCooldown) + RANDOM.nextInt(220));
                    }
                } catch (Exception e) {
                    LOGGER.error("Stalker tick error: {}", e.getMessage());
                    clearStalkerForPlayer(playerId, true);
                }
                continue;
            } else {
                // Resets the cleanup timer and paranoia flags on every tick without a stalker,
                // then lets a pending ambush fire. A successful ambush ends the player's tick.
                clearStalkerForPlayer(playerId, false);
                if (trySpawnAmbush(player, world, playerId, danger, threatStage)) {
                    addStress(playerId, 10);
                    continue;
                }
            }

            // Stage 1 waits longest (980) and stage 4 shortest (250). isInSafeZone adds 240 +
            // stage × 60, for example 360 at stage 2.
            int spawnBase = switch (threatStage) {
                case 0 -> 420;
                case 1 -> 980;
                case 2 -> 640;
                case 3 -> 420;
                default -> 250;
            };
            if (inSafeZone) spawnBase += 240 + threatStage * 60;
            // A stored timer, such as one set after a stalker ended or after an ambush, wins over
            // the default. Without one, a fresh delay of max(130, spawnBase − danger × 180) +
            // 0..159 is built and then decremented.
            int timer = spawnTimers.getOrDefault(playerId, Math.max(130, (int) (spawnBase - danger * 180)) + RANDOM.nextInt(160)) - 1;
            if (timer <= 0) {
                BeldavelStalker stalker = new BeldavelStalker();
                float roll = RANDOM.nextFloat();
                float hunterThreshold;
                float screamerThreshold;

                // Example at stage 2, danger 0.564, stress 50: hunter threshold 0.10 + 0.079 +
                // 0.05 ≈ 0.229 and screamer threshold ≈ 0.279. A roll below 0.229 picks a hunter,
                // below 0.508 a screamer, and anything else a watcher.
                if (threatStage == 0) {
                    hunterThreshold = 0f;
                    screamerThreshold = 0.002f + danger * 0.01f + (stress / 100f) * 0.008f;
                } else {
                    if (threatStage == 1) {
                        hunterThreshold = 0.03f + danger * 0.08f + (stress / 100f) * 0.05f;
                        screamerThreshold = 0.05f + danger * 0.09f + (stress / 100f) * 0.06f;
                    } else if (threatStage == 2) {
                        hunterThreshold = 0.10f + danger * 0.14f + (stress / 100f) * 0.10f;
                        screamerThreshold = 0.15f + danger * 0.14f + (stress / 100f) * 0.10f;
                    } else if (threatStage == 3) {
                        hunterThreshold = 0.20f + danger * 0.20f + (stress / 100f) * 0.12f;
                        screamerThreshold = 0.22f + danger * 0.20f + (stress / 100f) * 0.12f;
                    } else {
                        hunterThreshold = 0.30f + danger * 0.22f + (stress / 100f) * 0.15f;
                        screamerThreshold = 0.28f + danger * 0.22f + (stress / 100f) * 0.15f;
                    }
                }

                if (inSafeZone) {
                    hunterThreshold *= 0.45f;
                    screamerThreshold *= 0.55f;
                }

                // The hunter share is capped at 0.70 and hunter plus screamer at 0.90, so every
                // spawn roll leaves at least 10% for a watcher.
                boolean isHunter = roll < Math.min(0.70f, hunterThreshold);
                boolean isScreamer = !isHunter && roll < Math.min(0.90f, hunterThreshold + screamerThreshold);
                boolean canHardEvent = canTriggerHardEvent(world, playerId, threatStage);
                // isScreamer was already decided with the original isHunter, so a hunter vetoed by
                // the nightly limit becomes a watcher, not a screamer. canTriggerHardEvent is
                // false below stage 2, so stages 0 and 1 never get hunters, while screamers there
                // are not gated.
                if (isHunter && !canHardEvent) isHunter = false;
                if (isScreamer && threatStage >= 2 && !canHardEvent) isScreamer = false;

                // Stress gains differ by type: screamer +14, hunter +18, watcher +6. Screamers and
                // hunters also count toward the nightly hard-event limit.
                try {
                    if (isScreamer) {
                        stalker.spawnScreamer(player, world);
                        markHardEvent(world, playerId);
                        addStress(playerId, 14);
                        LOGGER.info("Beldavel SCREAMER spawned. Danger:{} Day:{}", danger, daysSurvived.getOrDefault(playerId, 0));
                    } else {
                        stalker.spawn(
                            player,
                            world,
                            isHunter,
                            paranoia,
                            paranoiaTurnScores.getOrDefault(playerId, 0)
                        );
                        if (isHunter) {
                            markHardEvent(world, playerId);
                            addStress(playerId, 18);
                        } else {
                            addStress(playerId, 6);
                        }
                        LOGGER.info("Beldavel {} spawned. Danger:{} Day:{}",
                            isHunter ? "HUNTER" : "WATCHER", danger, daysSurvived.getOrDefault(playerId, 0));
                    }
                    // A stalker that failed to spawn gets a retry after 260..499 ticks instead of
                    // an immediate retry on the next tick.
                    if (!registerStalkerForPlayer(playerId, stalker)) {
                        spawnTimers.put(playerId, 260 + RANDOM.nextInt(240));
                        continue;
                    }
                    // Removed on success. The cooldown for the next spawn is written when this
                    // stalker ends.
                    spawnTimers.remove(playerId);
                    world.method_8396(null, player.method_24515(), BeldavelSounds.APPEAR, class_3419.field_15256, 0.7f, 1.0f);
                } catch (Exception e) {
                    LOGGER.error("Beldavel spawn error: {}", e.getMessage());
                    spawnTimers.put(playerId, 260 + RANDOM.nextInt(240));
                }
            } else {
                spawnTimers.put(playerId, timer);
            }
        }
    }

    /**
     * The anchor is the respawn position when method_19771 reports it within 1200.0 of the player,
     * otherwise the player's own position, with a sleep hint outside command use. Success persists
     * the home, forces firstNightPassed so a command-placed home also unlocks the event loop, and
     * starts the lore intro.
     */
    private boolean runHomeSpawnPipeline(class_3222 player, boolean immediate) {
        class_3218 world = player.method_51469();
        UUID playerId = player.method_5667();
        BeldavelProgressData progress = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry entry = progress.getOrCreate(playerId);
        class_2338 playerPos = player.method_24515();
        class_2338 anchor = player.method_26280();
        if (anchor == null || !anchor.method_19771(playerPos, 1200.0)) {
            anchor = playerPos;
            if (!immediate) {
                player.method_43496(class_2561.method_43471("beldavel.system.sleep_hint"));
            }
        }

        // Placement parameters 96, 180, 56 for the anchor try. The command-only retry around the
        // player uses 72, 140, 48.
        BeldavelHomeSpawner.PlaceResult result = BeldavelHomeSpawner.tryPlaceNear(player, world, anchor, 96, 180, 56, true);
        if (immediate && (result.status() != BeldavelHomeSpawner.Status.SUCCESS || result.origin() == null)) {
            result = BeldavelHomeSpawner.tryPlaceNear(player, world, playerPos, 72, 140, 48, true);
        }

        if (result.status() == BeldavelHomeSpawner.Status.SUCCESS && result.origin() != null) {
            entry.homePlaced = true;
            entry.homePos = result.origin();
            entry.firstNightPassed = true;
            homeTimer.remove(playerId);
            progress.method_80();
            startLoreIntro(player, world, progress, entry);
            if (immediate) {
                player.method_43496(class_2561.method_43471("beldavel.system.home_spawned_debug"));
            }
            return true;
        }

        // A missing template is reported even on automatic runs. Other failure reasons are shown
        // only for commands.
        if (result.status() == BeldavelHomeSpawner.Status.TEMPLATE_MISSING) {
            player.method_43496(class_2561.method_43471("beldavel.system.home_template_missing"));
        } else if (immediate) {
            player.method_43496(class_2561.method_43471("beldavel.system.home_spawn_failed"));
            player.method_43496(class_2561.method_43469("beldavel.system.home_spawn_failed_reason", result.status().name()));
        }
        // When called from handleBeldavelHome, this delay is replaced right away by that method's
        // own 1000..1999.
        homeTimer.put(playerId, 500 + RANDOM.nextInt(600));
        return false;
    }

    /**
     * Like runHomeSpawnPipeline, but a distant or missing respawn point falls back to the stored
     * home before the player, within 2000.0. Unlike handleWatchTower, the command path does not
     * require a placed home.
     */
    private boolean runWatchSpawnPipeline(class_3222 player, boolean immediate) {
        class_3218 world = player.method_51469();
        UUID playerId = player.method_5667();
        BeldavelProgressData progress = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry entry = progress.getOrCreate(playerId);
        class_2338 playerPos = player.method_24515();
        class_2338 anchor = player.method_26280();
        if (anchor == null || !anchor.method_19771(playerPos, 2000.0)) {
            anchor = entry.homePos != null ? entry.homePos : playerPos;
            if (entry.homePos == null && !immediate) {
                player.method_43496(class_2561.method_43471("beldavel.system.sleep_hint"));
            }
        }

        BeldavelWatchSpawner.PlaceResult result = BeldavelWatchSpawner.tryPlaceNear(player, world, anchor, 32, 104, 84, true);
        if (immediate && (result.status() != BeldavelWatchSpawner.Status.SUCCESS || result.origin() == null)) {
            result = BeldavelWatchSpawner.tryPlaceNear(player, world, playerPos, 20, 72, 72, true);
        }

        if (result.status() == BeldavelWatchSpawner.Status.SUCCESS && result.origin() != null) {
            entry.watchPlaced = true;
            entry.watchPos = result.origin();
            watchTimer.remove(playerId);
            progress.method_80();
            if (immediate) {
                player.method_43496(class_2561.method_43471("beldavel.system.watch_spawned_debug"));
            }
            return true;
        }

        if (result.status() == BeldavelWatchSpawner.Status.TEMPLATE_MISSING) {
            player.method_43496(class_2561.method_43471("beldavel.system.watch_template_missing"));
        } else if (immediate) {
            player.method_43496(class_2561.method_43471("beldavel.system.watch_spawn_failed"));
            player.method_43496(class_2561.method_43469("beldavel.system.watch_spawn_failed_reason", result.status().name()));
        }
        // On the automatic path, handleWatchTower overwrites this right away with its own
        // 1500..2399.
        watchTimer.put(playerId, 900 + RANDOM.nextInt(700));
        return false;
    }

    /**
     * Loot at the home is ensured on every call, but the intro itself runs once: it raises
     * loreStage to at least 1, persists it, sends the direction hint and plays a sound.
     */
    private void startLoreIntro(class_3222 player, class_3218 world, BeldavelProgressData progress, BeldavelProgressData.Entry entry) {
        if (entry.homePos == null) return;
        BeldavelLore.ensureLoreLoot(world, entry.homePos);
        if (entry.introTriggered) return;
        entry.introTriggered = true;
        entry.loreStage = Math.max(entry.loreStage, 1);
        progress.method_80();
        sendHomeDirectionHint(player, entry.homePos);
        world.method_8396(null, player.method_24515(), class_3417.field_14564.comp_349(), class_3419.field_15256, 0.75f, 0.5f);
    }

    /**
     * Sends the home's x and z plus the horizontal offset from the player, rounded. Example: home
     * at x 100, z −50 and player at 40.3, −10.8 give dx 60 (59.7 rounded) and dz −39 (−39.2
     * rounded).
     */
    private void sendHomeDirectionHint(class_3222 player, class_2338 homePos) {
        class_243 delta = new class_243(
            homePos.method_10263() - player.method_23317(),
            0.0,
            homePos.method_10260() - player.method_23321()
        );
        int dx = (int) Math.round(delta.field_1352);
        int dz = (int) Math.round(delta.field_1350);
        player.method_43496(class_2561.method_43469(
            "beldavel.system.home_near_hint",
            homePos.method_10263(),
            homePos.method_10260(),
            dx,
            dz
        ));
    }

    /**
     * Stages only ever rise: 3 days gives stage 2 and 7 days gives stage 3. A player with 7 or
     * more days at stage 1 passes through 2 to 3 in one call.
     */
    private void updateLoreProgress(class_3222 player, BeldavelProgressData progress, BeldavelProgressData.Entry entry) {
        if (!entry.introTriggered) return;
        int days = daysSurvived.getOrDefault(player.method_5667(), 0);
        if (days >= 3 && entry.loreStage < 2) {
            entry.loreStage = 2;
            progress.method_80();
        }
        if (days >= 7 && entry.loreStage < 3) {
            entry.loreStage = 3;
            progress.method_80();
        }
    }

    /**
     * Breathing starts once a player has been calm for more than 600 ticks and plays on every 40th
     * tick, so the first sound comes at tick 640.
     */
    private void handleBreathing(class_3222 player, PlayerState state, class_3218 world, UUID playerId) {
        int afk = afkTicks.getOrDefault(playerId, 0);
        if (state.isCalm()) {
            afk++;
            if (afk > 600 && afk % 40 == 0) world.method_8396(null, player.method_24515(), class_3417.field_14726, class_3419.field_15256, 0.15f, 0.6f);
        } else {
            afk = 0;
        }
        afkTicks.put(playerId, afk);
    }

    /**
     * Only reached at stage 1 or higher, so the default case covers stage 4. Delays range from
     * base to 2 × base − 1, for example 5200..10399 ticks at stage 1, and volume rises from 0.30
     * at stage 1 to 0.45 at stage 4.
     */
    private void handleDisc11(class_3222 player, class_3218 world, UUID playerId, int threatStage) {
        int base = switch (threatStage) { case 1 -> 5200; case 2 -> 3200; case 3 -> 1800; default -> 900; };
        int timer = disc11Timer.getOrDefault(playerId, base + RANDOM.nextInt(base)) - 1;
        if (timer <= 0) {
            world.method_8396(null, player.method_24515(), class_3417.field_14654.comp_349(), class_3419.field_15247, 0.25f + threatStage * 0.05f, 0.85f);
            disc11Timer.put(playerId, base + RANDOM.nextInt(base));
        } else {
            disc11Timer.put(playerId, timer);
        }
    }

    /**
     * Stops for good once homePlaced is persisted. The first attempt waits base + 0..base−1 ticks,
     * for example 9000..17999 at stage 1.
     */
    private void handleBeldavelHome(class_3222 player, UUID playerId, int threatStage) {
        class_3218 world = player.method_51469();
        BeldavelProgressData progress = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry entry = progress.getOrCreate(playerId);
        if (entry.homePlaced) return;

        int base = switch (threatStage) { case 1 -> 9000; case 2 -> 5000; case 3 -> 2800; default -> 1400; };
        int timer = homeTimer.getOrDefault(playerId, base + RANDOM.nextInt(base)) - 1;
        if (timer > 0) {
            homeTimer.put(playerId, timer);
            return;
        }

        if (runHomeSpawnPipeline(player, false)) {
            homeTimer.remove(playerId);
            LOGGER.info("Beldavel home placed for {}", player.method_5477().getString());
        } else {
            homeTimer.put(playerId, 1000 + RANDOM.nextInt(1000));
        }
    }

    private void handleWatchTower(class_3222 player, class_3218 world, UUID playerId, int threatStage) {
        BeldavelProgressData progress = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry entry = progress.getOrCreate(playerId);
        // The watch tower comes only after the home and is placed at most once.
        if (entry.watchPlaced || !entry.homePlaced) return;

        int base = switch (threatStage) { case 2 -> 14000; case 3 -> 8600; default -> 5200; };
        int timer = watchTimer.getOrDefault(playerId, base + RANDOM.nextInt(base)) - 1;
        if (timer > 0) {
            watchTimer.put(playerId, timer);
            return;
        }
        if (runWatchSpawnPipeline(player, false)) {
            watchTimer.remove(playerId);
            LOGGER.info("Beldavel watch tower placed for {}", player.method_5477().getString());
        } else {
            watchTimer.put(playerId, 1500 + RANDOM.nextInt(900));
        }
    }

    private void handleStructures(class_3222 player, class_3218 world, UUID playerId, int threatStage) {
        int base = switch (threatStage) { case 2 -> 12000; case 3 -> 7200; default -> 4200; };
        int timer = structureTimer.getOrDefault(playerId, base + RANDOM.nextInt(base)) - 1;
        // The timer restarts whether or not tryPlace built anything.
        if (timer <= 0) { BeldavelTrapHouse.tryPlace(player, world); structureTimer.put(playerId, base + RANDOM.nextInt(base)); }
        else structureTimer.put(playerId, timer);
    }

    private void handlePhantomChests(class_3222 player, class_3218 world, UUID playerId, int threatStage) {
        int base = switch (threatStage) { case 2 -> 3800; case 3 -> 2200; default -> 900; };
        int timer = chestTimer.getOrDefault(playerId, base + RANDOM.nextInt(base)) - 1;
        if (timer <= 0) {
            class_2338 chestPos = BeldavelPhantomChest.tryPlace(player, world);
            // Only a chest actually placed gets a marker. The timer restarts either way.
            if (chestPos != null) {
                markPhantomChest(world, chestPos);
            }
            chestTimer.put(playerId, base + RANDOM.nextInt(base));
        } else {
            chestTimer.put(playerId, timer);
        }
    }

    private void handleVillageScan(class_3222 player, class_3218 world, UUID playerId, int threatStage) {
        // Stage 3 scans every 340..679 ticks and stage 4 every 160..319.
        int base = threatStage >= 4 ? 160 : 340;
        int timer = villageScanTimer.getOrDefault(playerId, base + RANDOM.nextInt(base)) - 1;
        if (timer <= 0) {
            BeldavelVillageTrap.scanAndTrap(player, world);
            villageScanTimer.put(playerId, base + RANDOM.nextInt(base));
        } else {
            villageScanTimer.put(playerId, timer);
        }
    }

    /**
     * The baseline is the inventory's total item count when the container is opened, and the watch
     * lasts 120 ticks.
     */
    private void registerVillageContainerInteraction(class_3222 player, class_2338 pos) {
        villageTheftWatch.put(player.method_5667(), new VillageTheftWatch(countInventoryItems(player), pos.method_10062(), 120));
    }

    /**
     * The crime centre moves on every call, while the persistent flag, message and sound happen
     * only on the first marking. Only a confirmed pickup produces the message and the sound.
     */
    private void markVillageTheft(class_3222 player, class_3218 world, class_2338 chestPos, boolean confirmedByPickup) {
        UUID playerId = player.method_5667();
        BeldavelProgressData progress = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry entry = progress.getOrCreate(playerId);
        villageCrimeCenter.put(playerId, chestPos.method_10062());
        if (entry.villageThief) return;
        entry.villageThief = true;
        progress.method_80();
        if (confirmedByPickup) {
            player.method_43496(class_2561.method_43471("beldavel.system.village_thief_marked"));
            world.method_8396(null, player.method_24515(), class_3417.field_15008, class_3419.field_15254, 0.9f, 0.7f);
        }
    }

    private void updateVillageTheftWatch(class_3222 player, class_3218 world, BeldavelProgressData progress, BeldavelProgressData.Entry entry) {
        UUID playerId = player.method_5667();
        // A player already marked needs no watch, so any pending one is dropped.
        if (entry.villageThief) { villageTheftWatch.remove(playerId); return; }
        VillageTheftWatch watch = villageTheftWatch.get(playerId);
        if (watch == null) return;
        watch.ticksLeft--;
        // The watch ends after 120 ticks or once method_19771 no longer places the player within
        // 16.0 of the container.
        if (watch.ticksLeft <= 0 || !player.method_24515().method_19771(watch.containerPos, 16.0)) { villageTheftWatch.remove(playerId); return; }
        int currentItems = countInventoryItems(player);
        // Any rise above the baseline marks theft, whatever its source. Example: a baseline of 40
        // items and a taken stack of 12 give 52 > 40.
        if (currentItems > watch.inventoryBaseline) {
            villageTheftWatch.remove(playerId);
            markVillageTheft(player, world, watch.containerPos, true);
        }
    }

    /**
     * Applies only to thieves, and only near the crime centre (72.0 by method_19771) or inside a
     * detected village. The search box is the player's bounding box grown by 34, 8, 34.
     */
    private void handleVillageHostility(class_3222 player, class_3218 world, UUID playerId, BeldavelProgressData.Entry entry) {
        if (!entry.villageThief) return;
        class_2338 crimePos = villageCrimeCenter.get(playerId);
        boolean nearCrimeScene = crimePos != null && player.method_24515().method_19771(crimePos, 72.0);
        if (!nearCrimeScene && !isVillageArea(world, player.method_24515())) return;

        class_238 huntArea = player.method_5829().method_1009(34.0, 8.0, 34.0);
        for (class_1308 mob : world.method_8390(class_1308.class, huntArea, class_1309::method_5805)) {
            // Tameable mobs for which method_6171(player) holds are left alone.
            if (mob instanceof class_1321 tameable && tameable.method_6171(player)) continue;
            double sqDist = mob.method_5858(player);
            // Mobs farther than 10 blocks (sqDist over 100) are held in place facing the player.
            // Closer ones chase, and those within 3 blocks (sqDist 9 or less) may strike.
            if (sqDist > 100.0) { freezeVillageMob(mob, player); continue; }
            awakenVillageMob(mob, player);
            if (sqDist <= 9.0) tryVillageMobHit(mob, player);
        }
    }

    /**
     * Clears the mob's current path and target and zeroes its velocity, then turns its look toward
     * the player, so distant mobs stand still and stare.
     */
    private void freezeVillageMob(class_1308 mob, class_3222 player) {
        mob.method_5942().method_6340();
        mob.method_5980(null);
        mob.method_18799(class_243.field_1353);
        mob.method_5988().method_6226(player, 70.0f, 40.0f);
    }

    /**
     * Turns the mob toward the player, sets the player as its target and sends its navigation
     * after the player at speed 0.85.
     */
    private void awakenVillageMob(class_1308 mob, class_3222 player) {
        mob.method_5988().method_6226(player, 85.0f, 50.0f);
        mob.method_5980(player);
        mob.method_5942().method_6335(player, 0.85);
    }

    /**
     * Two gates: 40 ticks per mob and 12 ticks per player, so a crowd cannot land hits faster than
     * once every 12 ticks. Damage is 0.35 × the mob's field_23721, clamped to 1.0..2.5: a value of
     * 5 gives 1.75, and 10 is capped at 2.5.
     */
    private void tryVillageMobHit(class_1308 mob, class_3222 player) {
        UUID mobId = mob.method_5667();
        if (villageMobHitCooldown.getOrDefault(mobId, 0) > 0) return;
        UUID playerId = player.method_5667();
        if (villagePlayerHitCooldown.getOrDefault(playerId, 0) > 0) return;
        double baseDamage = 1.0;
        if (mob.method_6127().method_45331(class_5134.field_23721)) {
            baseDamage = Math.min(2.5, Math.max(1.0, mob.method_45325(class_5134.field_23721) * 0.35));
        }
        // The sound plays only when the damage call returns true, but both cooldowns are set
        // either way.
        if (player.method_5643(mob.method_48923().method_48812(mob), (float) baseDamage)) {
            player.method_37908().method_8396(null, player.method_24515(), class_3417.field_15115, class_3419.field_15251, 0.8f, 0.9f);
        }
        villageMobHitCooldown.put(mobId, 40);
        villagePlayerHitCooldown.put(playerId, 12);
    }

    /**
     * Runs once at the start of each server tick. A 40 set during one tick is first decremented on
     * the next, and the entry is removed when it reaches 0.
     */
    private void tickVillageMobCooldowns() {
        if (!villageMobHitCooldown.isEmpty()) {
            villageMobHitCooldown.replaceAll((id, ticks) -> ticks - 1);
            villageMobHitCooldown.entrySet().removeIf(e -> e.getValue() <= 0);
        }
        if (!villagePlayerHitCooldown.isEmpty()) {
            villagePlayerHitCooldown.replaceAll((id, ticks) -> ticks - 1);
            villagePlayerHitCooldown.entrySet().removeIf(e -> e.getValue() <= 0);
        }
    }

    private boolean isVillageArea(class_3218 world, class_2338 center) {
        class_238 checkArea = new class_238(center).method_1009(40.0, 12.0, 40.0);
        // Any entity of class_1646 or class_1439 within 40, 12, 40 of the point counts at once.
        if (!world.method_18467(class_1646.class, checkArea).isEmpty()) return true;
        if (!world.method_18467(class_1439.class, checkArea).isEmpty()) return true;
        // Coarse block sampling for a bell and beds.
        int beds = 0;
        boolean hasBell = false;
        // Samples a 13 × 13 × 7 grid (1183 blocks) at steps of 4, 4 and 2. It returns early once a
        // bell and 3 beds are seen, and otherwise needs a bell and at least 2 beds. This runs
        // every tick for thieves, inside updateStress and handleVillageHostility.
        for (int dx = -24; dx <= 24; dx += 4) {
            for (int dz = -24; dz <= 24; dz += 4) {
                for (int dy = -6; dy <= 6; dy += 2) {
                    var blockState = world.method_8320(center.method_10069(dx, dy, dz));
                    if (blockState.method_27852(class_2246.field_16332)) hasBell = true;
                    if (blockState.method_26204() instanceof class_2244) { beds++; if (hasBell && beds >= 3) return true; }
                }
            }
        }
        return hasBell && beds >= 2;
    }

    /**
     * Sums stack counts over every slot, so the total changes with quantity, not with the number
     * of distinct items.
     */
    private int countInventoryItems(class_3222 player) {
        int total = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) total += player.method_31548().method_5438(slot).method_7947();
        return total;
    }

    /**
     * Yaw change per tick, taking the short way round: from 170 to −175 is 345, folded to 15. A
     * turn above 28 degrees adds 8 (up to 100), and any other tick subtracts 1 (down to 0).
     */
    private void updateParanoiaTurnScore(class_3222 player, UUID playerId) {
        float currentYaw = player.method_36454();
        Float previousYaw = paranoiaLastYaw.get(playerId);
        if (previousYaw == null) {
            paranoiaLastYaw.put(playerId, currentYaw);
            paranoiaTurnScores.putIfAbsent(playerId, 0);
            return;
        }

        float delta = Math.abs(currentYaw - previousYaw);
        if (delta > 180.0f) delta = 360.0f - delta;

        int score = paranoiaTurnScores.getOrDefault(playerId, 0);
        if (delta > 28.0f) score = Math.min(100, score + 8);
        else score = Math.max(0, score - 1);

        paranoiaLastYaw.put(playerId, currentYaw);
        paranoiaTurnScores.put(playerId, score);
    }

    /**
     * Night is time of day 13000..23000. Alone at night, paranoia rises by 1 every 400 ticks, and
     * by day it falls by 2 every 600 ticks. Each timer resets when its condition breaks, so only
     * an unbroken interval counts.
     */
    private void updatePassiveParanoia(
        class_3222 player,
        class_3218 world,
        UUID playerId,
        BeldavelProgressData progress,
        BeldavelProgressData.Entry entry
    ) {
        long worldTime = world.method_8510();
        long timeOfDay = world.method_8532() % 24000L;
        // The world time read by method_8510 is passed along only as the event time, and
        // markEventTime is false here, so passive changes never update lastParanoiaEventTick.
        boolean isNight = timeOfDay >= 13000L && timeOfDay <= 23000L;

        if (isNight && isPlayerAloneAtNight(player, world)) {
            int nightTimer = paranoiaNightTimers.getOrDefault(playerId, PARANOIA_NIGHT_INTERVAL) - 1;
            if (nightTimer <= 0) {
                applyParanoiaDelta(progress, entry, 1, worldTime, false);
                nightTimer = PARANOIA_NIGHT_INTERVAL;
            }
            paranoiaNightTimers.put(playerId, nightTimer);
        } else {
            paranoiaNightTimers.put(playerId, PARANOIA_NIGHT_INTERVAL);
        }

        if (!isNight) {
            int dayTimer = paranoiaDayTimers.getOrDefault(playerId, PARANOIA_DAY_INTERVAL) - 1;
            if (dayTimer <= 0) {
                applyParanoiaDelta(progress, entry, -2, worldTime, false);
                dayTimer = PARANOIA_DAY_INTERVAL;
            }
            paranoiaDayTimers.put(playerId, dayTimer);
        } else {
            paranoiaDayTimers.put(playerId, PARANOIA_DAY_INTERVAL);
        }
    }

    /**
     * Checks only distance: any other player in the same world within squared distance 4096 (64
     * blocks) means not alone. Night is tested by the caller.
     */
    private boolean isPlayerAloneAtNight(class_3222 player, class_3218 world) {
        for (class_3222 other : world.method_18456()) {
            if (other.method_5667().equals(player.method_5667())) continue;
            if (other.method_5858(player) < 4096.0) return false;
        }
        return true;
    }

    /**
     * Three tiers driven by the stored paranoia level. At 20, a footstep plays every 800..2400
     * ticks while no stalker is live. At 40, there is a 15% chance of a clone every 2400 ticks. At
     * 80, a hotbar glitch comes every 2400..4800 ticks. Dropping below a tier discards its timer,
     * so re-entering starts a fresh delay.
     */
    private void handleParanoiaThresholdEvents(
        class_3222 player,
        class_3218 world,
        UUID playerId,
        BeldavelProgressData.Entry entry,
        int threatStage
    ) {
        int paranoia = entry.paranoiaLevel;

        if (paranoia >= 20 && !hasActiveStalker(playerId)) {
            int stepTimer = paranoiaFootstepTimers.getOrDefault(playerId, 800 + RANDOM.nextInt(1601)) - 1;
            if (stepTimer <= 0) {
                playParanoiaFootstep(player, world);
                stepTimer = 800 + RANDOM.nextInt(1601);
            }
            paranoiaFootstepTimers.put(playerId, stepTimer);
        } else {
            paranoiaFootstepTimers.remove(playerId);
        }

        // Needs no live stalker and no clone, since a clone spawned here would take over the
        // player's tick.
        if (paranoia >= 40 && !hasActiveStalker(playerId) && !activeClones.containsKey(playerId)) {
            int cloneTimer = paranoiaCloneTimers.getOrDefault(playerId, 2400) - 1;
            if (cloneTimer <= 0) {
                if (RANDOM.nextFloat() < 0.15f) {
                    if (trySpawnParanoiaClone(player, world, playerId)) {
                        // Stress gain is 5 + max(0, stage − 1), for example 7 at stage 3.
                        addStress(playerId, 5 + Math.max(0, threatStage - 1));
                    }
                }
                cloneTimer = 2400;
            }
            paranoiaCloneTimers.put(playerId, cloneTimer);
        } else {
            paranoiaCloneTimers.remove(playerId);
        }

        if (paranoia >= 80) {
            int glitchTimer = paranoiaGlitchTimers.getOrDefault(playerId, 2400 + RANDOM.nextInt(2401)) - 1;
            if (glitchTimer <= 0) {
                BeldavelNetworking.sendGlitch(player, BeldavelNetworking.GLITCH_HIDE_HOTBAR, 8);
                glitchTimer = 2400 + RANDOM.nextInt(2401);
            }
            paranoiaGlitchTimers.put(playerId, glitchTimer);
        } else {
            paranoiaGlitchTimers.remove(playerId);
        }
    }

    /**
     * At most +20 paranoia per stalker: +8 the first time it is within 25 blocks (squared 625) and
     * +12 the first time it is behind the player. Both increases record the event time.
     */
    private void trackParanoiaFromStalker(
        class_3222 player,
        class_3218 world,
        UUID playerId,
        BeldavelProgressData progress,
        BeldavelProgressData.Entry entry,
        BeldavelStalker stalker
    ) {
        if (stalker == null || !stalker.isActive()) return;
        class_243 stalkerPos = stalker.getPosition();
        if (stalkerPos == null) return;
        // Beyond 25 blocks nothing happens, and the one-shot flags stay unset until the stalker
        // comes closer.
        if (player.method_19538().method_1025(stalkerPos) > 625.0) return;

        long worldTime = world.method_8510();
        boolean seen = paranoiaStalkerSeen.getOrDefault(playerId, false);
        if (!seen) {
            applyParanoiaDelta(progress, entry, 8, worldTime, true);
            paranoiaStalkerSeen.put(playerId, true);
        }

        boolean behind = paranoiaStalkerBehind.getOrDefault(playerId, false);
        if (!behind && isStalkerBehindPlayer(player, stalkerPos)) {
            applyParanoiaDelta(progress, entry, 12, worldTime, true);
            paranoiaStalkerBehind.put(playerId, true);
        }
    }

    /**
     * Compares the normalized look vector with the direction from method_33571 to the stalker. A
     * dot product below −0.5 means more than 120 degrees from where the player faces.
     */
    private boolean isStalkerBehindPlayer(class_3222 player, class_243 stalkerPos) {
        class_243 look = player.method_5720().method_1029();
        class_243 toStalker = stalkerPos.method_1020(player.method_33571()).method_1029();
        return look.method_1026(toStalker) < -0.5;
    }

    private void playParanoiaFootstep(class_3222 player, class_3218 world) {
        class_243 look = player.method_5720().method_1029();
        // The sound is placed 2..5 blocks against the look vector at the player's own height, with
        // volume 0.13 and pitch 0.58..0.73. Because the look vector includes pitch, looking up or
        // down moves the sound closer horizontally.
        double dist = 2.0 + RANDOM.nextDouble() * 3.0;
        class_243 behind = player.method_19538().method_1020(look.method_1021(dist));
        class_2338 soundPos = class_2338.method_49637(behind.field_1352, player.method_23318(), behind.field_1350);
        world.method_8396(
            null,
            soundPos,
            BeldavelSounds.AMBIENT,
            class_3419.field_15256,
            0.13f,
            0.58f + RANDOM.nextFloat() * 0.15f
        );
    }

    /**
     * Searches 8..16 blocks out, with up to 24 tries, for a spot where a dot threshold of 0.25
     * puts it outside the view. The echo lives 60..120 ticks, and putting it into activeClones
     * hands its ticking to the clone branch of onTick.
     */
    private boolean trySpawnParanoiaClone(class_3222 player, class_3218 world, UUID playerId) {
        class_2338 spawnPos = findOutsideFovPosition(player, world, 8.0, 16.0, 24, 0.25);
        if (spawnPos == null) return false;

        BeldavelPlayerClone clone = new BeldavelPlayerClone();
        int lifeTicks = 60 + RANDOM.nextInt(61);
        clone.spawnParanoiaEcho(player, world, spawnPos, lifeTicks);
        activeClones.put(playerId, clone);
        LOGGER.info("Paranoia clone spawned for {}", player.method_5477().getString());
        return true;
    }

    /**
     * Returns the first random ring point whose findSafeSurface spot FovUtils reports outside the
     * view, or null after all attempts fail. The candidate is tested at surface y + 1.6, roughly
     * head height, centred on the block.
     */
    private class_2338 findOutsideFovPosition(class_3222 player, class_3218 world, double minRadius, double maxRadius, int attempts, double dotThreshold) {
        class_243 originPos = player.method_19538();
        int baseY = (int) player.method_23318();
        for (int i = 0; i < attempts; i++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            // Math.max(1.0, …) keeps at least one block of spread even when the two radii are
            // equal.
            double radius = minRadius + RANDOM.nextDouble() * Math.max(1.0, maxRadius - minRadius);
            int x = (int) Math.floor(originPos.field_1352 - Math.sin(angle) * radius);
            int z = (int) Math.floor(originPos.field_1350 + Math.cos(angle) * radius);
            class_2338 surface = findSafeSurface(world, x, baseY, z);
            if (surface == null) continue;

            class_243 target = new class_243(surface.method_10263() + 0.5, surface.method_10264() + 1.6, surface.method_10260() + 0.5);
            if (FovUtils.isOutsideFov(player, target, dotThreshold)) {
                return surface;
            }
        }
        return null;
    }

    /**
     * Scans downward from baseY + 20 to baseY − 29 (50 levels) and returns the highest feet
     * position with air at feet and head, over a floor that is not air and passes the method_51366
     * and method_51176 checks.
     */
    private class_2338 findSafeSurface(class_3218 world, int x, int baseY, int z) {
        for (int y = baseY + 20; y > baseY - 30; y--) {
            class_2338 below = new class_2338(x, y - 1, z);
            class_2338 feet = new class_2338(x, y, z);
            class_2338 head = new class_2338(x, y + 1, z);
            var belowState = world.method_8320(below);
            var feetState = world.method_8320(feet);
            var headState = world.method_8320(head);
            if (belowState.method_26215()) continue;
            if (!belowState.method_51366()) continue;
            if (belowState.method_51176()) continue;
            if (!feetState.method_26215() || !headState.method_26215()) continue;
            return feet;
        }
        return null;
    }

    private void markPhantomChest(class_3218 world, class_2338 chestPos) {
        String key = phantomChestKey(world, chestPos);
        // 20 × 60 × 12 = 14400 ticks, which is 12 minutes at 20 ticks per second.
        phantomChestMarkers.put(key, 20 * 60 * 12);
    }

    /**
     * The marker is removed on opening, so only the first opening before expiry adds 5 paranoia
     * and stamps the event time.
     */
    private void handlePhantomChestOpen(class_3222 player, class_3218 world, class_2338 openedPos) {
        String key = phantomChestKey(world, openedPos);
        Integer marker = phantomChestMarkers.remove(key);
        if (marker == null) return;

        BeldavelProgressData progress = BeldavelProgressData.get(world);
        BeldavelProgressData.Entry entry = progress.getOrCreate(player.method_5667());
        applyParanoiaDelta(progress, entry, 5, world.method_8510(), true);
    }

    private void tickPhantomChestMarkers() {
        if (phantomChestMarkers.isEmpty()) return;
        phantomChestMarkers.replaceAll((key, ticks) -> ticks - 1);
        phantomChestMarkers.entrySet().removeIf(e -> e.getValue() <= 0);
    }

    /**
     * Including the dimension id keeps equal coordinates in different dimensions from sharing a
     * marker.
     */
    private String phantomChestKey(class_3218 world, class_2338 pos) {
        return world.method_27983().method_29177() + "|" + pos.method_10263() + "|" + pos.method_10264() + "|" + pos.method_10260();
    }

    /**
     * Clamps to 0..100 and saves only when the value actually changes. Example: 98 + 8 stores 100,
     * but at 100 a further +8 changes nothing, saves nothing and leaves the event time as it was.
     */
    private int applyParanoiaDelta(
        BeldavelProgressData progress,
        BeldavelProgressData.Entry entry,
        int delta,
        long worldTime,
        boolean markEventTime
    ) {
        int next = Math.max(0, Math.min(MAX_PARANOIA, entry.paranoiaLevel + delta));
        if (next != entry.paranoiaLevel) {
            entry.paranoiaLevel = next;
            if (markEventTime && delta > 0) {
                entry.lastParanoiaEventTick = worldTime;
            }
            progress.method_80();
        }
        return entry.paranoiaLevel;
    }

    private int updateStress(
        class_3222 player,
        class_3218 world,
        UUID playerId,
        PlayerState state,
        BeldavelProgressData.Entry entry,
        int threatStage,
        boolean inSafeZone
    ) {
        // The first value for a player is 12 + stage × 6, for example 24 at stage 2.
        int stress = stressLevels.getOrDefault(playerId, 12 + threatStage * 6);

        // Per tick: +2 + stage with a stalker live, otherwise −1, or −2 in the isInSafeZone area.
        // Being calm takes off 1 more. Extra +1s come from method_5624 at stage 2 or higher and
        // from method_6032 below half of method_6063, and a thief in a village adds +2.
        if (hasActiveStalker(playerId)) stress += 2 + threatStage;
        else stress -= inSafeZone ? 2 : 1;

        if (state.isCalm()) stress -= 1;
        if (player.method_5624()) stress += threatStage >= 2 ? 1 : 0;
        if (player.method_6032() < player.method_6063() * 0.5f) stress += 1;
        if (entry.villageThief && isVillageArea(world, player.method_24515())) stress += 2;

        // Clamped to 0..100 after all adjustments.
        stress = Math.max(0, Math.min(MAX_STRESS, stress));
        stressLevels.put(playerId, stress);
        return stress;
    }

    /**
     * Starts from 0 when no entry exists, unlike updateStress's stage-based start.
     */
    private void addStress(UUID playerId, int amount) {
        int before = stressLevels.getOrDefault(playerId, 0);
        stressLevels.put(playerId, Math.max(0, Math.min(MAX_STRESS, before + amount)));
    }

    /**
     * Has a side effect: the first call on a new night resets the count to 0. Example: two hard
     * events on the night of day 40 block a third, and on day 41's night the key changes and the
     * count restarts.
     */
    private boolean canTriggerHardEvent(class_3218 world, UUID playerId, int threatStage) {
        if (threatStage < 2) return false;

        long timeOfDay = world.method_8532() % 24000L;
        boolean isNight = timeOfDay >= 13000L && timeOfDay <= 23000L;
        if (!isNight) return false;

        long dayKey = world.method_8532() / 24000L;
        long storedDay = hardEventNightKeys.getOrDefault(playerId, Long.MIN_VALUE);
        if (storedDay != dayKey) {
            hardEventNightKeys.put(playerId, dayKey);
            hardEventCounts.put(playerId, 0);
            return true;
        }
        return hardEventCounts.getOrDefault(playerId, 0) < MAX_HARD_EVENTS_PER_NIGHT;
    }

    /**
     * A mark under a different day key starts that night's count at 1, so the count is right even
     * if canTriggerHardEvent was not called first that night.
     */
    private void markHardEvent(class_3218 world, UUID playerId) {
        long dayKey = world.method_8532() / 24000L;
        long storedDay = hardEventNightKeys.getOrDefault(playerId, Long.MIN_VALUE);
        if (storedDay != dayKey) {
            hardEventNightKeys.put(playerId, dayKey);
            hardEventCounts.put(playerId, 1);
            return;
        }
        int count = hardEventCounts.getOrDefault(playerId, 0);
        hardEventCounts.put(playerId, count + 1);
    }

    /**
     * The centre is the respawn position, or the stored home when there is none. The player must
     * be within 20.0 by method_19771, and the 17 × 17 × 7 block box around the centre must contain
     * at least 8 blocks of the four listed kinds.
     */
    private boolean isInSafeZone(class_3222 player, class_3218 world, BeldavelProgressData.Entry entry) {
        class_2338 safeCenter = player.method_26280();
        if (safeCenter == null && entry.homePos != null) safeCenter = entry.homePos;
        if (safeCenter == null) return false;

        if (!player.method_24515().method_19771(safeCenter, 20.0)) return false;

        int lightSources = 0;
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                for (int dy = -3; dy <= 3; dy++) {
                    class_2338 check = safeCenter.method_10069(dx, dy, dz);
                    var state = world.method_8320(check);
                    if (state.method_27852(class_2246.field_10336) || state.method_27852(class_2246.field_10099) || state.method_27852(class_2246.field_16541) || state.method_27852(class_2246.field_22110)) {
                        lightSources++;
                        if (lightSources >= 8) return true;
                    }
                }
            }
        }
        return false;
    }

    private void handleHaunting(class_3222 player, class_3218 world, UUID playerId, float danger, int threatStage, int stress, boolean inSafeZone, BeldavelProgressData.Entry entry) {
        int dread = dreadLevels.getOrDefault(playerId, 0);
        // Dread climbs by 1 + stage per tick while a stalker is live and sinks by 1 per tick
        // otherwise, within 0..100.
        if (hasActiveStalker(playerId)) dread = Math.min(MAX_DREAD, dread + 1 + threatStage);
        else if (dread > 0) dread = Math.max(0, dread - 1);
        dreadLevels.put(playerId, dread);

        int base = switch (threatStage) {
            case 0 -> 2800;
            case 1 -> 1500;
            case 2 -> 980;
            case 3 -> 700;
            default -> 420;
        };
        // Example: stage 3 base 700, danger 0.8, dread 40 and stress 60 give 700 − 176 − 56 − 72 =
        // 396. Inside the isInSafeZone area at stage 2 or lower, 450 is added.
        int dynamicBase = (int) (base - danger * 220 - dread * 1.4f - stress * 1.2f);
        if (inSafeZone && threatStage <= 2) dynamicBase += 450;
        // The first delay uses a floor of 120 with 0..179 extra, and later delays use a floor of
        // 100 with 0..219 extra.
        int timer = hauntTimers.getOrDefault(playerId, Math.max(120, dynamicBase) + RANDOM.nextInt(180)) - 1;

        if (timer <= 0) {
            triggerHauntingEvent(player, world, playerId, danger, dread, threatStage, stress, inSafeZone, entry);
            hauntTimers.put(playerId, Math.max(100, dynamicBase) + RANDOM.nextInt(220));
        } else {
            hauntTimers.put(playerId, timer);
        }
    }

    /**
     * The pool grows with stage: 0 whisper, 1 darkness, 2 screamer, 3 hunter, 4 debuff. Any event
     * whose gate fails, and event 5, ends in the howl at the bottom. Stages 0–1 only draw whisper
     * or darkness, and at stage 3 event 3 always becomes a howl because it needs stage 4.
     */
    private void triggerHauntingEvent(class_3222 player, class_3218 world, UUID playerId, float danger, int dread, int threatStage, int stress, boolean inSafeZone, BeldavelProgressData.Entry entry) {
        boolean allowHardEvents = canTriggerHardEvent(world, playerId, threatStage);
        int poolSize = switch (threatStage) {
            case 0 -> 2;
            case 1 -> 2;
            case 2 -> 3;
            case 3 -> 4;
            default -> 6;
        };
        int event = RANDOM.nextInt(poolSize);

        if (event == 0) {
            String[] whispers = {
                "beldavel.whisper.1",
                "beldavel.whisper.2",
                "beldavel.whisper.3",
                "beldavel.whisper.4",
                "beldavel.whisper.5"
            };
            player.method_43496(class_2561.method_43471(whispers[RANDOM.nextInt(whispers.length)]));
            world.method_8396(null, player.method_24515(), class_3417.field_14696, class_3419.field_15256, 0.2f + threatStage * 0.08f, 0.5f);
            addStress(playerId, 4);
            return;
        }

        if (event == 1) {
            // Example: stage 2 and stress 60 give 50 + 36 + 30 = 116 ticks.
            int duration = 50 + threatStage * 18 + (stress / 2);
            player.method_6092(new class_1293(class_1294.field_38092, duration, 0, false, false));
            // The second effect is added only at stage 2 or higher, outside the isInSafeZone area,
            // when danger is above 0.55 or dread is above 45.
            if (threatStage >= 2 && (danger > 0.55f || dread > 45) && !inSafeZone) {
                player.method_6092(new class_1293(class_1294.field_5916, 80 + threatStage * 20, 0, false, false));
            }
            world.method_8396(null, player.method_24515(), class_3417.field_14564.comp_349(), class_3419.field_15256, 0.55f, 0.4f);
            addStress(playerId, 5);
            return;
        }

        // A screamer registered at stage 3 or higher also arms an ambush 30..99 ticks later.
        if (event == 2 && threatStage >= 2 && allowHardEvents && !inSafeZone && !hasActiveStalker(playerId)) {
            BeldavelStalker stalker = new BeldavelStalker();
            stalker.spawnScreamer(player, world);
            if (!registerStalkerForPlayer(playerId, stalker)) return;
            if (threatStage >= 3) ambushTimers.put(playerId, 30 + RANDOM.nextInt(70));
            markHardEvent(world, playerId);
            addStress(playerId, 14);
            return;
        }

        // A scripted hunter, available only at stage 4 with a free hard-event slot, outside the
        // isInSafeZone area and with no stalker live.
        if (event == 3 && threatStage >= 4 && allowHardEvents && !inSafeZone && !hasActiveStalker(playerId)) {
            BeldavelStalker stalker = new BeldavelStalker();
            stalker.spawn(
                player,
                world,
                true,
                entry.paranoiaLevel,
                paranoiaTurnScores.getOrDefault(playerId, 0)
            );
            if (!registerStalkerForPlayer(playerId, stalker)) return;
            player.method_43496(class_2561.method_43471("beldavel.system.script_hunter"));
            markHardEvent(world, playerId);
            addStress(playerId, 16);
            return;
        }

        if (event == 4 && threatStage >= 4 && allowHardEvents && !inSafeZone) {
            player.method_6092(new class_1293(class_1294.field_5919, 90, 0, false, false));
            player.method_6092(new class_1293(class_1294.field_5911, 120, 1, false, false));
            world.method_8396(null, player.method_24515(), class_3417.field_15163, class_3419.field_15251, 0.7f, 0.5f);
            player.method_43496(class_2561.method_43471("beldavel.whisper.null_pointer"));
            markHardEvent(world, playerId);
            addStress(playerId, 12);
            return;
        }

        // The howl is also the landing place for every event whose conditions failed.
        world.method_8396(null, player.method_24515(), class_3417.field_15117, class_3419.field_15251, 0.5f, 0.55f);
        world.method_8396(null, player.method_24515(), class_3417.field_14621, class_3419.field_15251, 0.35f, 0.6f);
        player.method_43496(class_2561.method_43471("beldavel.whisper.house_not_safe"));
        addStress(playerId, 6);
    }

    /**
     * The ambush timer is set only when a stalker ends or a haunting screamer spawns. It counts
     * down only while hard events are allowed and the player is outside the isInSafeZone area
     * below stage 4, so by day the countdown pauses with its value kept.
     */
    private boolean trySpawnAmbush(class_3222 player, class_3218 world, UUID playerId, float danger, int threatStage) {
        if (threatStage < 2) {
            ambushTimers.remove(playerId);
            return false;
        }
        if (!canTriggerHardEvent(world, playerId, threatStage)) return false;
        BeldavelProgressData.Entry entry = BeldavelProgressData.get(world).getOrCreate(playerId);

        if (isInSafeZone(player, world, entry) && threatStage <= 3) return false;

        // Zero or no timer means no ambush is pending.
        int timer = ambushTimers.getOrDefault(playerId, 0);
        if (timer <= 0) return false;

        timer -= 1;
        if (timer > 0) {
            ambushTimers.put(playerId, timer);
            return false;
        }

        // The timer is consumed once it expires, even if a live stalker then blocks the spawn.
        ambushTimers.remove(playerId);
        if (hasActiveStalker(playerId)) return false;
        BeldavelStalker stalker = new BeldavelStalker();
        stalker.spawn(
            player,
            world,
            true,
            entry.paranoiaLevel,
            paranoiaTurnScores.getOrDefault(playerId, 0)
        );
        if (!registerStalkerForPlayer(playerId, stalker)) return false;
        markHardEvent(world, playerId);
        addStress(playerId, 14);

        world.method_8396(null, player.method_24515(), BeldavelSounds.APPEAR, class_3419.field_15251, 0.9f, 0.6f);
        player.method_43496(class_2561.method_43471("beldavel.system.run"));
        // After an ambush the next regular spawn comes sooner: max(90, 260 − danger × 140), for
        // example 120 at danger 1.0.
        spawnTimers.put(playerId, Math.max(90, (int) (260 - danger * 140)));
        return true;
    }

    /**
     * Runs only while a stalker is live and still active after its tick. Once the player is seen
     * looking at it, every criterion that method_731 lists for the he_is_here advancement is
     * passed to method_12878.
     */
    private void checkBeldavelSeen(class_3222 player, UUID playerId) {
        if (hasSeenBeldavel.getOrDefault(playerId, false)) return;
        BeldavelStalker stalker = activeStalkers.get(playerId);
        if (stalker == null || !stalker.isPlayerLookingAtBeldavel(player)) return;

        // Set before the advancement lookup, so if the advancement is missing, the lookup is not
        // repeated.
        hasSeenBeldavel.put(playerId, true);
        class_2960 advId = class_2960.method_60655(MOD_ID, "he_is_here");
        class_8779 adv = player.field_13995.method_3851().method_12896(advId);
        if (adv != null) {
            var progress = player.method_14236().method_12882(adv);
            for (String criterion : progress.method_731()) {
                player.method_14236().method_12878(adv, criterion);
            }
        }
    }

    /**
     * The baseline and container position are fixed when the container is opened, while ticksLeft
     * is counted down by updateVillageTheftWatch.
     */
    private static class VillageTheftWatch {
        private final int inventoryBaseline;
        private final class_2338 containerPos;
        private int ticksLeft;

        private VillageTheftWatch(int inventoryBaseline, class_2338 containerPos, int ticksLeft) {
            this.inventoryBaseline = inventoryBaseline;
            this.containerPos = containerPos;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * One value per haunt_* subcommand of peltniktest, and its lowercased name is echoed in the
     * confirmation message.
     */
    private enum DebugHauntType {
        WHISPER,
        DARKNESS,
        SCREAMER,
        HUNTER,
        DEBUFF,
        HOWL
    }
}
