package com.privavex.smartwhiskyn;

import com.privavex.smartwhiskyn.util.BonaLocalDBUtil;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The app keeps one database file at a fixed path and one process-wide BonaLocalDBUtil, so each
 * test starts from a deleted file and a cleared instance.
 */
public class TestDb {
	public static void reset() throws Exception {
		new File(Config.folderPath + Config.dbName).delete();
		Field instance = BonaLocalDBUtil.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
