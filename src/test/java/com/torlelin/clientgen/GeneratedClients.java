package com.torlelin.clientgen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Runs MethodHandlersManager.main once, from the repository root's settings, into a temporary
 * clients folder; main keeps its handlers in a static list, so the tests share this one run.
 */
public class GeneratedClients {

	public static final String VERSION = "7.1";
	public static final String BUILD = "42";
	private static File dir;

	public static synchronized File dir() throws IOException {
		if(dir == null){
			dir = Files.createTempDirectory("clients").toFile();
			MethodHandlersManager.main(new String[] { dir.getPath(), VERSION, BUILD });
		}
		return dir;
	}

	public static String read(String relPath) throws IOException {
		return Files.readString(new File(dir(), relPath).toPath());
	}
}
