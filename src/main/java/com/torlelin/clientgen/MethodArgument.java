/*
 * Immutable description of one method argument plus a free map for handler data. Whether it is
 * mandatory comes from the default value alone: a null or blank default means mandatory, so " "
 * counts as mandatory and 0 as optional. getName(boolean) switches the case of the first letter
 * the same way Method does, and needs a non-empty name.
 */
package com.torlelin.clientgen;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MethodArgument {

	
	private final VarType type;
	private final String name;
	private final Object defaultValue;
	private final String description;
	/**
	* Use this to keep extra properties to the argument on your own.
	*/
	public final Map<String, Object> extraPropertiesMap = new HashMap<String, Object>();
	
	
	public MethodArgument(VarType type, String name, boolean isMandatory, Object defaultValue, String description) {
		this.type = type;
		this.name = name;
		this.defaultValue = defaultValue;
		this.description = description;
	}
	
	public VarType getType() {
		return type;
	}


	
	public String getName() {
		return name;
	}
	
	public String getName(boolean lowercasePrefix) {
		String first = name.substring(0, 1);
		String rest = name.substring(1);
		return (lowercasePrefix ? first.toLowerCase(Locale.ENGLISH) + rest : first.toUpperCase(Locale.ENGLISH) + rest);
	}

	public boolean isMandatory(){
		return (defaultValue == null || defaultValue.toString().trim().isEmpty());
	}
	
	public Object getDefaultValue(){
		return defaultValue;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String toString() {
		return type + " " + name;
	}
	
}
