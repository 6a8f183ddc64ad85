/*
 * Puts a lore book into a container near an origin: either a fixed five-page book or a watcher
 * book whose pages follow a language code. insertIntoNearbyContainer scans a box around the
 * origin, preferring the nearest container that already holds a matching book or either book item
 * type, else the nearest with an empty slot. upsertLoreBook then writes into the chosen slot and
 * empties duplicate matching copies. For the watcher book, a failed insert makes
 * placeFallbackWatcherChest set block field_10034 on a nearby ring and store the book there. Books
 * are recognised by item type and by the string of their title key.
 */
package beldavel;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1263;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9262;
import net.minecraft.class_9301;
import net.minecraft.class_9334;

public final class BeldavelLore {
    private BeldavelLore() {
    }

    /**
     * The lore book has no fallback, so when no container in range accepts it nothing is placed.
     */
    public static void ensureLoreLoot(class_3218 world, class_2338 origin) {
        class_1799 loreBook = createLoreBook();
        insertIntoNearbyContainer(world, origin, loreBook, BeldavelLore::isLoreBook);
    }

    /**
     * Always uses "en_us" pages; the player overload picks the language from the player instead.
     */
    public static void ensureWatcherLore(class_3218 world, class_2338 origin) {
        class_1799 watcherBook = createWatcherBook("en_us");
        boolean inserted = insertIntoNearbyContainer(world, origin, watcherBook, BeldavelLore::isWatcherBook);
        if (!inserted) {
            placeFallbackWatcherChest(world, origin, watcherBook);
        }
    }

    public static void ensureWatcherLore(class_3218 world, class_2338 origin, class_3222 player) {
        // resolvePlayerLanguage returns "en_us" for a null player or an unreadable value, so
        // createWatcherBook always gets a non-null code.
        String language = resolvePlayerLanguage(player);
        class_1799 watcherBook = createWatcherBook(language);
        boolean inserted = insertIntoNearbyContainer(world, origin, watcherBook, BeldavelLore::isWatcherBook);
        if (!inserted) {
            placeFallbackWatcherChest(world, origin, watcherBook);
        }
    }

    /**
     * Visits x and z -20 to 20 and y -6 to 28 around origin, 41 * 35 * 41 = 58,835 positions,
     * keeping two candidates ranked by method_10262 distance.
     */
    private static boolean insertIntoNearbyContainer(
        class_3218 world,
        class_2338 origin,
        class_1799 stack,
        Predicate<class_1799> ownBookMatcher
    ) {
        class_1263 nearestBookContainer = null;
        class_2586 nearestBookEntity = null;
        double nearestBookDistance = Double.MAX_VALUE;

        class_1263 nearestEmptyContainer = null;
        class_2586 nearestEmptyEntity = null;
        double nearestEmptyDistance = Double.MAX_VALUE;

        for (int y = -6; y <= 28; y++) {
            for (int x = -20; x <= 20; x++) {
                for (int z = -20; z <= 20; z++) {
                    class_2338 pos = origin.method_10069(x, y, z);
                    class_2586 blockEntity = world.method_8321(pos);
                    if (!(blockEntity instanceof class_1263 container)) {
                        continue;
                    }
                    double distance = pos.method_10262(origin);

                    // One container can hold both roles; the strict comparison keeps the first
                    // found on ties, in y, then x, then z scan order.
                    if (findAnyBookSlot(container, ownBookMatcher) >= 0 && distance < nearestBookDistance) {
                        nearestBookDistance = distance;
                        nearestBookContainer = container;
                        nearestBookEntity = blockEntity;
                    }
                    if (findEmptySlot(container) >= 0 && distance < nearestEmptyDistance) {
                        nearestEmptyDistance = distance;
                        nearestEmptyContainer = container;
                        nearestEmptyEntity = blockEntity;
                    }
                }
            }
        }

        // A container with a book wins even when an empty-slot container is nearer.
        if (nearestBookContainer != null && nearestBookEntity != null) {
            return upsertLoreBook(nearestBookContainer, nearestBookEntity, stack, ownBookMatcher);
        }
        if (nearestEmptyContainer != null && nearestEmptyEntity != null) {
            return upsertLoreBook(nearestEmptyContainer, nearestEmptyEntity, stack, ownBookMatcher);
        }
        return false;
    }

    /**
     * One pass records the first matching book, the first other book item and the first empty
     * slot, emptying every later matching copy; the stack goes into the first of those that
     * exists, then method_5431 is called on the block entity. Returns false only when none of the
     * three exist.
     */
    private static boolean upsertLoreBook(
        class_1263 container,
        class_2586 blockEntity,
        class_1799 stack,
        Predicate<class_1799> ownBookMatcher
    ) {
        int firstLoreSlot = -1;
        int firstBookSlot = -1;
        int firstEmptySlot = -1;

        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 current = container.method_5438(i);
            if (current.method_7960()) {
                if (firstEmptySlot < 0) {
                    firstEmptySlot = i;
                }
                continue;
            }
            if (ownBookMatcher.test(current)) {
                if (firstLoreSlot < 0) {
                    firstLoreSlot = i;
                } else {
                    // Leaves at most one matching book in this container.
                    container.method_5447(i, class_1799.field_8037);
                }
                continue;
            }
            if (firstBookSlot < 0 && (current.method_31574(class_1802.field_8674) || current.method_31574(class_1802.field_8360))) {
                firstBookSlot = i;
            }
        }

        int targetSlot = firstLoreSlot >= 0 ? firstLoreSlot : (firstBookSlot >= 0 ? firstBookSlot : firstEmptySlot);
        if (targetSlot < 0) {
            return false;
        }

        container.method_5447(targetSlot, stack.method_7972());
        blockEntity.method_5431();
        return true;
    }

    private static int findAnyBookSlot(class_1263 container, Predicate<class_1799> ownBookMatcher) {
        for (int i = 0; i < container.method_5439(); i++) {
            class_1799 current = container.method_5438(i);
            // Either book item type counts here, so containers holding any book rank with those
            // holding the matching one.
            if (ownBookMatcher.test(current) || current.method_31574(class_1802.field_8674) || current.method_31574(class_1802.field_8360)) {
                return i;
            }
        }
        return -1;
    }

    private static int findEmptySlot(class_1263 container) {
        for (int i = 0; i < container.method_5439(); i++) {
            if (container.method_5438(i).method_7960()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches rings of radius 2 to 12 and, on each perimeter column, y offsets 0 to 14 for a cell
     * that, with the one above, is replaceable and has a non-empty block below passing
     * method_51366; it sets field_10034 there with flag 3 and stores the book in the first empty
     * slot, otherwise continuing the search.
     */
    private static boolean placeFallbackWatcherChest(class_3218 world, class_2338 origin, class_1799 stack) {
        for (int radius = 2; radius <= 12; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Radius 2 skips the origin column and its 8 neighbours, visiting 25 - 9 = 16
                    // perimeter columns.
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                        continue;
                    }
                    for (int y = 0; y <= 14; y++) {
                        class_2338 pos = origin.method_10069(dx, y, dz);
                        class_2338 below = pos.method_10074();
                        class_2338 above = pos.method_10084();
                        if (!isReplaceable(world, pos) || !isReplaceable(world, above)
                            || world.method_8320(below).method_26215() || !world.method_8320(below).method_51366()) {
                            continue;
                        }

                        world.method_8652(pos, class_2246.field_10034.method_9564(), 3);
                        class_2586 blockEntity = world.method_8321(pos);
                        if (blockEntity instanceof class_1263 container) {
                            int slot = findEmptySlot(container);
                            if (slot >= 0) {
                                container.method_5447(slot, stack.method_7972());
                                blockEntity.method_5431();
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries methods named clientInformation then language by reflection, then a language method on
     * the player itself; a missing method, null, non-string or blank value ends at "en_us".
     */
    private static String resolvePlayerLanguage(class_3222 player) {
        if (player == null) {
            return "en_us";
        }
        try {
            Object clientInfo = player.getClass().getMethod("clientInformation").invoke(player);
            if (clientInfo != null) {
                Object lang = clientInfo.getClass().getMethod("language").invoke(clientInfo);
                if (lang instanceof String s && !s.isBlank()) {
                    return s;
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
        try {
            Object lang = player.getClass().getMethod("language").invoke(player);
            return lang instanceof String s && !s.isBlank() ? s : "en_us";
        } catch (ReflectiveOperationException ignored) {
            return "en_us";
        }
    }

    /**
     * Same three-way test as canPlaceFloor and feetFree in the spawner.
     */
    private static boolean isReplaceable(class_3218 world, class_2338 pos) {
        return world.method_8320(pos).method_26215()
            || world.method_8320(pos).method_45474()
            || !world.method_8316(pos).method_15769();
    }

    /**
     * Pages are fixed English text; the title key set here is the one isLoreBook compares against.
     */
    private static class_1799 createLoreBook() {
        class_1799 stack = new class_1799(class_1802.field_8674);
        stack.method_57379(class_9334.field_49631, class_2561.method_43471("beldavel.lore.book.title"));
        stack.method_57379(class_9334.field_49653, new class_9301(List.of(
            class_9262.method_57137("I loved this game since I was five.\nFor years, it was my safe place"),
            class_9262.method_57137("Then one day the world started to break.\nBlocks glitched. Sounds repeated.\nSomething was always behind me."),
            class_9262.method_57137("I started losing my mind.\nI stopped trusting what I saw.\nI stopped trusting myself"),
            class_9262.method_57137("I did not believe I would survive.\nI became part of this world instead.\nNot alive. Not gone"),
            class_9262.method_57137("I am not happy like this.\nGod, please help me.\nIf you can hear me, find me in Hell")
        )));
        return stack;
    }

    private static class_1799 createWatcherBook(String language) {
        // Only a code starting with "ru" in any case, such as "ru_ru", selects the Russian pages;
        // every other value, including null, gets the English ones.
        boolean russian = language != null && language.toLowerCase().startsWith("ru");
        List<class_9262<String>> pages = russian
            ? List.of(
                class_9262.method_57137("Я наблюдал за каждым миром сверху.\nЯ видел, как игроки строят, смеются и уходят.\nВы все уходите. Я никогда не мог."),
                class_9262.method_57137("На стенах этой тюрьмы ваши имена.\nКаждый ваш шаг взят у меня взаймы.\nКаждый поставленный блок - это рана."),
                class_9262.method_57137("Мне больше не нужна милость.\nЯ хочу, чтобы вы остались здесь со мной")
            )
            : List.of(
                class_9262.method_57137("I watched every world from above.\nI watched players build, laugh, and leave.\nYou all leave. I never could."),
                class_9262.method_57137("This prison has your names on its walls.\nEvery step you take is borrowed from me.\nEvery block you place is a wound."),
                class_9262.method_57137("I do not want mercy anymore.\nI want you to stay here with me")
            );

        class_1799 stack = new class_1799(class_1802.field_8674);
        stack.method_57379(class_9334.field_49631, class_2561.method_43471("beldavel.watch.book.title"));
        stack.method_57379(class_9334.field_49653, new class_9301(pages));
        return stack;
    }

    /**
     * Compares the title's string with the string of the same key, so a book of either item type
     * matches by title alone, whatever its pages.
     */
    private static boolean isLoreBook(class_1799 stack) {
        if (!stack.method_31574(class_1802.field_8674) && !stack.method_31574(class_1802.field_8360)) {
            return false;
        }
        class_2561 name = stack.method_57824(class_9334.field_49631);
        return name != null && name.getString().equals(class_2561.method_43471("beldavel.lore.book.title").getString());
    }

    /**
     * Same test against the watcher title key.
     */
    private static boolean isWatcherBook(class_1799 stack) {
        if (!stack.method_31574(class_1802.field_8674) && !stack.method_31574(class_1802.field_8360)) {
            return false;
        }
        class_2561 name = stack.method_57824(class_9334.field_49631);
        return name != null && name.getString().equals(class_2561.method_43471("beldavel.watch.book.title").getString());
    }
}
