/*
 * Checks the C# generator in two ways. It reads Client.cs, IClient.cs and ClientRpc.cs from the
 * shared run, and it calls getMethodString directly. Its boolean argument is false for
 * Client-style naming and true for VBClient-style naming.
 */
package com.torlelin.clientgen.csharp;

import static com.torlelin.clientgen.GeneratedClients.assertInside;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torlelin.clientgen.GeneratedClients;
import com.torlelin.clientgen.Method;
import com.torlelin.clientgen.VarType;

import org.junit.jupiter.api.Test;

public class CSharpClientGeneratorTest {

	@Test
	public void writesClientInterfaceAndProxy() throws Exception {
		String client = GeneratedClients.read("csharp/Client.cs");
		// Client methods are PascalCased. They call the proxy through a Func whose first string
		// parameter is the clientID and whose last type is the object result.
		assertInside(client, "public class Client : ClientBase, IClient", "\t\tpublic virtual string GetText(string zone) \n\t\t{\n"
				+ "\t\t\tDictionary<string, object> result = processResult(new Func<string, string, object>(clientProxy.GetText), clientID, zone);\n"
				+ "\t\t\tstring text = (string)GetValueSafelyFromDictionary(result, \"text\", null);\n", "public class VBClient : ClientBase");
		// VBClient's ClickElement is bound to clientProxy.Click, so the public name and the proxy
		// method differ. The Func types are clientID, zone, element, index and clickcount, then
		// object.
		assertInside(client, "public class VBClient : ClientBase", "\t\tpublic virtual void ClickElement(string zone, string element, int index, int clickcount) \n"
				+ "\t\t{\n\t\t\tDictionary<string, object> result = processResult(new Func<string, string, string, int, int, object>(clientProxy.Click)",
				"public class CsVugenClient : Client");
		assertInside(GeneratedClients.read("csharp/IClient.cs"), "public interface IClient", "\t\tString[] GetAllValues(string zone, string element);\n", "\t}\n}");
		// The RPC proxy prefixes the wire name with "agent." and takes clientID before the
		// method's own arguments.
		assertInside(GeneratedClients.read("csharp/ClientRpc.cs"), "public interface ClientRpc : IXmlRpcProxy",
				"\t\t[XmlRpcMethod(\"agent.getText\")]\n\t\tobject GetText(string clientID, string zone);\n", "\t}\n}");
	}

	private static Method throwing(String name, VarType retType, String retKey) {
		Method m = new Method(name, retType);
		m.setRetKey(retKey);
		m.setThrowsOnFail(true);
		return m;
	}

	@Test
	public void throwsOnFailReadsTheValueWithItsTypedDefaultThenChecksAndReturns() {
		CSharpClientGenerator generator = new CSharpClientGenerator();
		// The value is read with a typed fallback first: an empty Dictionary for MAP. Then result
		// is checked for "errorMessage", and only after that is the variable returned.
		assertTrue(generator.getMethodString(throwing("getProps", VarType.MAP, "props"), false).contains("(clientProxy.GetProps), clientID);\n"
				+ "\t\t\tDictionary<string, object> props = (Dictionary<string, object>)GetValueSafelyFromDictionary(result, \"props\", new Dictionary<string, object>());\n"
				+ "\t\t\tif(ThrowExceptionOnFail && result.ContainsKey(\"errorMessage\"))\n"
				+ "\t\t\t{\n\t\t\t\tthrow new InternalException(result[\"errorMessage\"].ToString());\n\t\t\t}\n"
				+ "\t\t\treturn props;\n"));
		// STRING_ARRAY falls back to null and goes through toStringArray. The errorMessage check
		// still follows the read.
		assertTrue(generator.getMethodString(throwing("getPickerValues", VarType.STRING_ARRAY, "stringArray"), false).contains("(clientProxy.GetPickerValues), clientID);\n"
				+ "\t\t\tString[] stringArray = toStringArray(GetValueSafelyFromDictionary(result, \"stringArray\", null));\n"
				+ "\t\t\tif(ThrowExceptionOnFail && result.ContainsKey(\"errorMessage\"))\n"));
	}

	@Test
	public void namesVbMethodsByScriptMethodCapitalisedFromVersionThree() {
		Method m = new Method("click", VarType.VOID);
		m.extraPropMap.put("scriptMethod", "tap");
		m.extraPropMap.put("version", "2");
		CSharpClientGenerator generator = new CSharpClientGenerator();
		// With the flag false, the name comes from the method name "click" and scriptMethod has no
		// effect.
		assertTrue(generator.getMethodString(m, false).contains("public virtual void Click() \n"));
		String vb = generator.getMethodString(m, true);
		// With the flag true and version 2, scriptMethod "tap" is used exactly as written. The
		// proxy call below still uses Click.
		assertTrue(vb.contains("public virtual void tap() \n"));
		assertTrue(vb.contains("(clientProxy.Click), clientID);"));
		m.extraPropMap.put("version", "3");
		// From version 3 on, the VB name is capitalised: tap becomes Tap.
		assertTrue(generator.getMethodString(m, true).contains("public virtual void Tap() \n"));
	}
}
