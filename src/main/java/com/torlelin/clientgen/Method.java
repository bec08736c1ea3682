/*
 * Models one API method for code generation: a name, a return type that defaults to VOID, an
 * ordered argument list, description texts and a free map of extra properties. A provider fills
 * these in, and handlers read them to emit code. compareTo orders methods by name ignoring case,
 * then by argument count, then by argument types in pairs. isDeprecated draws on the extra map's
 * "deprecated" and "version" entries.
 */
package com.torlelin.clientgen;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Node;

public class Method implements Comparable<Method> {
	private final String name;
	private final VarType retType;
	private final ArrayList<MethodArgument> args = new ArrayList<MethodArgument>();
	private String description;
	private String documentation;
	private String returnValueKey;
	private String retDescr;
	private boolean throwsOnFail;
	/**
	 * The getters below expect "doc" to hold a DOM Node and "deprecated" and "version" to hold
	 * Strings.
	 */
	public final Map<String, Object> extraPropMap = new HashMap<String, Object>();
	
	
	public Method(String name, VarType retType) {
		this.name = name;
		if(retType == null){
			this.retType = VarType.VOID;	
		}else{
			this.retType = retType;
		}
		
	}
	
	public String getName() {
		return name;
	}
	
	
	/**
	 * true lowers the first letter and false raises it, so "GetUser" gives "getUser" or "GetUser";
	 * the name must not be empty or substring throws.
	 */
	public String getName(boolean lowercasePrefix) {
		return (lowercasePrefix ? deCapitalizeFirstLetter(name) : capitalizeFirstLetter(name));
	}
	
	
	public static String capitalizeFirstLetter(String name){
		String first = name.substring(0,1);
		String rest = name.substring(1);
		return first.toUpperCase(Locale.ENGLISH) + rest;				
	}
	
	private static String deCapitalizeFirstLetter(String name){
		String first = name.substring(0,1);
		String rest = name.substring(1);
		return first.toLowerCase(Locale.ENGLISH) + rest;				
	}
	
	public MethodArgument addArg(VarType type, String name){
		// Adds a mandatory argument with no default and the text "No Description".
		return addArg(type, name, true, null);
	}
	
	public MethodArgument addArg(VarType type, String name, boolean isMandatory, Object defaultValue){
		return addArg(type, name, isMandatory, defaultValue, "No Description");
	}
	
	public MethodArgument addArg(VarType type, String name, String description){
		return addArg(type, name, true, null, description);
	}
	
	
	public MethodArgument addArg(VarType type, String name, boolean isMandatory, Object defaultValue, String description){
		MethodArgument newArg = new MethodArgument(type, name, isMandatory, defaultValue, description);
		args.add(newArg);
		return newArg;
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<MethodArgument> getArguments(){
		// Shallow copy: changing the returned list leaves this method alone, but the
		// MethodArgument objects are shared.
		return (ArrayList<MethodArgument>)args.clone();
	}
	
	public VarType getRetType() {
		return retType;
	}
	
	public void setDocumentation(String doc) {
		if(doc != null){
			// Only leading newlines are removed, so "\n\nText" becomes "Text", while leading
			// spaces or carriage returns stay.
			while(doc.startsWith("\n")){
				doc = doc.replaceFirst("\n", "");
			}
		}
		
		this.documentation = doc;
	}
	
	public String getDocumentation() {
		return documentation;
	}
	
	
	public String getLinkInOnlineGuide() {
		if (extraPropMap.containsKey("doc")) {
			try {
				// Any failure here, such as a value that is not a Node, is caught below and yields
				// null.
				String link = ((Node) extraPropMap.get("doc")).getTextContent();
				if (link == null || link.trim().isEmpty()) {
					return null;
				} else {
					StringBuilder sb = new StringBuilder("https://docs.clientgen.example/display/public/SA/");
					// The guide page name is URL-encoded onto a fixed base, so spaces become "+".
					return sb.append(URLEncoder.encode(link, "UTF-8")).toString();
				}
			} catch (Throwable t) {
				return null;
			}
		}
		return null;
	}
	
	public void setDescription(String desc){
		if(desc != null){
			while(desc.startsWith("\n")){
				desc = desc.replaceFirst("\n", "");
			}
		}
		
		description = desc;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setRetKey(String key){
		this.returnValueKey = key;
	}
	
	public String getRetKey(){
		return this.returnValueKey;
	}
	
	
	public boolean throwsOnFail() {
		return throwsOnFail;
	}
	
	public void setThrowsOnFail(boolean throwsOnFail) {
		this.throwsOnFail = throwsOnFail;
	}
	
	public void setReturnDescription(String retDescr){
		this.retDescr = retDescr;
	}
	
	public String getReturnDescription(){
		return retDescr;
	}
	
	
	public boolean isDeprecated() {
		if ("true".equalsIgnoreCase((String)extraPropMap.get("deprecated"))) {
			return true;
		}
		
		// A missing or unparsable version reads as -1 and counts as deprecated; "2" or higher does
		// not.
		return getVersionAttribute() < 2;
	}
	
	public int getVersionAttribute() {
		try {
			if (!extraPropMap.containsKey("version"))
				return -1;
			// Non-numeric text such as "2a" prints a trace and gives -1.
			return Integer.parseInt((String)extraPropMap.get("version"));
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			return -1;
		}
	}
	
	public String getDocumentationOrDescription(){
		String doc = getDocumentation();
		// Falls back from documentation to description, and to "" when both are null.
		return (doc == null ? (getDescription() == null ? "" : getDescription()) : doc);
	}
	
	/**
	 * The method is equal if:<br>
	 * Name is equal in case insensitive <br>
	 * Arguments are equal in:<br>
	 * Types <br>
	 */
	@Override
	public int compareTo(Method o) {
		if(o == this){
			return 0;
		}
		
		// Example: "getUser" and "GETUSER" tie here, so their argument counts decide next.
		int res = name.compareToIgnoreCase(o.getName());
		
		// check if method name is equal
		if(res == 0){
			res = args.size() - o.args.size();
		}else{
			return res;
		}
		
		// check if method name & arguments count are equal
		if(res == 0){
			
			for(int i = 0; i < args.size(); i++){
				MethodArgument m1 = args.get(i);
				MethodArgument m2 = o.args.get(i);
				
				// Types compare by enum declaration order, so a STRING argument sorts before an
				// INT one at the same position.
				res = m1.getType().compareTo(m2.getType());
				if(res != 0){
					return res;
				}
				
			}
			
		}else{
			return res;
		}
	
		return res;
	}
	
	public String toString() {
		return name + " " + args;
	}
}
