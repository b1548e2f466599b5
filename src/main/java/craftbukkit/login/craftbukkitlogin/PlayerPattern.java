/*
 * Stores a player's pattern as a three-element entry (name, maxClick, list of piece strings) under
 * the "pattern" key of the shared Patterns file. SaveToYml reloads the file, then overwrites the
 * click count and pieces of every entry with the same name. If none matched, it appends a new
 * entry, then writes the whole list back. LoadFromYml reloads and copies only the first matching
 * entry. Both reload before reading so they work on the file's current contents.
 */
package craftbukkit.login.craftbukkitlogin;

import java.util.ArrayList;

import org.bukkit.entity.Player;

public class PlayerPattern {

    public String playerName;
    public int maxClick;
    public ArrayList<String> pieces;

    public PlayerPattern(Player _player) {
        // Entries are keyed by the account name from getName.
        this.playerName = _player.getName();
        this.maxClick = 0;
        this.pieces = new ArrayList<String>();
    }

    public void SaveToYml(){
        CraftBukkitLogin.Patterns.Reload();
        ArrayList<ArrayList<Object>> PatternList =
                (ArrayList<ArrayList<Object>>) CraftBukkitLogin.Patterns.Get().getList("pattern", new ArrayList<ArrayList<Object>>());
        // Stays true only when no stored entry matched the name, which triggers the append below.
        boolean row = true;
            for(ArrayList<Object> pat: PatternList){
                if (pat.get(0).toString().equals(this.playerName)){
                    pat.set(1, this.maxClick);
                    pat.set(2, this.pieces);
                    row = false;
                }
            }
            if (row){
                PatternList.add(this.GetArrayData());
            }
        CraftBukkitLogin.Patterns.Get().set("pattern", PatternList);
        CraftBukkitLogin.Patterns.Save();
    }

    public void LoadFromYml(){
        CraftBukkitLogin.Patterns.Reload();
        ArrayList<ArrayList<Object>> PatternList =
                (ArrayList<ArrayList<Object>>) CraftBukkitLogin.Patterns.Get().getList("pattern", new ArrayList<ArrayList<Object>>());
        for (ArrayList<Object> Obj: PatternList) {
            // If no entry matches, this object keeps its current values.
            if (Obj.get(0).toString().equals(this.playerName)){
                this.LoadArrayData(Obj);
                break;
            }
        }
    }

    /**
     * A list whose length is not three leaves playerName and pieces null and maxClick at 0.
     */
    public PlayerPattern(ArrayList<Object> List){
        LoadArrayData(List);
    }

    public ArrayList<Object> GetArrayData() {
        ArrayList<Object> List = new ArrayList<Object>();
        List.add(this.playerName);
        List.add(this.maxClick);
        List.add(this.pieces);
        return List;
    }

    public void LoadArrayData(ArrayList<Object> List){
        if (List.size() == 3){
            this.playerName = List.get(0).toString();
            // Parsing through toString accepts either a stored Integer or a numeric string. A
            // non-numeric value throws NumberFormatException.
            this.maxClick = Integer.parseInt(List.get(1).toString());
            this.pieces = (ArrayList<String>) List.get(2);
        }
    }
}
