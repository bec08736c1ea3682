package com.torlelin.clientgen;

import java.util.Collection;

/**
 * Receives the full method list from the provider; each handler is configured with its handler
 * element first.
 */
public interface IMethodHandler {

	void loadConfiguration(Object confObj);
	
	/**
	 * This method get list of elements of {@link Method}
	 * and do whatever is needed.
	 * @param methods - list of elements of {@link Method}
	 */
	void handle(Collection<Method> methods);
	
}
