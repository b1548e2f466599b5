/*
 * Drives the plugin end to end. A test may first set config.yml or data files with config and
 * write, then pass a script of lines such as "join Anna", "Anna /login pw" or "Anna click 3" to
 * ServerTest.run, and then check the printed output and the saved YAML files with has, hasNot and
 * read. Separate run calls in one test share that test's folder, so a later run starts from the
 * files an earlier run wrote.
 */
package craftbukkit.login.craftbukkitlogin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

// One test for each job of shared/JOBS.md, in its order.
class JobsTest extends ServerTest {

    @Test
    void enableWritesTheFilesRegistersTheSwitchedListenersAndKicksOnReload() throws Exception {
        // The first start finds no config and creates the files; "reload" kicks Anna and starts
        // again on the config it has just written.
        String out = run("join Anna", "Anna move 1 2 3", "reload");
        has(out, "Config file missing. Create...", "PlayerMoveEvent of Anna is cancelled",
                "Anna is kicked: You have been kicked from the server, because server reload.", "Config file found.");
        for (String name : new String[] {"config.yml", "language.yml", "users.yml", "codes.yml", "locations.yml", "patterns.yml"}) {
            assertTrue(Files.exists(folder.resolve("plugins/CraftBukkitLogin/" + name)), name);
        }
        has(read("config.yml"), "register_allow: true", "allow_pattern: false", "logout_player_chat_restrict: true");

        // With the move switch off, a move by a player who is not logged in must no longer be
        // cancelled.
        config("logout_player_move_restrict: false");
        hasNot(run("join Anna", "Anna move 1 2 3"), "PlayerMoveEvent of Anna is cancelled");
    }

    @Test
    void disablePrintsItsExitLines() throws Exception {
        has(run("stop"), "[CraftBukkitLogin] --Exiting--\n[CraftBukkitLogin] Plugin exit.");
    }

    @Test
    void joinAuthenticatesKeepsTheFirstPlaceAndTeleportsToTheSpawn() throws Exception {
        // Joining sends Anna to the logout spawn at 10, 70, 10, while the place she joined at, the
        // world spawn 0.5, 64, 0.5, is stored under her name.
        config(SPAWN);
        String out = run("join Anna");
        has(out, "[Anna] This server use login to authenticate. Please register or login.",
                "Anna is teleported to world 10.0 70.0 10.0");
        has(read("locations.yml"), "- Anna\n  - world\n  - 0.5\n  - 64.0\n  - 0.5");
    }

    @Test
    void registerAddsAUser() throws Exception {
        has(run("join Anna", "Anna /register pw pw"), "[Anna] Successful registration.");
        // The third field stays empty here; the registercode and registerpass tests below find the
        // code or the global password there.
        has(read("users.yml"), "- Anna\n  - pw\n  - ''");
    }

    @Test
    void registercodeUsesUpAReferralCode() throws Exception {
        config("register_code: true");
        write("codes.yml", "codes:\n- abcde\n- fghij\n");
        has(run("join Anna", "Anna /registercode abcde pw pw"), "[Anna] Successful registration.");
        has(read("users.yml"), "- Anna\n  - pw\n  - abcde");
        // The used code is removed and the other one stays.
        assertEquals("codes:\n- fghij\n", read("codes.yml"));
    }

    @Test
    void registerpassRegistersWithTheGlobalPassword() throws Exception {
        config("register_pass: true", "global_pass: secret");
        has(run("join Anna", "Anna /registerpass secret pw pw"), "[Anna] Successful registration.");
        has(read("users.yml"), "- Anna\n  - pw\n  - secret");
    }

    @Test
    void loginEjectsStampsAndTeleportsBack() throws Exception {
        // The saved date is back-dated to 2001/01/01 so that the new login date can be told apart
        // from the old one.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        run("join Anna", "Anna /register pw pw");
        write("users.yml", read("users.yml").replace(today, "2001/01/01"));
        config(SPAWN);
        // From this row she is sent to 1.0, 2.0, 3.0 with yaw 90.0, so the last value is the yaw;
        // riding first means the login has to eject her.
        write("locations.yml", "locations:\n- [id, Anna, world, 1.0, 2.0, 3.0, 0.0, 90.0]\n");
        String out = run("join Anna", "Anna ride", "Anna /login pw", "Anna /login pw", "Anna /logout", "Anna move 1 1 1");
        has(out, "Anna is ejected from the vehicle", "Anna is teleported to world 1.0 2.0 3.0 yaw 90.0", "[Anna] Successful login.",
                "PlayerMoveEvent of Anna is cancelled");
        // Login writes today's date ahead of the former one.
        has(read("users.yml"), "  - " + today + "\n  - 2001/01/01\n");
    }

    @Test
    void changepwChangesThePassword() throws Exception {
        String out = run("join Anna", "Anna /register pw pw", "Anna /login pw", "Anna /changepw pw new new", "Anna /logout", "Anna /login new");
        has(out, "[Anna] You have successfully changed your password.", "[Anna] Successful login.");
        has(read("users.yml"), "- Anna\n  - new\n");
    }

    @Test
    void logoutEjectsKeepsThePlaceAndTeleportsToTheSpawn() throws Exception {
        config(SPAWN);
        // Logout stores where she stood, 5, 6, 7, not the spawn she is sent to, and leaves her
        // restricted again.
        String out = run("join Anna", "Anna /register pw pw", "Anna /login pw", "Anna move 5 6 7", "Anna ride", "Anna /logout",
                "Anna move 1 1 1");
        has(out, "Anna is ejected from the vehicle\n[Anna] You are logged out.\nAnna is teleported to world 10.0 70.0 10.0",
                "PlayerMoveEvent of Anna is cancelled");
        has(read("locations.yml"), "- Anna\n  - world\n  - 5.0\n  - 6.0\n  - 7.0");
    }

    @Test
    void patternIsRecordedInTheCreateWindow() throws Exception {
        config("allow_pattern: true");
        // Bob's click 4 falls between Anna's clicks but must not enter her list, since CacheList
        // is kept per player name; her slots 3, 13 and 23 are pieces 1, 5 and 9.
        String out = run("join Anna", "Anna /register pw pw", "Anna /login pw", "join Bob", "Bob /register b b", "Bob /login b",
                "Anna /pattern", "Bob /pattern", "Anna click 3", "Bob click 4", "Anna click 13", "Anna click 23", "Anna click 26");
        has(out, "Anna opens \"Pattern @Create\"", "  3: REDSTONE x1 \"Piece 1\"", "  18: RED_WOOL x1 \"Cancel\"",
                "  26: GREEN_WOOL x1 \"Done\"", "Anna closes \"Pattern @Create\"", "[Anna] Successful create a pattern.");
        // The saved row holds her name, the click count 3 and the pieces in click order.
        has(read("patterns.yml"), "- - Anna\n  - 3\n  - - Piece 1\n    - Piece 5\n    - Piece 9\n");
    }

    @Test
    void patternLogsInByTheSameClicks() throws Exception {
        config("allow_pattern: true");
        write("patterns.yml", "pattern:\n- [Anna, 3, [Piece 1, Piece 5, Piece 9]]\n");
        // Clicking the same slots in the login window logs her in with no Done button, and her
        // chat is then let through.
        String out = run("join Anna", "Anna /register pw pw", "Anna /p", "Anna click 3", "Anna click 13", "Anna click 23",
                "Anna hello");
        has(out, "Anna opens \"Pattern @Login\"", "[Anna] Successful login.", "<Anna> hello");
        hasNot(out, "  26: GREEN_WOOL");
    }

    @Test
    void adminMenuLogsOutAndDeletesPlayers() throws Exception {
        // Slot 0 of the main menu leads to the list of players to log out and slot 9 to the list
        // to delete; slot 1 there is Bob's head, and slot 0 of the confirmation carries it out.
        String out = run("join Admin", "op Admin", "Admin /register a a", "Admin /login a",
                "join Bob", "Bob /register b b", "Bob /login b",
                "Admin /cbl admin", "Admin click 0", "Admin click 1", "Admin click 0", "Bob move 1 1 1",
                "Admin /cbl admin", "Admin click 9", "Admin click 1", "Admin click 0");
        has(out, "Admin opens \"Main Menu @001\"", "  36: ENDER_PEARL x1 \"Create login spawn\"",
                "Admin opens \"Main Menu @002\"", "  1: PLAYER_HEAD x1 \"Bob\" [Referral code: , Last login: ",
                "  4: BOOK x1 \"You are sure to log out the player?\" [Bob]", "PlayerMoveEvent of Bob is cancelled",
                "Admin opens \"Main Menu @003\"", "  4: BOOK x1 \"You are sure to delete this registered player?\" [Bob]");
        hasNot(read("users.yml"), "Bob");
    }

    @Test
    void adminMenuDeletesAndGeneratesCodesAndSetsTheSpawn() throws Exception {
        write("codes.yml", "codes:\n- abcde\n- fghij\n");
        // Slot 18 opens the code list, where fghij is deleted; slot 27 opens the generate window,
        // which starts at an amount of 10; slot 36 sets the logout spawn where Admin stands.
        String out = run("join Admin", "op Admin", "Admin /register a a", "Admin /login a",
                "Admin /cbl admin", "Admin click 18", "Admin click 1", "Admin click 0",
                "Admin /cbl admin", "Admin click 27", "Admin click 7", "Admin click 8",
                "Admin move 3 4 5", "Admin /cbl admin", "Admin click 36",
                "join Bob", "Bob /register b b", "Bob /login b", "Bob chest ENDER_PEARL Main Menu @001", "Bob click 0");
        has(out, "  1: NAME_TAG x1 \"fghij\"", "  4: NAME_TAG x1 \"You are sure to delete this referral code?\" [fghij]",
                "Admin opens \"Confirm @004\"\n  0: NAME_TAG x10 \"Generated amount\"",
                "[Admin] You have successfully created the logout spawn area.");
        String codes = read("codes.yml");
        assertTrue(codes.startsWith("codes:\n- abcde\n") && !codes.contains("fghij"), codes);
        // Twenty-two lines are the header, abcde and 20 generated codes.
        assertEquals(22, codes.split("\n").length, codes);
        // Bob's click in a chest he opened himself, titled like the main menu, must leave the
        // spawn at Admin's 3, 4, 5.
        has(read("config.yml"), "x: 3.0\n  y: 4.0\n  z: 5.0");
    }

    @Test
    void cblListsInChat() throws Exception {
        write("codes.yml", "codes:\n- abcde\n");
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        // Bob registered but never logged in, so only the registered list shows him; rows read
        // name/date.
        String out = run("join Admin", "op Admin", "Admin /register a a", "join Bob", "Bob /register b b", "Admin /login a",
                "Admin /cbl logged", "Admin /cbl registered", "Admin /cbl codes");
        has(out, "[Admin] List:\n[Admin] - Admin/" + today + "\n[Admin] List:\n[Admin] - Admin/" + today + "\n[Admin] - Bob/" + today
                + "\n[Admin] List:\n[Admin] - abcde\n");
    }

    @Test
    void createloginspawnIsKeptAcrossARestart() throws Exception {
        // The second run starts the plugin again on the same folder, so the spawn must have been
        // saved.
        run("join Admin", "op Admin", "Admin /register a a", "Admin /login a", "Admin move 3 4 5", "Admin /cbl createloginspawn");
        has(run("join Anna"), "Anna is teleported to world 3.0 4.0 5.0");
    }

    @Test
    void notLoggedInPlayersAreRestricted() throws Exception {
        String out = run("join Anna", "Anna /register pw pw", "Anna move 1 1 1", "Anna break", "Anna /spawn", "Anna hurt", "Anna drop",
                "Anna chest", "Anna hi", "Anna /login pw", "Anna move 1 1 1", "Anna break", "Anna hurt", "Anna drop", "Anna chest",
                "Anna hello");
        has(out, "PlayerMoveEvent of Anna is cancelled", "BlockBreakEvent of Anna is cancelled",
                "[Anna] You cannot use the server command without logging in.", "PlayerCommandPreprocessEvent of Anna is cancelled",
                "EntityDamageEvent of Anna is cancelled", "PlayerDropItemEvent of Anna is cancelled",
                "InventoryOpenEvent of Anna is cancelled", "[Anna] You cannot talk until you are logged in.",
                "AsyncPlayerChatEvent of Anna is cancelled", "Anna moved to", "Anna opens \"Chest\"", "<Anna> hello");
        hasNot(out, "<Anna> hi\n", "Unknown command");
        // The seven cancellations are the move, break, /spawn, hurt, drop, chest and chat before
        // login; the same actions after /login pw are not cancelled.
        assertEquals(7, out.split("is cancelled").length - 1, out);
    }

    @Test
    void quitLogsOutAndKeepsThePlace() throws Exception {
        config(SPAWN);
        // Quitting while logged in keeps the place 5, 6, 7, and on rejoining she is restricted
        // again.
        String out = run("join Anna", "Anna /register pw pw", "Anna /login pw", "Anna move 5 6 7", "quit Anna", "join Anna",
                "Anna move 1 1 1");
        has(out, "Anna left the game", "PlayerMoveEvent of Anna is cancelled");
        has(read("locations.yml"), "- Anna\n  - world\n  - 5.0\n  - 6.0\n  - 7.0");
    }

    @Test
    void consoleCommandsAreRefused() throws Exception {
        has(run("console /cbl logged"), "[CraftBukkitLogin] This command is not allowed in console.");
    }
}
