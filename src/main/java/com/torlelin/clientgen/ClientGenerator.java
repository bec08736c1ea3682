/*
 * Base for handlers that render source files from templates. loadConfiguration must run first: it
 * reads a required destination root and an optional templates root from the handler's XML element.
 * The path-based generateFromTemplate opens the template from that templates root on disk, or from
 * the classpath when none was configured. It then builds the output path under the clients
 * directory and passes both to the stream-based overload, which swaps every placeholder for its
 * code and writes the file. Subclasses supply handle and decide which placeholders to fill.
 */
package com.torlelin.clientgen;

import com.torlelin.clientgen.utils.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class ClientGenerator implements IMethodHandler{

	private static final String templatesRootTag = "templates.root";
	private static final String destinationRootTag = "destination.root";
	private static final String pathAttr = "path";
	
	protected static final String defaultPlaceHolder = "[GENERATE_CODE_HERE]";
	protected static final String vbPlaceHolder = "[GENERATE_VB_CODE_HERE]";
	
	private String _destinationRootPath;
	/**
	 * Stays null unless a templates.root element was found; null makes templates load from the
	 * classpath instead of the file system.
	 */
	private String _templatesRootPath = null;
	/**
	 * Kept so subclasses can read their own settings from the same handler element.
	 */
	protected Object _confObj;
	


	@Override
	public void loadConfiguration(Object confObj) {
		_confObj = confObj;
		Element handlerNode = (Element)confObj;
		// destination.root is required: without it item(0) is null and this line throws out of
		// loadConfiguration.
		Element destPathElement = (Element)handlerNode.getElementsByTagName(destinationRootTag).item(0);
		_destinationRootPath = destPathElement.getAttribute(pathAttr);
		
		// A missing templates.root only prints a note, leaving classpath lookup in effect.
		try{
			Element templPathElement = (Element)handlerNode.getElementsByTagName(templatesRootTag).item(0);
			_templatesRootPath = templPathElement.getAttribute(pathAttr);
		}catch(Exception ex){
			System.out.println("No template path in xml");
		}

	}
	
	/*
	this method generate files based on template.
	all it needs is:
		1. template file name.
		2. destination file name.
		3. map of place holders to code.
	*/
	public void generateFromTemplate(String templateRelPath, String destRelPath, Map<String, String> placeHolderToCodeMap){
		
		InputStream templateStream=null;
		
		if(_templatesRootPath != null){
			try {
				// If the file is missing the trace is printed and templateStream stays null, which
				// is still passed on below.
				templateStream = new FileInputStream(new File(_templatesRootPath, templateRelPath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}			
		}else{
			// Class.getResourceAsStream resolves a path without a leading slash relative to this
			// class's package.
			templateStream = getClass().getResourceAsStream(templateRelPath);	
		}
		
		System.out.println("Clients path = "+MethodHandlersManager.getClientsPath().getAbsolutePath());
		System.out.println("_destinationRootPath = "+_destinationRootPath);
		System.out.println("destRelPath = "+destRelPath);
		
		// Example: clients path /out, destination root java and destRelPath a/B.java give
		// /out/java/a/B.java.
		File destinationFile = new File(new File(MethodHandlersManager.getClientsPath().getAbsolutePath(), _destinationRootPath), destRelPath);
		
		generateFromTemplate(templateStream, destinationFile, placeHolderToCodeMap);
	}		
	
	public void generateFromTemplate(InputStream templateFile, File destinationFile, Map<String, String> placeHolderToCodeMap){
	
		String template="";
		try {
			template = FileUtilities.read(templateFile);
			
			// 65279 is the Unicode byte-order mark; it is dropped so it does not lead the output.
			// An empty template throws here and is caught below, so nothing is written.
			if(template.charAt(0) == 65279){
				template = template.substring(1);
			}
			
			// translate each place holder to a code.
			for (Map.Entry<String, String> entry : placeHolderToCodeMap.entrySet())
			{
				// Replacements run in map iteration order, so code that contains another
				// placeholder may itself be rewritten when that key comes later.
				template = template.replace(entry.getKey(), entry.getValue());
			}
			
			// make directories if needed.
			destinationFile.getParentFile().mkdirs();
			// create the file
			destinationFile.createNewFile();
			// write the translated template.
			FileUtilities.write(destinationFile, template);
			System.out.println("Done writing to file: "+ destinationFile.getAbsolutePath());
			
		} catch (Exception e) {
			// Any failure is only printed; the caller gets no signal that the file was not
			// produced.
			e.printStackTrace();
		}
		
	}
	

	
	

}
