/*
 * Runs a login gate for a Bukkit server. On enable it creates any missing YAML data files with
 * defaults, registers the always-on listeners plus the restriction listeners that config.yml
 * switches on, and then serves the player commands. Accounts are string rows in users.yml,
 * one-time referral codes are in codes.yml, saved positions are in locations.yml and patterns are
 * in patterns.yml, all reached through the static YmlFile fields. Commands that change users.yml,
 * codes.yml or locations.yml reload that file first and save it straight after, so edits made on
 * disk between commands are kept. Who is logged in right now lives only in the static
 * LoggedPlayers list, which login fills and logout empties.
 */
package craftbukkit.login.craftbukkitlogin;

import craftbukkit.login.craftbukkitlogin.admin.OnMenuClick;
import craftbukkit.login.craftbukkitlogin.events.OnBlockBreakRestrict;
import craftbukkit.login.craftbukkitlogin.events.OnChatRestrict;
import craftbukkit.login.craftbukkitlogin.events.OnChestOpenRestrict;
import craftbukkit.login.craftbukkitlogin.events.OnCommandRestrict;
import craftbukkit.login.craftbukkitlogin.events.OnItemDropRestrict;
import craftbukkit.login.craftbukkitlogin.events.OnJoinEvent;
import craftbukkit.login.craftbukkitlogin.events.OnMoveRestrict;
import craftbukkit.login.craftbukkitlogin.events.OnPlayerDamage;
import craftbukkit.login.craftbukkitlogin.events.OnQuitEvent;
import craftbukkit.login.craftbukkitlogin.files.YmlFile;
import craftbukkit.login.craftbukkitlogin.pattern.OnPatternClick;
import craftbukkit.login.craftbukkitlogin.pattern.PatternLogin;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin entry point and the executor for every command handled in onCommand. The
 * event handlers it registers are separate objects; this instance is passed to registerEvents only
 * as the owning plugin.
 */
public final class CraftBukkitLogin extends JavaPlugin implements Listener {

    /**
     * Holds config.yml: the registration switches, the shared global pass, the pattern switch, the
     * logout restriction flags and the logout spawn. It is assigned in onEnable, which Bukkit runs
     * before any command reaches this plugin.
     */
    public static YmlFile Config;
    /**
     * Holds message texts keyed by name. The values carry '&' color codes, which each send site
     * turns into real chat colors with ChatColor.translateAlternateColorCodes.
     */
    public static YmlFile Language;
    /**
     * Holds users.yml, whose users key is a list of string rows, one per account.
     * PlayerData.GetArrayData builds each row and the PlayerData list constructor reads it back.
     */
    public static YmlFile Users;
    /**
     * Holds codes.yml, a flat string list of referral codes; each successful registercode removes
     * one entry from it.
     */
    public static YmlFile Codes;
    /**
     * Holds locations.yml, a list of rows that PlayerLocation reads and writes, matched by player
     * name. The logout branch updates these rows and the login branch reads them.
     */
    public static YmlFile Locations;
    /**
     * Holds patterns.yml under the key pattern; this class only creates the empty file.
     */
    public static YmlFile Patterns;

    /**
     * Session list kept only in memory. Login appends an entry unless Authenticate.PlayerIsLogged
     * already reports the player. Logout removes the first entry with the same playerName, and cbl
     * logged prints the list. Nothing writes it to disk, so its contents are gone once the plugin
     * stops.
     */
    public static ArrayList<PlayerData> LoggedPlayers = new ArrayList<PlayerData>();

    /**
     * Sets up state in a fixed order: the data folder is created first, then each YAML file, then
     * the listeners. config.yml has to be loaded before the conditional registrations at the end
     * read its flags. Each file is seeded only when missing. An existing file is left as it is, so
     * a key absent from an older file reads as false through getBoolean and turns that feature
     * off.
     */
    @Override
    public void onEnable() {
        // Kicking every online player makes each one come back through the join listener, rather
        // than staying on with no entry in LoggedPlayers.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.kickPlayer("You have been kicked from the server, because server reload.");
        }
        
        System.out.println("[CraftBukkitLogin] Installed.");
        System.out.println("[CraftBukkitLogin] Plugin started.");

        // Data directory, plugin config and language file check.
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        // Defaults are written only for a new file: open registration on, code and pass
        // registration off, patterns off and every logout restriction on. Setting
        // logout_player_spawn to null leaves the key absent, so getLocation returns null and the
        // login and logout teleport steps stay off until a spawn is stored.
        Config = new YmlFile("config.yml");
        if (!Config.GetFile().exists()) {
            Config.Get().set("register_allow", true);
            Config.Get().set("register_code", false);
            Config.Get().set("register_pass", false);
            Random random = new SecureRandom();
            // Draws six code points in the range 97 up to but not including 123, which are the
            // ASCII lowercase letters a to z. The generated global pass is therefore six lowercase
            // letters, one of 26^6 = 308,915,776 possible strings.
            String generatedString = random.ints(97, 123)
                    .limit(6)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                    .toString();
            // Stored under global_pass. registerpass compares its first argument to this value and
            // copies it into the new account's regCode.
            Config.Get().set("global_pass", generatedString);
            Config.Get().set("allow_pattern", false);

            Config.Get().set("logout_player_invulnerable", true);
            Config.Get().set("logout_player_move_restrict", true);
            Config.Get().set("logout_player_block_break_restrict", true);
            Config.Get().set("logout_player_command_restrict", true);
            Config.Get().set("logout_player_itemdrop_restrict", true);
            Config.Get().set("logout_player_chest_open_restrict", true);
            Config.Get().set("logout_player_chat_restrict", true);
            // Set later with /cbl createloginspawn.
            Config.Get().set("logout_player_spawn", null);
            
            // Saved at once, so the generated pass is on disk when registerpass later runs
            // Config.Reload and reads it back.
            Config.Save();
            System.out.println("[CraftBukkitLogin] Config file missing. Create...");
        } else {
            System.out.println("[CraftBukkitLogin] Config file found.");
        }

        Language = new YmlFile("language.yml");
        if (!Language.GetFile().exists()) {
            // Every message key that onCommand sends is seeded here. Editing the text in
            // language.yml changes the reply, but a renamed or deleted key leaves getString with
            // nothing to return.
            Language.Get().set("authenticate", "&eThis server use login to authenticate. Please register or login.");
            Language.Get().set("success_login", "&eSuccessful login.");
            Language.Get().set("bad_login", "&eLogin failed.");
            Language.Get().set("logout", "&eYou are logged out.");
            Language.Get().set("success_register", "&eSuccessful registration.");
            Language.Get().set("missing_register", "&eYou are not registered yet.");
            Language.Get().set("success_changepw", "&eYou have successfully changed your password.");
            Language.Get().set("bad_code", "&eThe code is invalid or does not exist.");
            Language.Get().set("bad_pass", "&eThe password is invalid.");
            Language.Get().set("bad_command", "&eCommand argument not verified, please try again.");
            Language.Get().set("command_restrict", "&eYou cannot use the server command without logging in.");
            Language.Get().set("missing_permission", "&eYou do not have permission to this server command.");
            Language.Get().set("create_logout_spawn", "&eYou have successfully created the logout spawn area.");
            Language.Get().set("bad_logout_chat", "&eYou cannot talk until you are logged in.");
            Language.Get().set("success_pattern", "&eSuccessful create a pattern.");
            Language.Get().set("missing_pattern", "&eYou do not have registered pattern.");
            Language.Get().set("min_pattern", "&eThe number of clicks must be between 3 and 9 for a correct pattern.");
            Language.Save();
            System.out.println("[CraftBukkitLogin] Language file missing. Create...");
        } else {
            System.out.println("[CraftBukkitLogin] Language file found.");
        }

        Users = new YmlFile("users.yml");
        if (!Users.GetFile().exists()) {
            // The users key starts as an empty list of rows. Every later read passes an empty list
            // as the getList default, so a file with the key removed still behaves as if nobody is
            // registered.
            ArrayList<ArrayList<String>> registeredPlayers = new ArrayList<ArrayList<String>>();
            Users.Get().set("users", registeredPlayers);
            Users.Save();
            System.out.println("[CraftBukkitLogin] Users file missing. Create...");
        } else {
            System.out.println("[CraftBukkitLogin] Users file found.");
        }

        Codes = new YmlFile("codes.yml");
        if (!Codes.GetFile().exists()) {
            // The codes key starts empty, so registercode answers bad_code until codes are added
            // to this list.
            ArrayList<String> CodeLists = new ArrayList<String>();
            Codes.Get().set("codes", CodeLists);
            Codes.Save();
            System.out.println("[CraftBukkitLogin] Codes file missing. Create...");
        } else {
            System.out.println("[CraftBukkitLogin] Codes file found.");
        }

        Locations = new YmlFile("locations.yml");
        if (!Locations.GetFile().exists()) {
            // The locations key starts empty. The logout branch in onCommand only rewrites rows
            // that already exist and never adds one.
            Locations.Get().set("locations", new ArrayList<>());
            Locations.Save();
            System.out.println("[CraftBukkitLogin] Locations file missing. Create...");
        } else {
            System.out.println("[CraftBukkitLogin] Locations file found.");
        }

        Patterns = new YmlFile("patterns.yml");
        if (!Patterns.GetFile().exists()) {
            Patterns.Get().set("pattern", new ArrayList<>());
            Patterns.Save();
            System.out.println("[CraftBukkitLogin] Pattern file missing. Create...");
        } else {
            System.out.println("[CraftBukkitLogin] Pattern file found.");
        }

        // Event register.
        getServer().getPluginManager().registerEvents(new OnJoinEvent(), this);
        getServer().getPluginManager().registerEvents(new OnQuitEvent(), this);
        getServer().getPluginManager().registerEvents(new OnMenuClick(), this);

        // These flags are read once, here, so switching one in config.yml changes which listeners
        // run only after the next enable. The pattern command, by contrast, checks allow_pattern
        // from the loaded config every time it runs.
        if (Config.Get().getBoolean("allow_pattern")) {
            getServer().getPluginManager().registerEvents(new OnPatternClick(), this);
        }

        // Each logout_player_* flag adds exactly one listener. A false or missing flag leaves that
        // listener unregistered for the rest of this run.
        if (Config.Get().getBoolean("logout_player_move_restrict")) {
            getServer().getPluginManager().registerEvents(new OnMoveRestrict(), this);
        }

        if (Config.Get().getBoolean("logout_player_block_break_restrict")) {
            getServer().getPluginManager().registerEvents(new OnBlockBreakRestrict(), this);
        }

        if (Config.Get().getBoolean("logout_player_command_restrict")) {
            getServer().getPluginManager().registerEvents(new OnCommandRestrict(), this);
        }

        if (Config.Get().getBoolean("logout_player_invulnerable")) {
            getServer().getPluginManager().registerEvents(new OnPlayerDamage(), this);
        }

        if (Config.Get().getBoolean("logout_player_itemdrop_restrict")) {
            getServer().getPluginManager().registerEvents(new OnItemDropRestrict(), this);
        }

        if (Config.Get().getBoolean("logout_player_chest_open_restrict")) {
            getServer().getPluginManager().registerEvents(new OnChestOpenRestrict(), this);
        }

        if (Config.Get().getBoolean("logout_player_chat_restrict")) {
            getServer().getPluginManager().registerEvents(new OnChatRestrict(), this);
        }

        System.out.println("[CraftBukkitLogin] Author: Jane Doe");
        System.out.println("[CraftBukkitLogin] Version: 1.7 for Minecraft version: 1.15 - 1.20.*");
        DateFormat dateNowFormat = new SimpleDateFormat("yyyy/MM/dd");
        System.out.println("[CraftBukkitLogin] Release date: " + dateNowFormat.format(new Date()));
    }

    /**
     * Only logs. Nothing is saved here, so the entries in LoggedPlayers are not kept past
     * shutdown.
     */
    @Override
    public void onDisable() {
        System.out.println("[CraftBukkitLogin] --Exiting--");
        System.out.println("[CraftBukkitLogin] Plugin exit.");
    }

    // Always returns true: each command answers by itself.
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only players are served. command.getName() returns the registered command name even when
        // an alias was typed, so aliases land in the same case.
        if (sender instanceof Player) {
            Player player = (Player)sender;

            switch(command.getName()) {
                
                // Usage: login <password>. Only args[0] is used and any extra arguments are
                // ignored.
                case "login":
                    if (args.length > 0) {
                        boolean Registered = false;
                        // Reloaded first, so accounts added or edited on disk since the last save
                        // are seen.
                        Users.Reload();
                        ArrayList<ArrayList<String>> registeredPlayers = (ArrayList<ArrayList<String>>)Users.Get().getList("users", new ArrayList<ArrayList<String>>());

                        // The player is dismounted before any password check, so a failed or
                        // unregistered attempt also leaves the vehicle.
                        if (player.isInsideVehicle()) {
                            Entity mount = player.getVehicle();
                            mount.eject();
                        }
                        
                        // The first row that matches by display name or by UUID decides the
                        // outcome. The loop breaks there whether or not the password fits, so a
                        // later row for the same player is never tried.
                        for (int i = 0; i < registeredPlayers.size(); i++) {
                            PlayerData data = new PlayerData(registeredPlayers.get(i));
                            // Matching on the UUID as well means a player whose display name no
                            // longer equals the stored name still reaches the account.
                            if (data.playerName.equals(player.getDisplayName()) || data.UUID.equals(player.getUniqueId().toString())) {
                                Registered = true;
                                if (data.password.equals(args[0])) {

                                    // The guard keeps a repeated login from adding a second entry
                                    // for the same player; the logout branch removes only one
                                    // entry.
                                    if (!Authenticate.PlayerIsLogged(data)) {
                                        LoggedPlayers.add(data);
                                    }
                                    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                    // Column 4, the fifth string of the stored row, is overwritten
                                    // with the current date as yyyy/MM/dd. The whole list is then
                                    // written back under users.
                                    registeredPlayers.get(i).set(4, dateFormat.format(new Date()));
                                    Users.Get().set("users", registeredPlayers);
                                    Users.Save();

                                    // The player is returned to their saved position only while a
                                    // logout spawn is configured, because only then does logout
                                    // save that position and move them away.
                                    if (Config.Get().getLocation("logout_player_spawn") != null) {
                                        Locations.Reload();
                                        ArrayList<ArrayList<Object>> VisitedPlayers = (ArrayList<ArrayList<Object>>)Locations.Get().getList("locations", new ArrayList<ArrayList<Object>>());
                                        for (int j = 0; j < VisitedPlayers.size(); j++) {
                                            PlayerLocation Loc = new PlayerLocation(VisitedPlayers.get(j));
                                            // Rows are matched by display name only, and the first
                                            // match is used.
                                            if (Loc.playerName.equals(player.getDisplayName())) {
                                                // Pitch and yaw are rounded through text, to six and
                                                // five decimals, before becoming floats. For
                                                // example, a yaw of 91.1234567 becomes the string
                                                // 91.12346 and then 91.12346f. Locale.US keeps the
                                                // decimal separator a dot; Double.valueOf would
                                                // reject a comma-formatted string.
                                                Double pitch = Double.valueOf(String.format(Locale.US, "%1$.6f", Loc.locPitch));
                                                Double yaw = Double.valueOf(String.format(Locale.US, "%1$.5f", Loc.locYaw));
                                                // Bukkit's Location constructor takes yaw before
                                                // pitch, which is the order used here.
                                                player.teleport(new Location(Bukkit.getServer().getWorld(Loc.locWorld), Loc.locX, Loc.locY, Loc.locZ, yaw.floatValue(), pitch.floatValue()));
                                                break;
                                            }
                                        }
                                    }

                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', Language.Get().getString("success_login")));

                                } else {
                                    // On a wrong password the player stays out of LoggedPlayers
                                    // and nothing is saved. The break below still ends the search.
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', Language.Get().getString("bad_login")));
                                }
                                break;
                            }
                        }
                        // Reached only when no row matched by name or by UUID.
                        if (!Registered) {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("missing_register")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                    }
                    break;

                // Usage: register <password> <password>. This needs register_allow and the
                // craftbukkitlogin.register permission, and the two arguments must be equal. Too
                // few arguments, a mismatch and an already registered player all get the same
                // bad_command reply. Registering does not add the player to LoggedPlayers, so a
                // login is still needed afterwards.
                case "register":
                    if (Config.Get().getBoolean("register_allow")) {
                        if (player.hasPermission("craftbukkitlogin.register")) {
                            if (args.length > 0) {
                                boolean error = false;

                                // A single argument counts as an error and gets the same reply as
                                // no arguments.
                                if (args.length < 2) {
                                    error = true;
                                }

                                if (!error) {
                                    if (args[0].equals(args[1])) {
                                        // Builds a PlayerData from the live player;
                                        // Authenticate.PlayerIsRegistered decides whether an
                                        // account already exists for it.
                                        PlayerData newData = new PlayerData(player);

                                        if (!Authenticate.PlayerIsRegistered(newData)) {
                                            newData.password = args[0];
                                            
                                            // Reloaded just before appending, so the new row joins
                                            // the current file contents rather than a copy held in
                                            // memory since an earlier read.
                                            Users.Reload();
                                            ArrayList<ArrayList<String>> registeredPlayers = (ArrayList<ArrayList<String>>)Users.Get().getList("users", new ArrayList<ArrayList<String>>());
                                            registeredPlayers.add(newData.GetArrayData());
                                            Users.Get().set("users", registeredPlayers);
                                            Users.Save();

                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                                        Language.Get().getString("success_register")));

                                        } else {
                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                                        }
                                    } else {
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                        Language.Get().getString("bad_command")));
                                    }
                                } else {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                    Language.Get().getString("bad_command")));
                                }
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                Language.Get().getString("bad_command")));
                            }
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("missing_permission")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                    }
                    break;

                // Usage: registercode <code> <password> <password>. The code must appear in
                // codes.yml. On success it is consumed and kept as the account's regCode.
                case "registercode":
                    if (Config.Get().getBoolean("register_code")) {
                        if (player.hasPermission("craftbukkitlogin.registercode")) {
                            if (args.length > 0) {
                                boolean error = false;

                                // Fewer than three arguments share the bad_command reply with the
                                // no-argument case.
                                if (args.length < 3) {
                                    error = true;
                                }

                                if (!error) {
                                    Codes.Reload();
                                    ArrayList<String> codesList = (ArrayList<String>)Codes.Get().getList("codes", new ArrayList<String>());

                                    int code_index = -1;
                                    String refCode = "";
                                    // There is no break, so with duplicate entries the last match
                                    // wins. Only that one copy is removed below, and another copy
                                    // of the same code stays usable.
                                    for (int i = 0; i < codesList.size(); i++) {
                                        if (codesList.get(i).equals(args[0])) {
                                            code_index = i;
                                            refCode = codesList.get(i);
                                        }
                                    }

                                    // An unknown code is reported as bad_code before the passwords
                                    // are compared.
                                    if (code_index >= 0) {
                                        if (args[1].equals(args[2])) {
                                            PlayerData newData = new PlayerData(player);

                                            if (!Authenticate.PlayerIsRegistered(newData)) {
                                                newData.password = args[1];
                                                newData.regCode = refCode;

                                                // The code is removed and codes.yml saved before the
                                                // account row is written. A password mismatch or an
                                                // existing account leaves the code in the list.
                                                codesList.remove(code_index);
                                                Codes.Get().set("codes", codesList);
                                                Codes.Save();
                                            
                                                Users.Reload();
                                                ArrayList<ArrayList<String>> registeredPlayers = (ArrayList<ArrayList<String>>)Users.Get().getList("users", new ArrayList<ArrayList<String>>());
                                                registeredPlayers.add(newData.GetArrayData());
                                                Users.Get().set("users", registeredPlayers);
                                                Users.Save();

                                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                                            Language.Get().getString("success_register")));

                                            } else {
                                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                                Language.Get().getString("bad_command")));
                                            }
                                        } else {
                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                                        }
                                    } else {
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                        Language.Get().getString("bad_code")));
                                    }
                                } else {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                    Language.Get().getString("bad_command")));
                                }
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                Language.Get().getString("bad_command")));
                            }
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                        Language.Get().getString("missing_permission")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                    }
                    break;

                // Usage: registerpass <globalpass> <password> <password>. A wrong pass gets
                // bad_pass. Unlike a referral code, the global pass is not removed on use, so any
                // number of players can register with it.
                case "registerpass":
                    if (Config.Get().getBoolean("register_pass")) {
                        if (player.hasPermission("craftbukkitlogin.registerpass")) {
                            if (args.length > 0) {
                                boolean error = false;

                                if (args.length < 3) {
                                    error = true;
                                }

                                if (!error) {
                                    // Reloading config.yml first means a global_pass edited on
                                    // disk is honoured without restarting the server.
                                    Config.Reload();
                                    if (args[0].equals(Config.Get().get("global_pass").toString())) {
                                        if (args[1].equals(args[2])) {
                                            PlayerData newData = new PlayerData(player);

                                            if (!Authenticate.PlayerIsRegistered(newData)) {
                                                newData.password = args[1];
                                                // Records the global pass that was in force when
                                                // this account registered.
                                                newData.regCode = Config.Get().get("global_pass").toString();
                                            
                                                Users.Reload();
                                                ArrayList<ArrayList<String>> registeredPlayers = (ArrayList<ArrayList<String>>)Users.Get().getList("users", new ArrayList<ArrayList<String>>());
                                                registeredPlayers.add(newData.GetArrayData());
                                                Users.Get().set("users", registeredPlayers);
                                                Users.Save();

                                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                                            Language.Get().getString("success_register")));

                                            } else {
                                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                                Language.Get().getString("bad_command")));
                                            }
                                        } else {
                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                                        }
                                    } else {
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                        Language.Get().getString("bad_pass")));
                                    }
                                } else {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                    Language.Get().getString("bad_command")));
                                }
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                Language.Get().getString("bad_command")));
                            }
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                        Language.Get().getString("missing_permission")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                    }
                    break;

                // Usage: changepw <old> <new> <new>, with exactly three arguments. The account is
                // found by display name only, unlike login, which also accepts a UUID match.
                case "changepw":
                    if (player.hasPermission("craftbukkitlogin.changepw")) {
                        if (args.length > 0) {
                            if (args.length == 3) {
                                if (args[1].equals(args[2])) {
                                    boolean Registered = false;
                                    Users.Reload();
                                    ArrayList<ArrayList<String>> registeredPlayers = (ArrayList<ArrayList<String>>)Users.Get().getList("users", new ArrayList<ArrayList<String>>());
                                    PlayerData data = null;
                                    int index = -1;
                                    // data holds the last row built. When the loop breaks it is
                                    // the matched row, and it is used only when Registered is
                                    // true.
                                    for (int i = 0; i < registeredPlayers.size(); i++) {
                                        data = new PlayerData(registeredPlayers.get(i));
                                        if (data.playerName.equals(player.getDisplayName())) {
                                            Registered = true;
                                            index = i;
                                            break;
                                        }
                                    }            
                                    if (Registered) {
                                        // The row is taken out of the in-memory list before the
                                        // old password is checked. On a mismatch nothing is saved,
                                        // so the file still holds the row. On success the updated
                                        // row is appended, so the account moves to the end of
                                        // users.yml.
                                        registeredPlayers.remove(index);
                                        if (args[0].equals(data.password)) {
                                            data.password = args[1];
                                            registeredPlayers.add(data.GetArrayData());
                                            Users.Get().set("users", registeredPlayers);
                                            Users.Save();
                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                                                Language.Get().getString("success_changepw")));
                                        } else {
                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                                        }
                                    } else {
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                                Language.Get().getString("missing_register")));
                                    }
                                } else {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                        Language.Get().getString("bad_command")));
                                }
                            } else {
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                    Language.Get().getString("bad_command")));
                            }
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                        Language.Get().getString("bad_command")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                    Language.Get().getString("missing_permission")));
                    }
                    break;

                // This needs allow_pattern and a registered account. A logged-in player is sent to
                // GUI.SetPatternWindow. A logged-out player is sent to GUI.GetPatternWindow, but
                // only when PlayerPattern loaded at least one piece; otherwise they get
                // missing_pattern.
                case "pattern":
                    if (Config.Get().getBoolean("allow_pattern")) {
                        PlayerData playerData = new PlayerData(player);
                        PatternLogin GUI = new PatternLogin();

                        if (Authenticate.PlayerIsRegistered(playerData)) {
                            if (Authenticate.PlayerIsLogged(playerData)) {
                                GUI.SetPatternWindow(player);
                            } else {

                                PlayerPattern playerPattern = new PlayerPattern(player);
                                playerPattern.LoadFromYml();

                                if (playerPattern.pieces.size() > 0) {
                                    GUI.GetPatternWindow(player);    
                                } else {
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                    Language.Get().getString("missing_pattern")));
                                }
                            }
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                            Language.Get().getString("bad_command")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                        Language.Get().getString("bad_command")));
                    }
                    break;

                // Works whether or not the player is logged in. The session entry is removed only
                // if present, and only a player who had one gets the logout message. The position
                // save and the teleport to the logout spawn run either way.
                case "logout": {
                    PlayerData data = new PlayerData(player);
                    // The mount is emptied before the teleport further down, so the player is
                    // moved on their own.
                    if (player.isInsideVehicle()) {
                        Entity mount = player.getVehicle();
                        mount.eject();
                    }
                
                    int index = -1;
                    for (int i = 0; i < LoggedPlayers.size(); i++) {
                        // Matches on playerName from a PlayerData built from the live player and
                        // removes only the first matching entry.
                        if (LoggedPlayers.get(i).playerName.equals(data.playerName)) {
                            index = i;
                            break;
                        }
                    }

                    if (index >= 0) {
                        LoggedPlayers.remove(index);
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                        Language.Get().getString("logout")));
                    }

                    // Runs only with a logout spawn set. The current position is stored so a later
                    // login can return the player there, and then the player is moved to the
                    // spawn.
                    if (Config.Get().getLocation("logout_player_spawn") != null) {
                        Locations.Reload();
                        Location playerLocation = player.getLocation();
                        ArrayList<ArrayList<Object>> VisitedPlayers = (ArrayList<ArrayList<Object>>)Locations.Get().getList("locations", new ArrayList<ArrayList<Object>>());
                        int locIndex = -1;
                        PlayerLocation locPlayer = null;
                        // Only an existing row for this display name is updated; the old row is
                        // removed and the new one appended at the end. A player without a row gets
                        // none added here, so a later login finds nothing to return them to.
                        for (int i = 0; i < VisitedPlayers.size(); i++) {
                            locPlayer = new PlayerLocation(VisitedPlayers.get(i));    
                            if (locPlayer.playerName.equals(player.getDisplayName())) {
                                locPlayer.locWorld = playerLocation.getWorld().getName();
                                locPlayer.locX = playerLocation.getX();
                                locPlayer.locY = playerLocation.getY();
                                locPlayer.locZ = playerLocation.getZ();
                                locPlayer.locPitch = playerLocation.getPitch();
                                locPlayer.locYaw =  playerLocation.getYaw();
                                locIndex = i;
                                break;
                            }
                        }
                        if (locIndex > -1) {
                            VisitedPlayers.remove(locIndex);
                            VisitedPlayers.add(locPlayer.GetArrayData());
                            Locations.Get().set("locations", VisitedPlayers);
                            Locations.Save();
                        }

                        Location locationSpawn = Config.Get().getLocation("logout_player_spawn");
                        if (locationSpawn != null) {
                            player.teleport(locationSpawn);
                        }
                    }

                    break;
                }
                    
                case "cbl":
                    // Every cbl subcommand sits behind the craftbukkitlogin.admin permission, and
                    // a missing first argument gets bad_command.
                    if (player.hasPermission("craftbukkitlogin.admin")) {
                        if (args.length > 0) {
                            switch (args[0]) {

                                // The braces keep registeredPlayers local, because the registered
                                // case below declares the same name in this switch.
                                case "admin": {
                                    // 45 slots make five rows of nine. The items below sit in
                                    // slots 0, 9, 18, 27 and 36, the first column of each row.
                                    Inventory adminGui = Bukkit.createInventory(player, 45, "Main Menu @001");
                                    
                                    ItemStack loggedPlayers = new ItemStack(Material.BOOK);
                                    ItemMeta loggedMeta = loggedPlayers.getItemMeta();
                                    loggedMeta.setDisplayName("Logged players");
                                    loggedPlayers.setItemMeta(loggedMeta);

                                    ItemStack registeredPlayers = new ItemStack(Material.WRITABLE_BOOK);
                                    ItemMeta registeredMeta = registeredPlayers.getItemMeta();
                                    registeredMeta.setDisplayName("Registered players");
                                    registeredPlayers.setItemMeta(registeredMeta);

                                    ItemStack codeList = new ItemStack(Material.ENCHANTED_BOOK);
                                    ItemMeta codeListMeta = codeList.getItemMeta();
                                    // Only this entry gets an explicit color prefix; the other
                                    // names use the client's default item-name styling.
                                    codeListMeta.setDisplayName(ChatColor.WHITE + "Referral code list");
                                    codeList.setItemMeta(codeListMeta);

                                    ItemStack codeGenerate = new ItemStack(Material.NAME_TAG);
                                    ItemMeta codeMeta = codeGenerate.getItemMeta();
                                    codeMeta.setDisplayName("Referral code generator");
                                    codeGenerate.setItemMeta(codeMeta);

                                    ItemStack setSpawnPoint = new ItemStack(Material.ENDER_PEARL);
                                    ItemMeta spawnPointMeta = codeGenerate.getItemMeta();
                                    spawnPointMeta.setDisplayName("Create login spawn");
                                    setSpawnPoint.setItemMeta(spawnPointMeta);

                                    adminGui.setItem(0, loggedPlayers);
                                    adminGui.setItem(9, registeredPlayers);
                                    adminGui.setItem(18, codeList);
                                    adminGui.setItem(27, codeGenerate);
                                    adminGui.setItem(36, setSpawnPoint);

                                    player.openInventory(adminGui);

                                    break;
                                }

                                // Prints the name and lastLogin of each in-memory session as
                                // yyyy/MM/dd. The list comes from LoggedPlayers, not from
                                // users.yml, so it is empty right after enable.
                                case "logged":
                                    player.sendMessage("List:");
                                    for (int i = 0; i < LoggedPlayers.size(); i++) {
                                        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                        player.sendMessage("- " + LoggedPlayers.get(i).playerName + "/" + dateFormat.format(LoggedPlayers.get(i).lastLogin));
                                    }
                                    break;

                                // Reads users.yml fresh and prints each account's name with its
                                // registerDate as yyyy/MM/dd.
                                case "registered": {
                                    Users.Reload();
                                    ArrayList<ArrayList<String>> registeredPlayers = (ArrayList<ArrayList<String>>)Users.Get().getList("users", new ArrayList<ArrayList<String>>());
                                    player.sendMessage("List:");
                                    for (int i = 0; i < registeredPlayers.size(); i++) {
                                        PlayerData data = new PlayerData(registeredPlayers.get(i));
                                        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                                        player.sendMessage("- " + data.playerName + "/" + dateFormat.format(data.registerDate));
                                    }
                                    break;
                                }
            
                                case "codes":
                                    // Reloaded so codes added on disk, and codes removed by
                                    // registercode, both show up.
                                    Codes.Reload();
                                    ArrayList<String> CodesList = (ArrayList<String>)Codes.Get().getList("codes", new ArrayList<String>());
                                    player.sendMessage("List:");
                                    for (int i = 0; i < CodesList.size(); i++) {
                                        player.sendMessage("- " + CodesList.get(i));
                                    }
                                    break;

                                // Stores the admin's current position under logout_player_spawn.
                                // Bukkit serializes a Location into the YAML, and getLocation
                                // reads it back in login and logout, which from then on save
                                // positions and teleport players.
                                case "createloginspawn":
                                    Location spawn = player.getLocation();
                                    Config.Get().set("logout_player_spawn", spawn);
                                    Config.Save();
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                        Language.Get().getString("create_logout_spawn")));
                                    break;

                                // Any other first argument gets bad_command.
                                default:
                                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                                    break;
                            }
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                            Language.Get().getString("bad_command")));
                        }
                    } else {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', 
                                    Language.Get().getString("missing_permission")));
                    }
                    break;
            }
        } else {
            // Console and other non-player senders get only this line on standard output; nothing
            // is sent back to the sender itself.
            System.out.println("[CraftBukkitLogin] This command is not allowed in console.");
        }

        return true;
    }
}
