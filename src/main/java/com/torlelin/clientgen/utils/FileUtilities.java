package com.torlelin.clientgen.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class FileUtilities {

	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String read(InputStream in) throws IOException {
		// The try block takes ownership of the caller's stream, so it is closed even when the
		// transfer fails part way.
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			stream.transferTo(bytes);
			return bytes.toString(StandardCharsets.UTF_8);
		}
	}

	/**
	 * Writes the text as UTF-8, replacing what the file held.
	 */
	public static void write(File file, String text) throws IOException {
		// FileOutputStream truncates an existing file and creates a missing one.
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * A missing file throws FileNotFoundException, which callers catch.
	 */
	public static Document parseXmlFile(String path, boolean validating) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validating);
		try (InputStream in = new FileInputStream(path)) {
			// Passing the file URI as system id lets relative references in the document, such as
			// a DTD, resolve against the file's own folder.
			return factory.newDocumentBuilder().parse(in, new File(path).toURI().toString());
		}
	}
}
