/*
 * Holds one player's account record and converts it to and from the six-string list stored under
 * the "users" key. The order is UUID, name, password, referral code, last login, register date.
 * Both dates go through the "yyyy/MM/dd" pattern, so the time of day is dropped when a record is
 * saved and read back.
 */
package craftbukkit.login.craftbukkitlogin;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.bukkit.entity.Player;

public class PlayerData {

    public String playerName, UUID, password, regCode;
    public Date lastLogin, registerDate;

    /**
     * A new record starts with empty password and code strings, and both dates are set to the
     * moment of creation.
     */
    public PlayerData(Player _player) {
        this.UUID = _player.getUniqueId().toString();
        this.playerName = _player.getDisplayName();
        this.password = "";
        this.regCode = "";
        this.lastLogin = new Date();
        this.registerDate = new Date();
    }

    /**
     * A list whose size is not six leaves every field null.
     */
    public PlayerData(ArrayList<String> List){
        LoadArrayData(List);
    }

    public ArrayList<String> GetArrayData() {
        ArrayList<String> List = new ArrayList<String>();
        List.add(this.UUID);
        List.add(this.playerName);
        List.add(this.password);
        List.add(this.regCode);
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        List.add(dateFormat.format(this.lastLogin));
        List.add(dateFormat.format(this.registerDate));
        return List;
    }

    public void LoadArrayData(ArrayList<String> List){
        // Lists of any other length are ignored, so the fields keep their previous values.
        if (List.size() == 6){
            this.UUID = List.get(0);
            this.playerName = List.get(1);
            this.password = List.get(2);
            this.regCode = List.get(3);
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            // If a date string fails to parse, the stack trace is printed and that date field
            // stays unchanged. The other fields are still loaded.
            try {
                this.lastLogin = dateFormat.parse(List.get(4));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                this.registerDate = dateFormat.parse(List.get(5));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
