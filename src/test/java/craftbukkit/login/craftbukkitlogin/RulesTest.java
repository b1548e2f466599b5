/*
 * Checks the refusals and edge cases the jobs rest on: bad argument counts, mismatched passwords,
 * switches turned off, missing permission, the commands a player who is not logged in may still
 * use, pattern click counts and data read back after a reload. Most checks count a message
 * exactly, so one refusal too many or too few fails.
 */
package craftbukkit.login.craftbukkitlogin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

// The rules and branches that the jobs rest on.
class RulesTest extends ServerTest {
    static final String BAD_COMMAND = "Command argument not verified, please try again.";
    static final String RESTRICT = "[Anna] You cannot use the server command without logging in.";

    /**
     * Pattern.quote keeps the "[" of "[Anna]" literal, and limit -1 keeps trailing empty pieces,
     * so "a,b," split on "," gives 3 pieces and a count of 2.
     */
    static int count(String out, String text) {
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void registerRefusals() throws Exception {
        // Of five register commands only the fourth succeeds; no arguments, one argument, unequal
        // passwords and a second registration are the four refusals.
        String out = run("join Anna", "Anna /register", "Anna /register pw", "Anna /register pw other", "Anna /register pw pw",
                "Anna /register pw pw");
        assertEquals(4, count(out, "[Anna] " + BAD_COMMAND), out);
        assertEquals(1, count(read("users.yml"), "- Anna"));

        config("register_allow: false");
        has(run("join Bob", "Bob /register pw pw"), "[Bob] " + BAD_COMMAND);
        hasNot(read("users.yml"), "Bob");
    }

    @Test
    void registercodeAndRegisterpassRefusals() throws Exception {
        String out = run("join Anna", "Anna /registercode abcde pw pw", "Anna /registerpass secret pw pw");
        assertEquals(2, count(out, "[Anna] " + BAD_COMMAND), out);

        config("register_code: true", "register_pass: true", "global_pass: secret");
        write("codes.yml", "codes:\n- abcde\n");
        // Five bad-command refusals: a mismatch and a missing argument for registercode, a
        // mismatch for registerpass, and both commands after /register succeeded; abcde is never
        // used up.
        out = run("join Anna", "Anna /registercode wrong pw pw", "Anna /registercode abcde pw other", "Anna /registercode abcde",
                "Anna /registerpass wrong pw pw", "Anna /registerpass secret pw other", "Anna /register pw pw",
                "Anna /registerpass secret pw pw", "Anna /registercode abcde pw pw");
        has(out, "[Anna] The code is invalid or does not exist.", "[Anna] The password is invalid.");
        assertEquals(5, count(out, "[Anna] " + BAD_COMMAND), out);
        assertEquals("codes:\n- abcde\n", read("codes.yml"));
        assertEquals(1, count(read("users.yml"), "- Anna"));
    }

    @Test
    void loginRefusals() throws Exception {
        String out = run("join Anna", "Anna /login pw", "Anna /register pw pw", "Anna /login", "Anna /login wrong", "Anna move 1 1 1");
        has(out, "[Anna] You are not registered yet.", "[Anna] " + BAD_COMMAND, "[Anna] Login failed.",
                "PlayerMoveEvent of Anna is cancelled");
        hasNot(out, "Successful login");
    }

    @Test
    void changepwRefusalsLeaveThePassword() throws Exception {
        // With the command restriction off, /changepw reaches the plugin before registration;
        // Anna's wrong old password, unequal new ones and missing argument are the three refusals.
        config("logout_player_command_restrict: false");
        String out = run("join Bob", "Bob /changepw pw new new", "join Anna", "Anna /register pw pw", "Anna /changepw wrong new new",
                "Anna /changepw pw new other", "Anna /changepw pw new");
        has(out, "[Bob] You are not registered yet.");
        assertEquals(3, count(out, "[Anna] " + BAD_COMMAND), out);
        has(read("users.yml"), "- Anna\n  - pw\n");
    }

    @Test
    void adminCommandsNeedThePermission() throws Exception {
        // Before op, /cbl admin and /cbl codes fail on permission; after op, a bare /cbl and an
        // unknown subcommand are bad arguments.
        String out = run("join Anna", "Anna /register pw pw", "Anna /login pw", "Anna /cbl admin", "Anna /cbl codes",
                "op Anna", "Anna /cbl", "Anna /cbl nothing");
        assertEquals(2, count(out, "[Anna] You do not have permission to this server command."), out);
        assertEquals(2, count(out, "[Anna] " + BAD_COMMAND), out);
        hasNot(out, "Main Menu", "List:");
    }

    @Test
    void commandRestrictionAllowsOnlyTheLoginCommands() throws Exception {
        config("register_pass: true", "global_pass: secret");
        // With patterns off, /p is blocked along with /changepw and /cbl, while the upper-case and
        // namespaced register and login commands pass.
        String out = run("join Anna", "Anna /changepw a b b", "Anna /p", "Anna /cbl logged", "Anna /craftbukkitlogin:REGISTERPASS secret pw pw",
                "Anna /LOGIN pw");
        assertEquals(3, count(out, RESTRICT), out);
        has(out, "[Anna] Successful registration.", "[Anna] Successful login.");

        config("allow_pattern: true");
        // With patterns on, /p and /pattern pass, as do a register with a double space and
        // /logout.
        out = run("join Anna", "Anna /p", "Anna /pattern", "Anna /register  pw pw", "Anna /logout");
        hasNot(out, RESTRICT);
        assertEquals(2, count(out, "[Anna] You do not have registered pattern."), out);
    }

    @Test
    void patternRefusalsAndWindowsStartEmpty() throws Exception {
        has(run("join Anna", "Anna /register pw pw", "Anna /login pw", "Anna /pattern"), "[Anna] " + BAD_COMMAND);

        config("allow_pattern: true");
        // Two clicks then Done is too few; after Cancel a new window starts empty, and the ninth
        // click saves without Done; slot 5 is piece 3 and slot 12 is piece 4.
        String out = run("join Bob", "Bob /pattern", "join Anna", "Anna /p", "Anna /login pw", "Anna /pattern",
                "Anna click 3", "Anna click 4", "Anna click 26", "Anna click 18", "Anna /pattern", "Anna click 5", "Anna click 4",
                "Anna click 3", "Anna click 12", "Anna click 13", "Anna click 14", "Anna click 21", "Anna click 22", "Anna click 23");
        has(out, "[Bob] " + BAD_COMMAND, "[Anna] You do not have registered pattern.",
                "[Anna] The number of clicks must be between 3 and 9 for a correct pattern.", "Anna closes \"Pattern @Create\"",
                "[Anna] Successful create a pattern.");
        has(read("patterns.yml"), "- - Anna\n  - 9\n  - - Piece 3\n    - Piece 2\n    - Piece 1\n    - Piece 4\n");

        // The two clicks before Cancel must not carry over, and the nine clicks with 23 and 22
        // swapped fail the login.
        out = run("join Anna", "Anna chest", "Anna /p", "Anna click 5", "Anna click 4", "Anna click 18", "Anna /p",
                "Anna click 5", "Anna click 4", "Anna click 3", "Anna click 12", "Anna click 13", "Anna click 14", "Anna click 21",
                "Anna click 23", "Anna click 22", "Anna move 1 1 1");
        has(out, "InventoryOpenEvent of Anna is cancelled", "Anna opens \"Pattern @Login\"", "[Anna] Login failed.",
                "PlayerMoveEvent of Anna is cancelled");
    }

    @Test
    void rowsAreReadBackAfterAReload() throws Exception {
        config("allow_pattern: true", SPAWN);
        // After the reload both the password and the pattern log her in, three logins in all, and
        // each of the two after the reload sends her back to 5, 6, 7.
        String out = run("join Anna", "Anna /register pw pw", "Anna /login pw", "Anna /pattern", "Anna click 3", "Anna click 4",
                "Anna click 5", "Anna click 26", "Anna move 5 6 7", "Anna /logout",
                "reload", "join Anna", "Anna /login pw", "Anna /logout", "Anna /p", "Anna click 3", "Anna click 4", "Anna click 5");
        assertEquals(3, count(out, "[Anna] Successful login."), out);
        assertEquals(2, count(out, "Anna is teleported to world 5.0 6.0 7.0"), out);
    }
}
