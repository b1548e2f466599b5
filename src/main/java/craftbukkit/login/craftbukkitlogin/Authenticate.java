/*
 * Answers two yes/no questions by player name: whether the player is in the in-memory logged-in
 * list, and whether the player has an entry under the "users" key of users.yml. Each check scans
 * its list in order and stops at the first matching name.
 */
package craftbukkit.login.craftbukkitlogin;

import craftbukkit.login.craftbukkitlogin.files.YmlFile;

import java.util.ArrayList;

public class Authenticate {

    public static boolean PlayerIsLogged(PlayerData data){
        boolean isLogged = false;
            for (int i = 0; i < CraftBukkitLogin.LoggedPlayers.size(); i++)
                if (CraftBukkitLogin.LoggedPlayers.get(i).playerName.equals(data.playerName)) {
                    isLogged = true;
                    break;

        }
        return isLogged;
    }

    public static boolean PlayerIsRegistered(PlayerData data) {
        boolean isRegistered = false;
        YmlFile Users = new YmlFile("users.yml");
        // A missing "users" key yields the empty default list, so the method returns false. Each
        // entry is a six-string list decoded by PlayerData.
        ArrayList<ArrayList<String>> registeredPlayers =
                (ArrayList<ArrayList<String>>) Users.Get().getList("users", new ArrayList<ArrayList<String>>());
        for (int i = 0; i < registeredPlayers.size(); i++) {
            PlayerData UserData = new PlayerData(registeredPlayers.get(i));
            if (UserData.playerName.equals(data.playerName)) {
                isRegistered = true;
                break;
            }

        }
        return isRegistered;
    }

}
