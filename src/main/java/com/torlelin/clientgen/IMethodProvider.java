/*
 * Contract for the single source that builds the Method list handlers consume.
 */
package com.torlelin.clientgen;

import java.util.Collection;

public interface IMethodProvider {

	void loadConfiguration(Object confObj);
	
	Collection<Method> getMethods() throws Exception;
	
}
