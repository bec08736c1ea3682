/*
 * Checks the JavaScript, Perl, Python and Ruby generators in two ways. The first four tests read
 * files from the one shared generation run in GeneratedClients and look for generated method text
 * between fixed parts of each template. The rest pass hand-built Method objects straight to each
 * generator's getMethodString and match the returned text. Those direct tests need no generation
 * run and make a new generator each time.
 */
package com.torlelin.clientgen;

import static com.torlelin.clientgen.GeneratedClients.assertInside;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.clientgen.javascript.JavascriptClientGenerator;
import com.torlelin.clientgen.perl.PerlClientGenerator;
import com.torlelin.clientgen.python.PythonClientGenerator;
import com.torlelin.clientgen.ruby.RubyClientGenerator;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The JavaScript, Perl, Python and Ruby clients: the files the start writes, then the generators'
 * rules.
 */
public class ScriptClientGeneratorsTest {

	@Test
	public void writesJavascriptClient() throws Exception {
		// Whichever test reads first starts the single MethodHandlersManager.main run, and every
		// later read uses the same folder.
		String js = GeneratedClients.read("javascript/Client.js");
		// The generated function must fall inside the module wrapper. The zone === undefined check
		// shows that a defaulted leading argument gets its value inside the body, not in the
		// signature.
		assertInside(js, "module.exports = (function () {", "\t\tfunction clickElement(zone, element, index, clickcount, callback) {\n"
				+ "\t\t\tif (zone === undefined) \n\t\t\t\tzone = \"NATIVE\";\n", "})();");
		// getText must come after the template's setDebug helper and before the returned object
		// literal, so generated functions sit between the helpers and the export list.
		assertInside(js, "function setDebug(on)", "return execute(\"getText\", [zone], \"text\", callback);", "\treturn {");
	}

	@Test
	public void javascriptModuleReturnsExactlyTheFunctionsWritten() throws Exception {
		String js = GeneratedClients.read("javascript/Client.js");
		Set<String> defined = new TreeSet<String>();
		// Matches every "function name(" in the file, so template helpers count as well as
		// generated methods.
		for(Matcher m = Pattern.compile("function (\\w+)\\(").matcher(js); m.find();){
			defined.add(m.group(1));
		}
		Set<String> returned = new TreeSet<String>();
		// The \1 back-reference accepts only export lines where key and value are the same name,
		// such as "\n\t\tclickElement: clickElement".
		for(Matcher m = Pattern.compile("\n\t\t(\\w+): \\1").matcher(js); m.find();){
			returned.add(m.group(1));
		}
		// Each declared function must be exported, and each export must be declared.
		assertEquals(defined, returned);
		// Without this line, two empty sets would also pass the equality check. The line also
		// requires that internalReset is absent.
		assertTrue(defined.contains("clickElement") && !defined.contains("internalReset"));
	}

	@Test
	public void writesPerlClient() throws Exception {
		String pm = GeneratedClients.read("perl/ExperitestClient.pm");
		// The Perl sub wraps its argument in RPC::XML::string, reads the 'text' key of the
		// response, and must end before the module's closing "1;".
		assertInside(pm, "package ExperitestClient;", "sub getText() {\n    my ($self, $zone) = @_;\n"
				+ "    my $response = $self->execute(\"getText\", RPC::XML::string->new($zone));\n"
				+ "    return $response->{'text'};\n}", "\n1;\n");
		// An argument named filter is sent as an RPC::XML::struct.
		assertTrue(pm.contains("RPC::XML::struct->new($filter)"));
	}

	@Test
	public void writesPythonClient() throws Exception {
		String py = GeneratedClients.read("python/ExperitestClient.py");
		assertInside(py, "class Client:", "    def getText(self, zone):", "        return self.execute(\"getText\", zone).get(\"text\")");
		// getVersion returns the VERSION string given to main, which shows the version argument
		// reaching the template.
		assertInside(py, "    def execute(self, name, *args):", "    def getVersion(self): return \"" + GeneratedClients.VERSION + "\"", "def sleep(self, time):");
	}

	@Test
	public void writesRubyClient() throws Exception {
		String rb = GeneratedClients.read("ruby/Client.rb");
		assertInside(rb, "class Client", "        def getText(zone)\n            return execute(\"getText\", zone)[\"text\"]\n        end\n", "\nend\n");
		// zone and element have no defaults, while index and clickcount keep 0 and 1.
		assertTrue(rb.contains("def clickElement(zone, element, index=0, clickcount=1)"));
	}

	/**
	 * A boolean result under the key "found", with throwsOnFail set, shared by the Perl and Python
	 * tests.
	 */
	private static Method throwingWithValue() {
		Method m = new Method("waitForElement", VarType.BOOL);
		m.setRetKey("found");
		m.setThrowsOnFail(true);
		return m;
	}

	@Test
	public void perlDiesOnFailBeforeReturningTheValue() {
		// The die check runs only when isDieOnFail is true and 'errorMassage' is defined. It comes
		// before the value is returned.
		assertTrue(new PerlClientGenerator().getMethodString(throwingWithValue()).contains(
				"    my $response = $self->execute(\"waitForElement\");\n    if ($self->isDieOnFail()) {\n"
				+ "        if (defined $response->{'errorMassage'}) {\n            die $response->{'errorMassage'};\n        }\n    }\n"
				+ "    return $response->{'found'};\n}"));
	}

	@Test
	public void perlDiesOnFailBeforeReturningTheStringArray() {
		Method m = new Method("getPickerValues", VarType.STRING_ARRAY);
		m.setRetKey("textArray");
		m.setThrowsOnFail(true);
		// The "|| []" makes a missing textArray key dereference to an empty list instead of undef.
		assertTrue(new PerlClientGenerator().getMethodString(m).contains(
				"            die $response->{'errorMassage'};\n        }\n    }\n"
				+ "    my @textArray=@{$response->{'textArray'} || []};\n    return @textArray;\n}"));
	}

	@Test
	public void pythonRaisesOnFailBeforeReturningTheValue() {
		// The raise check runs only when isThrowExceptionOnFail is true and "errorMassage" is
		// non-empty. It comes before "found" is read.
		assertTrue(new PythonClientGenerator().getMethodString(throwingWithValue()).contains(
				"        resultMap = self.execute(\"waitForElement\")\n        if (self.isThrowExceptionOnFail()):\n"
				+ "                if (resultMap.get(\"errorMassage\")):\n"
				+ "                        raise Exception(resultMap.get(\"errorMassage\"))\n"
				+ "        return resultMap.get(\"found\")\n"));
	}

	/**
	 * a has a default but comes before b, which has none. Only c, d and e are trailing defaulted
	 * arguments.
	 */
	private static Method withArguments() {
		Method m = new Method("find", VarType.VOID);
		m.addArg(VarType.INT, "a", false, "1");
		m.addArg(VarType.STRING, "b");
		m.addArg(VarType.BOOL, "c", false, "true");
		m.addArg(VarType.STRING, "d", false, "x");
		m.addArg(VarType.MAP, "e", false, "{}");
		return m;
	}

	@Test
	public void keepsDefaultsOnlyOnTheTrailingArguments() {
		Method m = withArguments();
		// a loses its "1" default because b has none. BOOL "true" becomes Python True, the string
		// gets quotes, and "{}" stays a dict literal.
		assertTrue(new PythonClientGenerator().getMethodString(m).startsWith("    def find(self, a, b, c=True, d=\"x\", e={}):"));
		// Ruby prints the same layout but writes the map default as Hash.new.
		assertTrue(new RubyClientGenerator().getMethodString(m).startsWith("        def find(a, b, c=true, d=\"x\", e= Hash.new)\n"));
	}

	@Test
	public void perlQuotesStringDefaultsAndWritesBooleansAsNumbers() {
		Method m = withArguments();
		m.addArg(VarType.BOOL, "f", false, "FALSE");
		String sub = new PerlClientGenerator().getMethodString(m);
		// Perl assigns defaults in the sub body, so a keeps its default even though b has none.
		assertTrue(sub.contains("$a = 1;"));
		assertTrue(sub.contains("$c = 1;"));
		assertTrue(sub.contains("$d = \"x\";"));
		assertTrue(sub.contains("$e = \"{}\";"));
		// BOOL defaults become 1 and 0 whatever their case: "true" gives $c = 1 and "FALSE" gives
		// $f = 0.
		assertTrue(sub.contains("$f = 0;"));
		// Each argument is wrapped by its type. Even though e's default is written as the string
		// "{}", e is sent as a struct.
		assertTrue(sub.contains("RPC::XML::boolean->new($c), RPC::XML::string->new($d), RPC::XML::struct->new($e)"));
	}

	@Test
	public void scriptMethodNamesTheFunctionWhileTheWireNameStays() {
		Method m = new Method("click", VarType.VOID);
		// scriptMethod renames the client function, while execute still sends the wire name
		// "click".
		m.extraPropMap.put("scriptMethod", "tap");
		String js = new JavascriptClientGenerator().getMethodString(m);
		// A void method with no arguments passes an empty array and a null result key, and the
		// callback is still added.
		assertTrue(js.contains("function tap(callback)") && js.contains("execute(\"click\", [], null, callback);"));
		String perl = new PerlClientGenerator().getMethodString(m);
		assertTrue(perl.contains("sub tap() {") && perl.contains("$self->execute(\"click\");"));
		String python = new PythonClientGenerator().getMethodString(m);
		assertTrue(python.contains("def tap(self):") && python.contains("self.execute(\"click\")"));
		String ruby = new RubyClientGenerator().getMethodString(m);
		assertTrue(ruby.contains("def tap()") && ruby.contains("execute(\"click\")"));
	}
}
