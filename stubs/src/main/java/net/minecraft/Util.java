// Stand-in for Minecraft's Util: the platform, whose openFile prints the folder it would open (there is no file
// manager here).
package net.minecraft;

import java.io.File;

public class Util {
    /** getPlatform */
    public static OS m_137581_() { return OS.LINUX; }

    public enum OS {
        LINUX;

        /** openFile */
        public void m_137644_(File file) { System.out.println("[open] " + file.getAbsolutePath()); }
    }
}
