package me.obvavia.epicneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each test starts the stand-in server on its own folder and gives its players names of their own,
// since CommandHandler keeps TPA requests and reply partners for the life of the JVM.
class EpicNeedsTest {
    /**
     * JUnit gives each test a new folder; the plugin's data folder is dir/EpicNeeds, named from
     * plugin.yml.
     */
    @TempDir
    File dir;
    /**
     * Shared across a restart inside one test, so what stop prints is read by the following run
     * call.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    private String start(String... lines) throws Exception {
        // The constructor also points the static Bukkit.server at this instance, so plugin calls
        // through Bukkit reach the newest server.
        server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8));
        // target/classes must already hold the compiled plugin and its plugin.yml.
        server.load(new File("target/classes"), dir);
        return run(lines);
    }

    private String run(String... lines) {
        for (String line : lines) server.run(line);
        String text = out.toString(StandardCharsets.UTF_8);
        // Clearing here keeps one call's output out of the next assertion.
        out.reset();
        return text;
    }

    @Test
    void enablesWithItsDataFilesAndDisables() throws Exception {
        assertTrue(start().contains("[EpicNeeds] Plugin enabled successfully!"));
        for (String name : new String[] {"config", "homes", "spawn", "warps", "tpa", "back", "nicks"}) {
            assertTrue(new File(dir, "EpicNeeds/" + name + ".yml").isFile(), name);
        }
        server.stop();
        assertTrue(run().contains("[EpicNeeds] Plugin disabled."));
    }

    @Test
    void homeSurvivesARestart() throws Exception {
        start("join hana", "op hana");
        assertTrue(run("hana /home").contains("No home set."));
        // Sets home at 1,2,3, walks to 5,5,5 and goes home; look prints the location as world name
        // and three doubles.
        run("move hana 1 2 3", "hana /sethome", "move hana 5 5 5", "hana /home");
        assertTrue(run("look hana").contains("world 1.0 2.0 3.0"));
        server.stop();
        // The second server reuses dir, so the saved homes.yml is there to be read on enable.
        start("join hana", "op hana", "hana /home");
        assertTrue(run("look hana").contains("world 1.0 2.0 3.0"));
    }

    @Test
    void spawn() throws Exception {
        start("join sam", "op sam");
        assertTrue(run("sam /spawn").contains("No spawn set."));
        run("move sam 4 5 6", "sam /setspawn", "move sam 0 0 0", "sam /spawn");
        assertTrue(run("look sam").contains("world 4.0 5.0 6.0"));
    }

    @Test
    void warps() throws Exception {
        start("join wes", "op wes");
        assertTrue(run("wes /setwarp").contains("Usage: /setwarp <name>"));
        // Set as Shop and reached as shop; the completion list prints it in lower case as [shop].
        run("move wes 7 8 9", "wes /setwarp Shop", "move wes 0 0 0", "wes /warp shop");
        assertTrue(run("look wes").contains("world 7.0 8.0 9.0"));
        assertTrue(run("wes /warp nowhere").contains("Warp not found."));
        assertEquals("[shop]", run("tab wes /warp").trim());
    }

    @Test
    void teleportRequests() throws Exception {
        start("join tia", "join tom", "op tia", "op tom", "move tom 3 3 3");
        assertTrue(run("tom /tpaccept").contains("No TPA request."));
        assertTrue(run("tia /tpa tia").contains("Player not found."));
        assertTrue(run("tia /tpa nobody").contains("Player not found."));
        assertTrue(run("tia /tpa tom").contains("[tom] [EpicNeeds] tia wants to teleport to you."));
        run("tom /tpaccept");
        assertTrue(run("look tia").contains("world 3.0 3.0 3.0"));
        run("tia /tpa tom");
        assertTrue(run("tom /tpdeny").contains("TPA request denied."));
        // The second deny finds nothing, so a deny removes the pending request.
        assertTrue(run("tom /tpdeny").contains("No TPA request."));
    }

    @Test
    void privateMessages() throws Exception {
        start("join mia", "join max", "op mia", "op max");
        assertTrue(run("max /reply hi").contains("No one to reply to."));
        assertTrue(run("mia /msg max").contains("Usage: /msg <player> <message>"));
        assertTrue(run("mia /msg max hello there").contains("[max] [EpicNeeds] [From mia] hello there"));
        // The reply reaches mia because her message made her max's reply partner.
        assertTrue(run("max /reply hi back").contains("[mia] [EpicNeeds] [From max] hi back"));
    }

    @Test
    void backAfterTeleportAndDeath() throws Exception {
        start("join bea", "op bea");
        assertTrue(run("bea /back").contains("No previous location."));
        // /spawn teleports from 2,2,2, and /back returns to that spot rather than to the spawn.
        run("move bea 1 1 1", "bea /setspawn", "move bea 2 2 2", "bea /spawn", "bea /back");
        assertTrue(run("look bea").contains("world 2.0 2.0 2.0"));
        run("move bea 6 6 6", "kill bea", "bea /back");
        assertTrue(run("look bea").contains("world 6.0 6.0 6.0"));
    }

    @Test
    void nicknames() throws Exception {
        start("join nia", "op nia");
        assertTrue(run("nia /realname Star").contains("Nickname not found."));
        run("nia /nick Star");
        assertTrue(run("nia hello").contains("<Star> hello"));
        // Asked as star for a nick set as Star, so the lookup ignores case.
        assertTrue(run("nia /realname star").contains("Real name: nia"));
        assertTrue(Files.readString(new File(dir, "EpicNeeds/nicks.yml").toPath()).contains("Star"));
    }

    @Test
    void afkEndsByCommandWalkingAndChat() throws Exception {
        start("join ada", "op ada");
        assertTrue(run("ada /afk").contains("ada is now AFK."));
        assertTrue(run("ada /afk").contains("ada is no longer AFK."));
        assertEquals("", run("move ada 1 0 0"));
        run("ada /afk");
        assertTrue(run("move ada 2 0 0").contains("ada is no longer AFK."));
        run("ada /afk");
        assertTrue(run("ada hi").contains("ada is no longer AFK."));
    }

    @Test
    void clearChat() throws Exception {
        start("join cal", "op cal");
        // 100 empty lines come first; broadcasts print without a player prefix.
        String blank = System.lineSeparator().repeat(100);
        assertTrue(run("cal /clearchat").startsWith(blank + "[EpicNeeds] Chat cleared by cal"));
    }

    @Test
    void gameModes() throws Exception {
        start("join gus", "op gus");
        // The mode sits between commas in the look line; gm 1 is expected to give CREATIVE.
        for (String[] c : new String[][] {{"gmc", "CREATIVE"}, {"gms", "SURVIVAL"}, {"gma", "ADVENTURE"}, {"gmsp", "SPECTATOR"}, {"gm 1", "CREATIVE"}}) {
            assertTrue(run("gus /" + c[0], "look gus").contains(", " + c[1] + ","), c[0]);
        }
        assertTrue(run("gus /gm").contains("Invalid gamemode."));
        // A non-number reaches the player as the message of the parse exception.
        assertTrue(run("gus /gm x").contains("Error: For input string: \"x\""));
    }

    @Test
    void flight() throws Exception {
        start("join fay", "op fay");
        assertTrue(run("fay /fly", "look fay").contains("fly true"));
        assertTrue(run("fay /fly", "look fay").contains("fly false"));
    }

    @Test
    void timeAndWeather() throws Exception {
        start("join tess", "op tess");
        assertTrue(run("tess /night", "look tess").contains("time 13000, storm false, thunder false"));
        // After day, rain and storm the world has time 1000 with both storm and thunder on.
        assertTrue(run("tess /day", "tess /rain", "tess /storm", "look tess").contains("time 1000, storm true, thunder true"));
        assertTrue(run("tess /sun", "look tess").contains("storm false, thunder false"));
    }

    @Test
    void godMode() throws Exception {
        start("join god", "op god");
        assertTrue(run("god /god", "look god").contains("god true"));
        assertTrue(run("god /god", "look god").contains("god false"));
    }

    @Test
    void consoleAndPlayersWithoutPermissionAreTurnedAway() throws Exception {
        start("join gil");
        // A line that starts with / has no player, so the command runs as the console.
        assertTrue(run("/home").contains("Player only command."));
        String text = run("gil /fly", "look gil");
        assertTrue(text.contains("You don't have permission.") && text.contains("fly false"), text);
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        start();
        Files.writeString(new File(dir, "EpicNeeds/nicks.yml").toPath(), "someone: Robin\n");
        // Writing the file changes nothing yet: DataManager keeps its loaded copy until reload
        // reads the file again.
        assertNull(DataManager.get("nicks").get("someone"));
        DataManager.reload("nicks");
        assertEquals("Robin", DataManager.get("nicks").get("someone"));
    }
}
