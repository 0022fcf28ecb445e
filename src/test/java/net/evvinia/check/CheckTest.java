/*
 * Exercises the check plug-in end to end. StandInServer loads the compiled classes once for the
 * whole class. Each test then feeds it console lines such as join, op, chat, tick or kick and
 * inspects what was printed. System.out goes into one shared buffer, and run returns and clears
 * everything printed since its previous call, including output that ticks at the end of an earlier
 * test left behind. Players, metadata, scheduled tasks and registered listeners stay in static
 * server state that is never reset, so each test uses its own player names.
 */
package net.evvinia.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives the plug-in through the stand-in server, as its console lines do. */
class CheckTest {

    /**
     * Player messages, command echoes and event outcomes are all printed by the server classes, so
     * this buffer is the only record the assertions read.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    @TempDir
    static File plugins;

    @BeforeAll
    static void start() throws Exception {
        // The stream encodes as UTF-8 and run decodes as UTF-8, so the non-ASCII messages and the
        // '§' colour marks compare exactly against the expected strings.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        // target/classes must hold the compiled plug-in and its plugin.yml; onEnable runs here
        // once for all tests.
        StandInServer.start(new File("target/classes"), plugins);
    }

    /** Runs console lines; returns what the server printed since the last call. */
    static String run(String... lines) {
        for (String line : lines) {
            StandInServer.line(line);
        }
        String output = new String(out.toByteArray(), StandardCharsets.UTF_8);
        // Clearing the buffer here keeps each result limited to what the given lines, or the ticks
        // run since the last call, printed.
        out.reset();
        return output;
    }

    static void assertContains(String output, String... parts) {
        for (String part : parts) {
            // On failure the whole output becomes the message, so a missing part can be seen in
            // context.
            assertTrue(output.contains(part), output);
        }
    }

    /** The admin, with every permission, calls the target to a check. */
    static String check(String admin, String target) {
        // Only the admin is opped, and Player.hasPermission here only checks op, so the target has
        // no permissions. The returned text covers all four lines.
        return run("join " + admin, "op " + admin, "join " + target, "chat " + admin + " /check player " + target);
    }

    static boolean underCheck(String name) {
        // A target counts as under check while it carries the 'check' metadata key; the admin gets
        // 'checkban' instead, as playerStartsCheck shows.
        return Bukkit.getPlayer(name).hasMetadata("check");
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Each call advances the scheduler one tick and runs the tasks due by then, so
            // ticks(n) moves time forward by n ticks.
            StandInServer.tick();
        }
    }

    @Test
    void enableSavesConfigAndSetsInstance() {
        assertTrue(new File(plugins, "Check/config.yml").isFile());
        // getBoolean is true only for a real boolean true, so this requires the packaged config to
        // set the key to true.
        assertTrue(Main.getInstance().getConfig().getBoolean("settings.usePerms.check"));
    }

    @Test
    void noArgumentsShowsUsage() {
        assertContains(run("join Ann", "op Ann", "chat Ann /check"), "[Ann] §6/check player <ник>");
    }

    @Test
    void playerStartsCheck() {
        String output = check("Al", "Bo");
        assertTrue(underCheck("Bo") && Bukkit.getPlayer("Al").hasMetadata("checkban"));
        // Both players land on 0.5 64.0 0.5, not on their starting 0 64 0, so the teleport goes to
        // a fixed point.
        assertContains(output, "[Al] §aВы вызвали игрока Bo на проверку!", "[Bo] (glowing: true)",
                "[Bo] (teleported to world 0.5 64.0 0.5)", "[Al] (teleported to world 0.5 64.0 0.5)", "console runs /unmute Bo");
    }

    @Test
    void timerFreesTargetAndAdminRunsEndCommands() {
        check("Tim", "Tom");
        check("Tia", "Tao");
        // Tia leaves during her check, and the later ban of Tao is expected to come from the
        // console rather than from her.
        run("quit Tia");
        // Both checks start in the same tick. After 1199 ticks they are still running, and the
        // 1200th tick ends them, which is one minute at StandInServer.main's 50 ms tick.
        ticks(1199);
        assertTrue(underCheck("Tom"));
        ticks(1);
        assertFalse(underCheck("Tom"));
        // Calling run with no lines just collects what the expiring timers printed.
        assertContains(run(), "Tim runs /ban Tom Время проверки вышло", "console runs /ban Tao");
    }

    @Test
    void cancelEndsCheckWithoutCommands() {
        check("Cal", "Cid");
        assertContains(run("chat Cal /check cancel Cid"), "[Cal] §aПроверка игрока Cid снята.");
        assertFalse(underCheck("Cid"));
        // The first timer is due at tick 1200. The second check starts at 600, so at 1200 the old
        // timer fires while the new check, due at 1800, is still running. That check must survive.
        ticks(600);
        run("chat Cal /check player Cid");
        ticks(600);
        assertTrue(underCheck("Cid"));
        // The stale timer must not run end commands either.
        assertFalse(run().contains("runs /ban Cid"));
    }

    @Test
    void confirmEndsCheckAndRunsCommandsAsSender() {
        check("Con", "Cat");
        assertContains(run("chat Con /check confirm Cat"), "Con runs /ban Cat Не прошёл проверку");
        assertFalse(underCheck("Cat"));
    }

    @Test
    void gateSendsNopermToPlayersAndNothingToConsole() {
        // Nat is not opped, so the permission gate rejects a player with a message.
        assertContains(run("join Nat", "chat Nat /check"), "[Nat] §cУ вас нет прав!");
        // The console passes the gate, and its only output is the echo. Any reply to the console,
        // even for a target who is not under check, would print a [console] line and fail this
        // assertion.
        assertEquals("console runs /check player Nat\n", run("check player Nat"));
    }

    @Test
    void tabCompletesSubcommandsByPrefix() {
        // Tab is not opped, so completion is expected to work without the permission and to keep
        // only the names starting with the typed 'c'.
        assertContains(run("join Tab", "tab Tab /check c"), "completions: [cancel, confirm]");
    }

    @Test
    void targetIsBlockedAndOthersAreNot() {
        check("Bea", "Ben");
        // There are ten actions and each fires exactly one event. 'hit Ben Bea' makes Ben the
        // damager and Bea the victim, so that outcome line names Bea.
        String output = run("move Ben", "place Ben", "break Ben", "drop Ben", "interact Ben", "click Ben",
                "chat Ben hello", "chat Ben /spawn", "hit Ben Bea", "damage Ben");
        // Splitting gives one more piece than there are markers, and the trailing newline keeps
        // the last piece, so 10 means all ten events were cancelled.
        assertEquals(10, output.split(": cancelled").length - 1, output);
        assertContains(output, "[Ben] §cНа проверке нельзя двигаться!", "[Ben] §cНа проверке нельзя бить игроков!");
        // An uninvolved player moves freely and gets no message.
        assertEquals("PlayerMoveEvent Bea: went ahead\n", run("move Bea"));
    }

    @Test
    void quitRunsLeaveCommandsAndClearsCheck() {
        check("Qa", "Qb");
        // The UUID is read before the quit, because quit removes Qb from the player map and
        // getPlayer would then give null.
        String uuid = Bukkit.getPlayer("Qb").getUniqueId().toString();
        assertContains(run("quit Qb"), "console runs /ban Qb Выход с проверки (" + uuid + ")");
    }

    @Test
    void errorPaths() {
        check("Eve", "Ed");
        assertContains(run("chat Eve /check player Nobody"), "[Eve] §cИгрок не найден!");
        assertContains(run("chat Eve /check player Eve"), "[Eve] §cВы не можете вызвать на проверку себя!");
        assertContains(run("chat Eve /check cancel Eve"), "[Eve] §cВы не можете снять проверку с себя!");
        // Ed is still under the check started at the top of this test.
        assertContains(run("chat Eve /check player Ed"), "[Eve] §cИгрок Ed уже на проверке!");
        // Eli joined but was never called to a check.
        assertContains(run("join Eli", "chat Eve /check confirm Eli"), "[Eve] Игрок не находится на проверке!");
    }

    @Test
    void onlyMsgRAndMCommandsPass() {
        check("Ma", "Mo");
        // /MSG in capitals passes, so the allowed commands match regardless of case. Blocking
        // /msgx shows the match is on the whole command word, not a prefix.
        assertContains(run("chat Mo /MSG Ma hi", "chat Mo /r hi"), "Mo runs /MSG Ma hi", "Mo runs /r hi");
        assertFalse(run("chat Mo /msgx Ma hi").contains("Mo runs"));
    }

    @Test
    void booksMayBeDroppedAndUsedButStoneMayNot() {
        check("Bk", "Bl");
        // hold sets the item that the following drop or interact event carries.
        assertContains(run("hold Bl BOOK", "drop Bl"), "PlayerDropItemEvent Bl: went ahead");
        assertContains(run("hold Bl STONE", "drop Bl"), "PlayerDropItemEvent Bl: cancelled");
        assertContains(run("hold Bl WRITTEN_BOOK", "interact Bl"), "PlayerInteractEvent Bl: went ahead");
    }

    @Test
    void kickThenQuitRunsLeaveCommandsOnce() {
        check("Ka", "Kb");
        String leave = "console runs /ban Kb Выход с проверки (" + Bukkit.getPlayer("Kb").getUniqueId() + ")";
        String output = run("kick Kb");
        // An uncancelled kick is followed by a quit, and the leave line must still appear exactly
        // once across both events.
        assertTrue(output.indexOf(leave) >= 0 && output.indexOf(leave) == output.lastIndexOf(leave), output);
    }

    /**
     * It is registered by cancelledKickRunsNoLeaveCommands and stays registered for every later
     * test, but it only cancels kicks of Kd.
     */
    public static class KickCanceller implements Listener {
        @EventHandler
        public void onKick(PlayerKickEvent event) {
            event.setCancelled(event.getPlayer().getName().equals("Kd"));
        }
    }

    @Test
    void cancelledKickRunsNoLeaveCommands() {
        // Its NORMAL-priority handler runs in that pass after any NORMAL handler the plug-in
        // registered earlier.
        Bukkit.getPluginManager().registerEvents(new KickCanceller(), Main.getInstance());
        check("Kc", "Kd");
        // Because the kick is cancelled, no quit follows, so no leave commands run and the check
        // stays in place.
        assertFalse(run("kick Kd").contains("runs /ban"));
        assertTrue(underCheck("Kd"));
    }
}
