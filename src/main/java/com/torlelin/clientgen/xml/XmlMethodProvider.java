/*
 * Turns an XML command list into sorted Method descriptions for the code generator:
 * loadConfiguration stores the file path, and getMethods later parses the file and builds one
 * Method per command element. Attributes and child elements of each command set its name, return
 * type, return key, descriptions and throw flag, while parameter children become arguments via
 * addArgumentsFromParamsElement. Every raw attribute and child node is also copied into the
 * Method's and arguments' extra property maps. A command that fails to parse is printed and
 * skipped, so the other commands still load.
 */
package com.torlelin.clientgen.xml;

import com.torlelin.clientgen.IMethodProvider;
import com.torlelin.clientgen.Method;
import com.torlelin.clientgen.MethodArgument;
import com.torlelin.clientgen.MethodHandlersManager;
import com.torlelin.clientgen.VarType;
import com.torlelin.clientgen.utils.FileUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlMethodProvider implements IMethodProvider {

	/**
	 * Name of the element inside the provider configuration whose text gives the commands file
	 * path.
	 */
	private static final String	xmlPathTag			= "xml.path";
	// tag names
	private static final String	methodTag			= "command";
	private static final String	methodNameAttr		= "method";
	private static final String	retTag				= "return";
	private static final String	retKeyAttr			= "retKey";
	private static final String	paramsTag			= "parameters";
	private static final String	paramTag			= "parameter";
	private static final String	throwsAttr			= "throwsOnFail";
	private static final String	descriptionTag		= "description";
	private static final String	documentationTag	= "documentation";
	// parameter tag attributes
	private static final String	argNameAttr			= "name";
	private static final String	argTypeAttr			= "type";
	private static final String	argDescAttr			= "description";
	private static final String	argDefaultValue		= "defaultValue";
	private static final String	scriptAttr			= "scriptMethod";
	/**
	 * Null until loadConfiguration runs, so getMethods must be called after it; getMethods may
	 * replace a relative value with an absolute one.
	 */
	private String xmlPath;

	@Override
	public Collection<Method> getMethods() throws Exception {
		if(xmlPath==null){
			throw new RuntimeException("Xml path must be denoted in codegen.properties under " + getClass().getSimpleName() + ".commands.xml.abs.path key");
		}
		// If the configured value is not an existing file, it is resolved against the working
		// directory. The field is overwritten, so a later call reuses the resolved absolute path.
		if(!new File(xmlPath).isFile()){
			//relative path?
			xmlPath = new File(MethodHandlersManager.getWorkingDirectory(),xmlPath).getAbsolutePath();
		}
		Document methodsDoc = null;
		try {
			methodsDoc = FileUtilities.parseXmlFile(xmlPath, false);
		} catch (FileNotFoundException fnfe) {
			throw new RuntimeException(
					"Caught FileNotFoundException: "
							+ xmlPath
							+ ". Did you pass correct project\\clients path cmd argument?");
		}
		// Finds command elements at any depth below the root, in document order.
		NodeList methodNodes = methodsDoc.getDocumentElement()
				.getElementsByTagName(methodTag);
		
		ArrayList<Method> methods = new ArrayList<Method>();
		String name = null;
		// Lives across all commands so a repeated scriptMethod value is noticed; a duplicate only
		// prints a warning and is still accepted.
		ArrayList<String> scriptMethods = new ArrayList<String>();
		for (int i = 0; i < methodNodes.getLength(); i++) {
		    // Each command is parsed inside its own try, so any exception, such as an invalid name
		    // or a missing parameter attribute, drops just that command.
		    try{
		
    			// Reset first so the error message names the current command, or shows null if its
    			// method attribute was never read.
    			name = null;
    			String retKey = null;
    			String retDescr = null;
    			VarType retType = null;
    			String description = null;
    			String documentation = null;
    			boolean throwsOnFail = false;
    			Node parametersElement = null;
    			// Gathers every attribute as a string and every child node keyed by its node name;
    			// later children with the same name overwrite earlier ones, and whitespace text
    			// nodes land under "#text".
    			Map<String, Object> extras = new HashMap<>();
    			NamedNodeMap methodAttr = methodNodes.item(i).getAttributes();
    			for (int attrIter = 0; attrIter < methodAttr.getLength(); attrIter++) {
    				String attr = methodAttr.item(attrIter).getNodeName();
    				if (attr.equals(methodNameAttr)) {
    					name = methodAttr.item(attrIter).getNodeValue();
    				} else if (attr.equals(retKeyAttr)) {
    					retKey = methodAttr.item(attrIter).getNodeValue();
    				} else if (attr.equals(throwsAttr)) {
    					throwsOnFail = methodAttr.item(attrIter).getNodeValue()
    							.equalsIgnoreCase("true");
    				} else if (attr.equals(scriptAttr)) {
    					if (scriptMethods.contains(methodAttr.item(attrIter)
    							.getNodeValue())) {
    						System.out.println("Warning: method with script name "
    								+ methodAttr.item(attrIter).getNodeValue()
    								+ " allready exists.");
    					}
    					scriptMethods.add(methodAttr.item(attrIter).getNodeValue());
    				}
    				// Recognised attributes are stored here too, not only the unknown ones.
    				extras.put(attr, methodAttr.item(attrIter).getNodeValue());
    			}
    			// The method name must already be a valid Java identifier: "get-item" is rejected
    			// here, unlike parameter names, which toValidIdentifier repairs.
    			if(!isValidIdentifier(name)){
    				throw new RuntimeException("Anonymous method found in commands.xml (does not contain valid method attribute). Method skipped.\n"+ methodNodes.item(i).getTextContent());
    			}
    			
    			NodeList methodChildren = methodNodes.item(i).getChildNodes();
    			for (int childIter = 0; childIter < methodChildren.getLength(); childIter++) {
    				String childTag = methodChildren.item(childIter).getNodeName();
    				if (childTag.equals(retTag)) {
    					// The return type comes from the element text, and its optional
    					// description attribute gives the return description.
    					retType = VarType.getByName(methodChildren.item(childIter)
    							.getTextContent());
    					if(methodChildren.item(childIter).getAttributes().getNamedItem(descriptionTag)!=null){
    						retDescr= methodChildren.item(childIter).getAttributes().getNamedItem(descriptionTag).getNodeValue();
    					}
    				} else if(childTag.equals(paramsTag)){
    					parametersElement = methodChildren.item(childIter);
    				} else if(childTag.equals(descriptionTag)){
    					description = methodChildren.item(childIter).getTextContent();
    				} else if(childTag.equals(documentationTag)){
    					documentation = methodChildren.item(childIter).getTextContent();
    				}
    				extras.put(childTag, methodChildren.item(childIter));
    			}

    			// With no return child the method is VOID; a non-void return without retKey gets a
    			// default, e.g. INT gives "count"; an explicit retKey is kept as given.
    			if (retType == null) {
    				retType = VarType.VOID;
    			} else if (retType != VarType.VOID && retKey == null) {
    				retKey = getDefaultKey(retType);
    			}
    			
    			Method m = new Method(name, retType);
    			m.setRetKey(retKey);
    			m.setReturnDescription(retDescr);
    			m.setDescription(description);
    			m.setDocumentation(documentation);
    			m.setThrowsOnFail(throwsOnFail);
    			m.extraPropMap.putAll(extras);
    			addArgumentsFromParamsElement(m, parametersElement);
    			methods.add(m);
		    }catch (Exception e) {
                System.out.println("Exception in command: "+  name + " in commands.xml:");
                e.printStackTrace();
            }
		}

		// Ordering comes from Method's own compareTo, not from the file order.
		Collections.sort(methods);
		return methods;
	}

	@Override
	public void loadConfiguration(Object configurationObj) {
		Element providerNode = (Element)configurationObj;
		// Only the first xml.path element is read; its absence makes item(0) null and this line
		// throws.
		xmlPath = providerNode.getElementsByTagName(xmlPathTag).item(0).getTextContent();
	}
	
	/**
	 * Only children named parameter are read; name and type attributes are required, and a missing
	 * one throws out of this method, which makes getMethods skip the whole command.
	 */
	private static void addArgumentsFromParamsElement(Method m,Node parametersElement){
		if(parametersElement==null){
			return;
		}
		NodeList paramList = parametersElement.getChildNodes();
		for (int paramIndex = 0; paramIndex < paramList.getLength(); paramIndex++) {
			if (paramList.item(paramIndex).getNodeName().equals(paramTag)) {
				NamedNodeMap paramAttrs = paramList.item(paramIndex)
						.getAttributes();
				String argName = paramAttrs.getNamedItem(argNameAttr)
						.getNodeValue();
				VarType argType = VarType.getByName(paramAttrs.getNamedItem(
						argTypeAttr).getNodeValue());
				Node descNode = paramAttrs.getNamedItem(argDescAttr);
				String description = descNode == null ? null : descNode
						.getNodeValue();
				Node defValNode = paramAttrs.getNamedItem(argDefaultValue);
				String defaultValue = defValNode == null ? null: defValNode.getNodeValue();
				// The name is sanitised for code, and the flag passed is true exactly when a
				// defaultValue attribute exists.
				MethodArgument arg = m.addArg(argType, toValidIdentifier(argName),
						defaultValue!=null, defaultValue, description);
				try{
					// All attributes, including the unsanitised name and the type, are copied as
					// raw strings into the argument's extra map.
					for(int i=0;i<paramList.item(paramIndex).getAttributes().getLength();i++){
						
						arg.extraPropertiesMap.put(paramList.item(paramIndex).getAttributes().item(i).getNodeName(),
								paramList.item(paramIndex).getAttributes().item(i).getNodeValue());
					}
				}catch (Exception e) {
					System.out.println("Can't load argument properties:");
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Only BOOL, INT, STRING and STRING_ARRAY have a default key; any other type yields null.
	 */
	private static String getDefaultKey(VarType retType) {
		String retKey = null;
		switch (retType) {
		case BOOL:
			retKey = "found";
			break;
		case INT:
			retKey = "count";
			break;
		case STRING:
			retKey = "text";
			break;
		case STRING_ARRAY:
			retKey = "stringArray";
			break;
		default:
			retKey = null;
			break;
		}
		return retKey;
	}
	
	/**
	 * Prefixes "_" when the first character cannot start an identifier and drops every
	 * non-identifier character: "2nd-value" becomes "_2ndvalue", and "-" becomes "_".
	 */
	private static String toValidIdentifier(String identifier){
		if(identifier ==null || identifier.isEmpty()){
			throw new RuntimeException("Empty identifier");
		}
		String validIden = "";
		if(! Character.isJavaIdentifierStart(identifier.charAt(0))){
			validIden+="_";
		}
		for(Character c: identifier.toCharArray()){
			if(Character.isJavaIdentifierPart(c)){
				validIden+=c;
			}
		}
		return validIden;
	}
	
	/**
	 * Null or empty gives false; otherwise every character is checked, so "get-item" fails on the
	 * hyphen and "_id" passes.
	 */
	private static boolean isValidIdentifier(String identifier){
		if(identifier ==null || identifier.isEmpty()){
			return false;
		}
		boolean valid = true;
		valid &= Character.isJavaIdentifierStart(identifier.charAt(0));
		for(Character c: identifier.toCharArray()){
			valid &= Character.isJavaIdentifierPart(c);
		}
		return valid;
	}

}
