/*
 * Wraps one YAML file in the CraftBukkitLogin plugin's data folder. It loads the file on
 * construction, exposes the in-memory configuration through Get, writes it back with Save and
 * rereads it from disk with Reload.
 */
package craftbukkit.login.craftbukkitlogin.files;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class YmlFile {
    private File customFile;
    private FileConfiguration customConfig;

    public YmlFile(String fileName){
        customFile = new File(Bukkit.getServer().getPluginManager().getPlugin("CraftBukkitLogin").getDataFolder(), fileName);
        customConfig = YamlConfiguration.loadConfiguration(customFile);
    }

    public File GetFile(){
        return customFile;
    }

    public FileConfiguration Get() {
        return customConfig;
    }

    public void Save() {
        try {
            customConfig.save(customFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reload swaps in a new configuration object, so changes that were not saved are lost.
     */
    public void Reload() {
        customConfig = YamlConfiguration.loadConfiguration(customFile);
    }
}
