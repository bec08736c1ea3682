package com.torlelin.clientgen;

import static org.junit.jupiter.api.Assertions.assertTrue;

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

	/**
	 * Synchronized so that test classes running at the same time still trigger only one
	 * generation. The folder is not removed afterwards.
	 */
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

	/** The generated text stands after the template's part before it and ahead of the part after it. */
	public static void assertInside(String text, String before, String generated, String after) {
		// A missing before gives -1, which indexOf treats as 0, so only the start >= 0 check
		// rejects it.
		int start = text.indexOf(before);
		int at = text.indexOf(generated, start);
		assertTrue(start >= 0 && at > start, generated);
		// after must begin strictly after generated begins; because the search starts at at, it
		// may lie inside the generated text.
		assertTrue(text.indexOf(after, at) > at, after);
	}
}
