/*
 * Writes commands to a temporary XML file and points an XmlMethodProvider at it through a provider
 * element whose xml.path holds the file path. The tests then check the Method list that comes
 * back: its order, which commands are dropped, how argument names are turned into identifiers, and
 * which return keys and types apply.
 */
package com.torlelin.clientgen.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torlelin.clientgen.Method;
import com.torlelin.clientgen.VarType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

public class XmlMethodProviderTest {

	private static List<Method> load(String commands) throws Exception {
		File file = File.createTempFile("commands", ".xml");
		Files.writeString(file.toPath(), "<commands>" + commands + "</commands>");
		// loadConfiguration receives only this in-memory element. The commands themselves are read
		// from the file it names.
		String conf = "<provider><xml.path>" + file.getAbsolutePath() + "</xml.path></provider>";
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(conf.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		XmlMethodProvider provider = new XmlMethodProvider();
		provider.loadConfiguration(element);
		// The methods are copied into a list so tests can index them by the provider's order.
		return new ArrayList<Method>(provider.getMethods());
	}

	@Test
	public void sortsByNameThenArgumentCountThenTypesAndSkipsInvalidNames() throws Exception {
		List<Method> methods = load(
				"<command method=\"zoom\"/>"
				+ "<command method=\"click\"><parameters><parameter name=\"x\" type=\"int\"/></parameters></command>"
				+ "<command method=\"get-text\"/>"
				+ "<command><return>string</return></command>"
				+ "<command method=\"Click\"/>"
				+ "<command method=\"click\"><parameters><parameter name=\"zone\" type=\"string\"/></parameters></command>");
		// "get-text" and the command with no method attribute are dropped. "Click" comes before
		// "click", and the two one-argument click methods are ordered STRING zone ahead of INT x.
		assertEquals("[Click [], click [STRING zone], click [INT x], zoom []]", methods.toString());
	}

	@Test
	public void makesArgumentNamesIntoIdentifiers() throws Exception {
		Method m = load("<command method=\"a\"><parameters>"
				+ "<parameter name=\"2nd-arg\" type=\"string\"/><parameter name=\"click count\" type=\"integer\" defaultValue=\"1\"/>"
				+ "</parameters></command>").get(0);
		// Characters other than letters and digits are removed, and a leading digit gets "_":
		// "2nd-arg" becomes _2ndarg and "click count" becomes clickcount. "integer" maps to INT.
		assertEquals("[STRING _2ndarg, INT clickcount]", m.getArguments().toString());
		// The original name is kept under "name" in extraPropertiesMap.
		assertEquals("click count", m.getArguments().get(1).extraPropertiesMap.get("name"));
		assertEquals("1", m.getArguments().get(1).getDefaultValue());
	}

	@Test
	public void givesDefaultReturnKeysAndVoidWithoutReturn() throws Exception {
		List<Method> methods = load(
				"<command method=\"a\"><return>bool</return></command>"
				+ "<command method=\"b\"><return>int</return></command>"
				+ "<command method=\"c\"><return>string</return></command>"
				+ "<command method=\"d\"><return>string_array</return></command>"
				+ "<command method=\"e\"><return>map</return></command>"
				+ "<command method=\"f\" retKey=\"value\"><return>string</return></command>"
				+ "<command method=\"g\" retKey=\"unused\"/>");
		// The methods are sorted a to g, so index i matches each command. Types give the default
		// keys found, count, text and stringArray, while MAP gets none. An explicit retKey takes
		// precedence.
		String[] keys = { "found", "count", "text", "stringArray", null, "value", "unused" };
		for(int i = 0; i < keys.length; i++){
			assertEquals(keys[i], methods.get(i).getRetKey());
		}
		assertEquals(VarType.MAP, methods.get(4).getRetType());
		// Without a return element the type is VOID, yet g keeps its retKey.
		assertEquals(VarType.VOID, methods.get(6).getRetType());
	}
}
