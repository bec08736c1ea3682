/*
 * Calls JavaClientGenerator and JavaClientWrapperGenerator directly on Methods that carry a
 * "version" property. The tests check throws clauses, where the failure cause is checked,
 * deprecation marks, and how results are converted to return types.
 */
package com.torlelin.clientgen.java;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.clientgen.Method;
import com.torlelin.clientgen.VarType;

import org.junit.jupiter.api.Test;

public class JavaClientGeneratorTest {

	private static Method method(String name, VarType retType, String version) {
		Method m = new Method(name, retType);
		m.extraPropMap.put("version", version);
		return m;
	}

	@Test
	public void throwsOnFailChecksTheCauseOnlyWhenSet() {
		Method m = method("click", VarType.VOID, "2");
		m.addArg(VarType.STRING, "zone");
		String plain = new JavaClientGenerator().getMethodString(m);
		// Without throwsOnFail, the execute result is thrown away and InternalException never
		// appears.
		assertTrue(plain.contains("public void click(String zone){\n\t\texecute(\"click\", zone);\n"));
		assertFalse(plain.contains("InternalException"));

		// The same Method is changed and generated again, so the two outputs differ only by this
		// flag.
		m.setThrowsOnFail(true);
		String throwing = new JavaClientGenerator().getMethodString(m);
		assertTrue(throwing.contains("public void click(String zone) throws InternalException {\n"
				+ "\t\tMap<String, Object> result =  execute(\"click\", zone);\n"
				+ "\t\tif(isThrowExceptionOnFail() && result.containsKey(\"cause\")) {\n"
				+ "\t\t\tthrow (InternalException)result.get(\"cause\");\n"));
		// The wrapper only forwards to client.click, but it must declare the same throws clause.
		assertTrue(new JavaClientWrapperGenerator().getMethodString(m).contains(
				"throws InternalException {\n\t\tclient.click(zone);\n"));
	}

	@Test
	public void throwsTheCauseBeforeReadingTheValue() {
		Method m = method("isFound", VarType.BOOL, "2");
		m.setRetKey("found");
		m.setThrowsOnFail(true);
		// The cause is thrown before the (Boolean) cast. If "found" were missing, unboxing null
		// into boolean would throw NullPointerException instead.
		assertTrue(new JavaClientGenerator().getMethodString(m).contains("Map<String, Object> result =  execute(\"isFound\");\n"
				+ "\t\tif(isThrowExceptionOnFail() && result.containsKey(\"cause\")) {\n"
				+ "\t\t\tthrow (InternalException)result.get(\"cause\");\n\t\t}\n"
				+ "\t\tboolean found = (Boolean)result.get(\"found\");\n\t\treturn found;\n"));
	}

	@Test
	public void marksVersionsBelowTwoAndFlaggedMethodsDeprecated() {
		JavaClientGenerator generator = new JavaClientGenerator();
		assertFalse(generator.getMethodString(method("a", VarType.VOID, "2")).contains("@Deprecated"));
		// Version 1 is marked deprecated and version 2 is not.
		assertTrue(generator.getMethodString(method("a", VarType.VOID, "1")).contains("@Deprecated"));
		Method flagged = method("a", VarType.VOID, "3");
		flagged.extraPropMap.put("deprecated", "TRUE");
		// Version 3 is still marked when "deprecated" is "TRUE". The annotation goes on its own
		// line, directly above the signature.
		assertTrue(generator.getMethodString(flagged).contains("\t@Deprecated\n\tpublic void a("));
	}

	@Test
	public void convertsStringArraysAndCastsOtherResults() {
		Method array = method("getAll", VarType.STRING_ARRAY, "2");
		array.setRetKey("textArray");
		assertTrue(new JavaClientGenerator().getMethodString(array).contains(
				"String[] textArray = toStringArray(result.get(\"textArray\"));\n\t\treturn textArray;"));
		Method count = method("count", VarType.INT, "2");
		count.setRetKey("count");
		assertTrue(new JavaClientGenerator().getMethodString(count).contains(
				"int count = (Integer)result.get(\"count\");"));
	}
}
