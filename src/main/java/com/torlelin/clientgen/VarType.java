/*
 * Types for arguments and return values; getByName accepts any case, maps "integer" to INT, and
 * unknown names to STRING.
 */
package com.torlelin.clientgen;

import java.util.Locale;

public enum VarType {
	STRING,
	VOID, 
	BOOL, 
	INT,
	STRING_ARRAY,
	MAP;

	public static VarType getByName(String name) {
		if ("INTEGER".equals(name.toUpperCase(Locale.ENGLISH)))
			return INT;

		try {
			return valueOf(name.toUpperCase(Locale.ENGLISH));
		} catch(IllegalArgumentException exp){
			return STRING;
		}
	}
}
