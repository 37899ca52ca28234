// Stand-in for JLog's IStorage (com.jiongbull.jlog, served only from JitPack): where the logger writes
// the lines of the levels it was told to keep.
package com.jiongbull.jlog;

import java.io.File;

public interface IStorage {
    /**
     * Keeps one formatted log line.
     *
     * @param logDir the folder that LoggerGlobal.initLogger was given
     * @param level  the level name, e.g. "INFO"
     * @param line   the line, already stamped with time, level and tag
     */
    void write(File logDir, String level, String line);
}
