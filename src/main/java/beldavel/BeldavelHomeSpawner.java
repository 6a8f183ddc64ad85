/*
 * Places a structure template, by default the mod's peltnikhome id, around an anchor and reports
 * the outcome as a PlaceResult. tryPlaceNear makes up to attempts random picks between minDistance
 * and maxDistance, checks each with findGround, and hands any hit to placeTemplate centred on that
 * point. Only when no random pick found ground does findFallbackOrigin scan square rings outward.
 * If picks found ground but every placement returned false, the result is PLACE_FAILED without a
 * scan. placeTemplate snapshots the footprint before placing so ensureMissingFloor can compare
 * before and after and fill floor gaps.
 */
package beldavel;

import java.util.Optional;
import java.util.Random;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3793;

/**
 * Places the "beldavel:peltnikhome" structure template near an anchor. It tries random points on a
 * ring first, then a fixed ring scan.
 */
public class BeldavelHomeSpawner {
    /**
     * Shared by every call and seeded without reference to the world, so chosen positions are not
     * reproducible between runs.
     */
    private static final Random RANDOM = new Random();
    /**
     * Subtracted from the found ground y in resolvePlacementY, so the template origin sits one
     * block below the first free y; e.g. ground y 64 gives origin y 63.
     */
    private static final int GROUND_ALIGNMENT_OFFSET = 1;
    /**
     * Built from the mod id and "peltnikhome"; the public overloads that take no template id all
     * use it.
     */
    private static final class_2960 HOME_TEMPLATE_ID = class_2960.method_60655(Beldavel.MOD_ID, "peltnikhome");

    /**
     * TEMPLATE_MISSING stops before any search, NO_GROUND means neither random picks nor the ring
     * scan found a spot, and PLACE_FAILED means a spot was found but the template placement call
     * returned false.
     */
    public enum Status {
        SUCCESS,
        TEMPLATE_MISSING,
        NO_GROUND,
        PLACE_FAILED
    }

    /**
     * origin is the corner handed to the template placement; every result built by failed carries
     * null here.
     */
    public record PlaceResult(Status status, class_2338 origin) {
        public static PlaceResult success(class_2338 pos) {
            return new PlaceResult(Status.SUCCESS, pos);
        }

        public static PlaceResult failed(Status status) {
            return new PlaceResult(status, null);
        }
    }

    public static PlaceResult tryPlaceNear(
        class_3222 player,
        class_3218 world,
        class_2338 anchor,
        int minDistance,
        int maxDistance,
        int attempts,
        boolean sendWhisper
    ) {
        return tryPlaceNear(HOME_TEMPLATE_ID, player, world, anchor, minDistance, maxDistance, attempts, sendWhisper);
    }

    /**
     * Same placement for any template id.
     */
    protected static PlaceResult tryPlaceNear(
        class_2960 templateId,
        class_3222 player,
        class_3218 world,
        class_2338 anchor,
        int minDistance,
        int maxDistance,
        int attempts,
        boolean sendWhisper
    ) {
        // An empty lookup ends the call before any column is loaded or searched.
        Optional<class_3499> maybeTemplate = world.method_14183().method_15094(templateId);
        if (maybeTemplate.isEmpty()) {
            Beldavel.LOGGER.warn("Beldavel template not found: {}", templateId);
            return PlaceResult.failed(Status.TEMPLATE_MISSING);
        }
        class_3499 template = maybeTemplate.get();
        // size drives the centring of the origin on the chosen point and bounds the column
        // loading, the snapshot and the floor scan.
        class_2382 size = template.method_15160();

        int px = anchor.method_10263();
        int pz = anchor.method_10260();
        // Decides after the loop between running the fallback scan and reporting PLACE_FAILED.
        boolean hadGroundCandidate = false;

        for (int attempt = 0; attempt < attempts; attempt++) {
            // Distance is uniform over minDistance..maxDistance; e.g. 28 and 72 give 28 +
            // nextInt(45), so 28 to 72. Math.max keeps the bound positive when maxDistance <
            // minDistance, which then always yields minDistance.
            int distance = minDistance + RANDOM.nextInt(Math.max(1, maxDistance - minDistance + 1));
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            // The int cast truncates toward zero, so each axis can land up to one block nearer the
            // anchor than distance; e.g. angle 0 and distance 30 give x = px + 30, z = pz.
            int x = px + (int) (Math.cos(angle) * distance);
            int z = pz + (int) (Math.sin(angle) * distance);
            // floorDiv by 16 rounds negative coordinates down (x = -1 gives -1, not 0); this runs
            // before findGround reads heights at x, z.
            world.method_8497(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
            int y = findGround(world, x, z);
            // Any negative y counts as no ground here and moves on to the next attempt.
            if (y < 0) {
                continue;
            }
            hadGroundCandidate = true;

            int placementY = resolvePlacementY(world, y);
            // Shifts by half the x and z size to centre the footprint on the pick; e.g. size 9 by
            // 7 at x 100, z 50 gives corner x 96, z 47 after integer halves 4 and 3.
            class_2338 origin = new class_2338(x - size.method_10263() / 2, placementY, z - size.method_10260() / 2);
            // A false return moves on to the next attempt instead of ending the call.
            if (placeTemplate(template, world, origin, class_2470.field_11467, size)) {
                if (sendWhisper) {
                    // player is only touched when sendWhisper is true, and only after a successful
                    // placement.
                    player.method_43496(class_2561.method_43471("beldavel.whisper.house_spawned"));
                }
                return PlaceResult.success(origin);
            }
        }

        // Reached with hadGroundCandidate false only when every random pick failed findGround, or
        // when attempts was zero or less.
        if (!hadGroundCandidate) {
            class_2338 fallbackOrigin = findFallbackOrigin(world, anchor, size, minDistance, maxDistance);
            if (fallbackOrigin != null) {
                if (placeTemplate(template, world, fallbackOrigin, class_2470.field_11467, size)) {
                    if (sendWhisper) {
                        player.method_43496(class_2561.method_43471("beldavel.whisper.house_spawned"));
                    }
                    return PlaceResult.success(fallbackOrigin);
                }
                // The scan yields a single spot, so a failed placement there ends the call.
                return PlaceResult.failed(Status.PLACE_FAILED);
            }
            return PlaceResult.failed(Status.NO_GROUND);
        }
        return PlaceResult.failed(Status.PLACE_FAILED);
    }

    public static PlaceResult tryPlaceNear(
        class_3222 player,
        class_3218 world,
        class_2338 anchor,
        boolean sendWhisper
    ) {
        // Wide spawn ring around the anchor.
        return tryPlaceNear(player, world, anchor, 28, 72, 36, sendWhisper);
    }

    /**
     * Anchors on the player's own position from method_24515 and always whispers on success.
     */
    public static PlaceResult tryPlace(class_3222 player, class_3218 world) {
        return tryPlaceNear(player, world, player.method_24515(), true);
    }

    /**
     * 42 attempts over distances 8 to 28, against 36 attempts over 28 to 72 for the wide overload.
     */
    public static PlaceResult tryPlaceCloseTo(
        class_3222 player,
        class_3218 world,
        class_2338 anchor,
        boolean sendWhisper
    ) {
        // Closer spawn ring around the anchor.
        return tryPlaceNear(player, world, anchor, 8, 28, 42, sendWhisper);
    }

    /**
     * Starts at the height method_8624 reports for field_13203 and climbs 8 y values for the first
     * y whose block below is non-empty and whose own cell passes the three-way feetFree test;
     * returns -1 at or below the world's minimum y or when none of the 8 match.
     */
    private static int findGround(class_3218 world, int x, int z) {
        int baseY = world.method_8624(class_2902.class_2903.field_13203, x, z);
        if (baseY <= world.method_31607()) {
            return -1;
        }
        // e.g. baseY 64 checks y 64 through 71 and never looks below baseY.
        for (int y = baseY; y < baseY + 8; y++) {
            class_2338 below = new class_2338(x, y - 1, z);
            class_2338 feet = new class_2338(x, y, z);
            boolean feetFree = world.method_8320(feet).method_26215() || world.method_8320(feet).method_45474() || !world.method_8316(feet).method_15769();
            if (!world.method_8320(below).method_26215() && feetFree) {
                return y;
            }
        }
        return -1;
    }

    /**
     * Walks square rings of growing radius and returns the first perimeter column passing the same
     * below/feet test as findGround, but with field_13202 and a single height probe instead of an
     * 8-step climb; returns null when no ring matches.
     */
    private static class_2338 findFallbackOrigin(class_3218 world, class_2338 anchor, class_2382 size, int minDistance, int maxDistance) {
        // Deterministic ring scan used when no random attempt found ground.
        int radiusStep = 6;
        int offsetStep = 4;
        // Radius starts at 4 or more and the bound is at least minDistance; e.g. min 28, max 72
        // gives radii 28, 34, through 70, so 72 is reached only when it lines up with the step of
        // 6.
        for (int radius = Math.max(offsetStep, minDistance); radius <= Math.max(minDistance, maxDistance); radius += radiusStep) {
            for (int ox = -radius; ox <= radius; ox += offsetStep) {
                for (int oz = -radius; oz <= radius; oz += offsetStep) {
                    // Keeps only offsets on the square's edge; with radius 28 and step 4 a point
                    // counts when |ox| or |oz| equals 28.
                    if (Math.abs(ox) != radius && Math.abs(oz) != radius) {
                        continue;
                    }
                    int x = anchor.method_10263() + ox;
                    int z = anchor.method_10260() + oz;
                    world.method_8497(Math.floorDiv(x, 16), Math.floorDiv(z, 16));
                    int y = world.method_8624(class_2902.class_2903.field_13202, x, z);
                    if (y <= world.method_31607()) {
                        continue;
                    }
                    class_2338 below = new class_2338(x, y - 1, z);
                    class_2338 feet = new class_2338(x, y, z);
                    boolean feetFree = world.method_8320(feet).method_26215() || world.method_8320(feet).method_45474() || !world.method_8316(feet).method_15769();
                    if (!world.method_8320(below).method_26215() && feetFree) {
                        int placementY = resolvePlacementY(world, y);
                        // Same centring as the random path, so both paths return a corner, not a
                        // centre.
                        return new class_2338(x - size.method_10263() / 2, placementY, z - size.method_10260() / 2);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The snapshot must be taken before method_15172, or ensureMissingFloor would see no
     * difference between before and after; the floor step runs only when placement returns true.
     */
    private static boolean placeTemplate(
        class_3499 template,
        class_3218 world,
        class_2338 origin,
        class_2470 rotation,
        class_2382 size
    ) {
        forceLoadChunks(world, origin, size);
        PrePlacementSnapshot snapshot = captureSnapshot(world, origin, size);
        class_3492 settings = new class_3492()
            .method_15123(rotation)
            .method_15125(class_2415.field_11302)
            .method_15133(false)
            .method_16184(class_3793.field_16721);
        boolean placed = template.method_15172(world, origin, origin, settings, world.field_9229, 2);
        if (placed) {
            // Fill gaps in the floor below the lowest placed layer.
            ensureMissingFloor(world, origin, size, snapshot);
        }
        return placed;
    }

    /**
     * Clamps to one above the world's minimum y; e.g. minimum -64 with ground 70 gives 69, and
     * ground -64 gives -63.
     */
    private static int resolvePlacementY(class_3218 world, int groundY) {
        int minSafeY = world.method_31607() + 1;
        return Math.max(minSafeY, groundY - GROUND_ALIGNMENT_OFFSET);
    }

    private static void forceLoadChunks(class_3218 world, class_2338 origin, class_2382 size) {
        // span is the larger horizontal size plus 8 on both axes, starting 2 blocks before the
        // origin; e.g. origin x 96 and size 9 by 7 give x 94 to 113, so column indices 5 to 7.
        int span = Math.max(size.method_10263(), size.method_10260()) + 8;
        int minX = origin.method_10263() - 2;
        int minZ = origin.method_10260() - 2;
        int maxX = origin.method_10263() + span;
        int maxZ = origin.method_10260() + span;
        int minChunkX = Math.floorDiv(minX, 16);
        int maxChunkX = Math.floorDiv(maxX, 16);
        int minChunkZ = Math.floorDiv(minZ, 16);
        int maxChunkZ = Math.floorDiv(maxZ, 16);
        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                world.method_8497(chunkX, chunkZ);
            }
        }
    }

    /**
     * Finds the lowest local layer where placement left a non-empty block that differs from the
     * snapshot, takes the x/z bounding box of such cells on that layer, and sets field_10161 one
     * layer below at each interior cell canPlaceFloor accepts.
     */
    private static void ensureMissingFloor(class_3218 world, class_2338 origin, class_2382 size, PrePlacementSnapshot snapshot) {
        int sx = size.method_10263();
        int sy = size.method_10264();
        int sz = size.method_10260();

        // If this survives the scan, placement changed no cell to a non-empty block and no floor
        // is added.
        int lowestChangedY = Integer.MAX_VALUE;
        for (int y = 0; y < sy; y++) {
            for (int z = 0; z < sz; z++) {
                for (int x = 0; x < sx; x++) {
                    class_2680 before = snapshot.get(x, y, z);
                    class_2680 after = world.method_8320(origin.method_10069(x, y, z));
                    if (isChangedPlaced(before, after) && y < lowestChangedY) {
                        lowestChangedY = y;
                    }
                }
            }
        }
        if (lowestChangedY == Integer.MAX_VALUE) {
            return;
        }

        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (int z = 0; z < sz; z++) {
            for (int x = 0; x < sx; x++) {
                class_2680 before = snapshot.get(x, lowestChangedY, z);
                class_2680 after = world.method_8320(origin.method_10069(x, lowestChangedY, z));
                if (isChangedPlaced(before, after)) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minZ = Math.min(minZ, z);
                    maxZ = Math.max(maxZ, z);
                }
            }
        }
        if (minX == Integer.MAX_VALUE) {
            return;
        }

        // When the changed layer is local y 0 the floor goes on that same layer, where
        // canPlaceFloor only fills cells still open.
        int floorLocalY = Math.max(0, lowestChangedY - 1);
        // Border cells of the box are left out; e.g. changed cells spanning x 0 to 8 fill x 1 to
        // 7, and a span under 3 wide fills nothing.
        for (int z = minZ + 1; z <= maxZ - 1; z++) {
            for (int x = minX + 1; x <= maxX - 1; x++) {
                class_2338 floorPos = origin.method_10069(x, floorLocalY, z);
                if (!canPlaceFloor(world, floorPos)) {
                    continue;
                }
                world.method_8652(floorPos, class_2246.field_10161.method_9564(), 3);
            }
        }
    }

    /**
     * Empty results and cells equal to their snapshot state are ignored.
     */
    private static boolean isChangedPlaced(class_2680 before, class_2680 after) {
        return !after.method_26215() && !after.equals(before);
    }

    /**
     * Same three-way test as feetFree in findGround.
     */
    private static boolean canPlaceFloor(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_26215()
            || world.method_8320(pos).method_45474()
            || !world.method_8316(pos).method_15769();
    }

    /**
     * Reads y, then z, then x, which matches the index formula in PrePlacementSnapshot.get.
     */
    private static PrePlacementSnapshot captureSnapshot(class_3218 world, class_2338 origin, class_2382 size) {
        int sx = size.method_10263();
        int sy = size.method_10264();
        int sz = size.method_10260();
        class_2680[] states = new class_2680[sx * sy * sz];
        int idx = 0;
        for (int y = 0; y < sy; y++) {
            for (int z = 0; z < sz; z++) {
                for (int x = 0; x < sx; x++) {
                    states[idx++] = world.method_8320(origin.method_10069(x, y, z));
                }
            }
        }
        return new PrePlacementSnapshot(sx, sy, sz, states);
    }

    /**
     * Index is (y * sz + z) * sx + x; e.g. sx 9, sz 7 and cell (2, 1, 3) give (7 + 3) * 9 + 2 =
     * 92.
     */
    private record PrePlacementSnapshot(int sx, int sy, int sz, class_2680[] states) {
        class_2680 get(int x, int y, int z) {
            return states[(y * sz + z) * sx + x];
        }
    }
}
