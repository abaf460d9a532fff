/* Stand-in for the game server's FileConfiguration (stubs/, not part of the plug-in). */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration() {
        super("");
    }

    public abstract void save(File file) throws IOException;
}
