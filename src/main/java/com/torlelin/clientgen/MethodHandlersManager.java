/*
 * Program entry point that wires one method provider to any number of handlers. main takes the
 * clients directory, version and build from its arguments. It then reads Dependencies.xml from the
 * working directory, creating and configuring each handler class and the single provider class
 * named there. Finally it asks the provider for the methods and gives the same collection to every
 * handler in turn. The clients path, version and build are kept in static fields that handlers
 * read through the getters during handle.
 */
package com.torlelin.clientgen;

import com.torlelin.clientgen.utils.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MethodHandlersManager {

	private static final ArrayList<IMethodHandler> handlers = new ArrayList<IMethodHandler>();
	private static  IMethodProvider provider;
	/**
	 * Where the program was started, not where the jar sits.
	 */
	private static final File workingDirectory = new File(System.getProperty("user.dir"));
	/**
	 * Resolved against the directory the program was started from, not against the jar location.
	 */
	private static final String dependenciesPath = new File(workingDirectory, "Dependencies.xml").getAbsolutePath();
	/**
	 * Null until main sets it; falls back to the working directory when unset or not a directory.
	 */
	private static File destClientsPath;
	private static String version = "0.0";
	private static String build = "0";
	
	// xml strings.
	private static final String handlerTag="handler";
	private static final String providerTag="provider";
	private static final String classAttr="class";
	
	
	/**
	 * arguments are:
	 * 	0 - destination of client.
	 * 	1 - version
	 * 	2 - build
	 */
	public static void main(String[] args) {
		String all = "";
		for(String arg : args){
			all += " " + arg;
		}
		
		// Arguments are used only when exactly three are given; otherwise version "0.0", build "0"
		// and the working directory remain.
		if(args.length == 3){
			destClientsPath = new File(args[0]);
			version = args[1] == null ? "0.0": args[1].trim();
			build = args[2] == null ? "0" : args[2].trim();
		}else{
			System.out.println("Warning: the method handler args length should be 3.");
			System.out.println();
		}
		
		if(destClientsPath == null || !destClientsPath.isDirectory()){
			destClientsPath = workingDirectory;
		}
		
		try {
			// A bad dependencies file or a missing provider ends the process with status 1 before
			// any handler runs.
			loadDependencies();
		} catch (Exception e) {
			System.out.println("Failed to load dependencies. Handeling aborted.");
			e.printStackTrace();
			System.exit(1);
		}
		
		Collection<Method> methods = null;
		
		try {
			methods = provider.getMethods();
		} catch (Exception e) {
			System.out.println("Cannot get methods: ");
			e.printStackTrace();
			System.out.println("System.exit(1);");
			System.exit(1);
		}
				
		// Handlers run in the order they appear in Dependencies.xml and all get the same
		// collection.
		for(IMethodHandler handler : handlers){
			handler.handle(methods);
		}
	}
	
	private static void loadDependencies() throws Exception{
			Document dependenciesDoc = FileUtilities.parseXmlFile(dependenciesPath, false);
			NodeList handlerElements = dependenciesDoc.getElementsByTagName(handlerTag);
			
			System.out.println("Loading handlers:");
			
			// A handler that fails to load is reported and skipped, so the rest still run.
			for (int i = 0; i < handlerElements.getLength(); i++) {
				try{
					Node handlerNode = handlerElements.item(i);
					String className = handlerNode.getAttributes().getNamedItem(classAttr).getNodeValue();
					// The named class needs a public no-argument constructor for newInstance.
					IMethodHandler handler = (IMethodHandler)Class.forName(className).newInstance();
					handler.loadConfiguration(handlerNode);
					handlers.add(handler);
					System.out.println(className + " loaded successfully.");
				} catch (Exception e) {
					System.out.println("Failed to load handler #" + i + ". Check Dependencies.xml");
					e.printStackTrace();
				}

			}
			
			NodeList providerElements = dependenciesDoc.getElementsByTagName(providerTag);
			
			try {
				// Exactly one provider element is accepted; zero or several are errors.
				if (providerElements.getLength() > 1){
					throw new RuntimeException(
							"Too many providers. Dependency.xml should only contain a single provider node.");
				}else if(providerElements.getLength() < 1){
					throw new RuntimeException(
							"No provider found. Dependency.xml should contain a single provider node.");
				}else{
					String className = providerElements.item(0).getAttributes().getNamedItem(classAttr).getNodeValue();
					provider = (IMethodProvider)Class.forName(className).newInstance();
					provider.loadConfiguration(providerElements.item(0));
				}
			} catch (Exception e) {
				// Every provider failure, including the count checks above, is wrapped so main
				// treats it as a load failure.
				throw new RuntimeException("Can't load method provider.", e);
			}
	}

	public static File getClientsPath(){
		return destClientsPath;
	}
	
	public static File getWorkingDirectory(){
		return workingDirectory;
	}

	public static String getClientVersion(){
		return version;
	}
	
	public static String getClientBuild(){
		return build;
	}
	

}
