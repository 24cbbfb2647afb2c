/*
 * Loads an XML document with JDOM from a string, a URL or a file path, then reads child text and
 * counts through a shared cursor. Each loader replaces the builder, document, root and cursor, so
 * reads made before any successful load see null fields and fall back to their default results.
 * setElement moves the cursor to a child of the root and getTagValue reads children of that
 * cursor, while getLength always counts children of the root. The two attribute methods ignore the
 * loaded document and parse raw tag text themselves.
 */
package com.dorrinia.util;

import java.io.File;
import java.io.StringReader;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XmlParser {
	
	/**
	 * Returned by getTagValue instead of throwing when the child is absent or the index is out of
	 * range, so callers compare against it to tell a missing tag from an empty one.
	 */
	public static final String NO_TAG_VALUE="NO TAG(FORTHING)";
	
	/**
	 * Set by each loader; after loading, currentElement starts at rootElement and only setElement
	 * moves it.
	 */
	SAXBuilder builder=null;
    Document document=null;
    Element rootElement=null;
    Element currentElement=null;

	/**
	 * 从xml串中读取文档
	 * @param xmlString String
	 * @return boolean
	 */
	public boolean loadXmlFromString(String xmlString) {

		// Any parse, I/O or URL failure is printed and turns the result into false; fields
		// assigned before the failing step keep their new values and the rest keep those of any
		// earlier load.
		boolean _return = true;
		try {
			builder = new SAXBuilder(false);
			// 不解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        document = builder.build(new StringReader(xmlString));
	        rootElement = document.getRootElement();
	        // Each loader starts reading at the root, until setElement is called.
	        currentElement=rootElement;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			_return = false;
		}
		return _return;
	}

	/**
	 * 从url中读取文档
	 * @param fileUrl String
	 * @return boolean
	 */
	public boolean loadXmlFromUrl(String fileUrl) {
		boolean _return = true;
		try {
			builder = new SAXBuilder(false);
			// 不解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		document = builder.build(new URL(fileUrl));
	        rootElement = document.getRootElement();
	        currentElement=rootElement;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			_return = false;
		}
		return _return;
	}

	/**
	 * 从文件中读取文档
	 * @param fileName String
	 * @return boolean
	 */
	public boolean loadXmlFromFile(String fileName) {
		boolean _return = true;
		try {
			File xmlFile = new File(fileName);
			builder = new SAXBuilder(false);
			// 不解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		document = builder.build(xmlFile);
            rootElement = document.getRootElement();           
            currentElement=rootElement;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			_return = false;
		}
		return _return;
	}

	/**
	 * 获取相应的标签得值
	 * @param tagName String
	 * @return String
	 */
	public String getTagValue(String tagName,int indx) {
		
		 String _return = "";
	     try{ 
	    	 // Picks the indx-th child named tagName, counting from 0, under the current element;
	    	 // e.g. indx 1 with three item children gives the second item's text.
	    	 _return = ((Element)currentElement.getChildren(tagName).get(indx)).getText();		
	     }catch(Exception ex){
	    	_return=NO_TAG_VALUE; 
	     }
		return _return;
	}
	public void setElement(String tagName,int indx){
		try{
        // On a missing tag or bad index the exception is swallowed and currentElement keeps its
        // previous value. Children are always taken from the root, so calling this twice does not
        // descend two levels.
        currentElement = (Element) rootElement.getChildren(tagName).get(indx);	
		}catch(Exception ex){
			
		}
	}
	
	public int getLength(String tagName){
		int _return=0;
		try{
			// Counts direct children of the root, not of the current element; with no document
			// loaded the null root throws and 0 is returned.
			_return=rootElement.getChildren(tagName).size();
		}catch(Exception ex){
			_return=0;
		}
		return _return;
	}
	
	/**
	 * This parses raw tag text up to the first '>' and splits it on whitespace. From each
	 * key="value" token the value skips '=' and the opening quote and drops the last character, so
	 * a="12" gives a -> 12. Tokens with no '=' after position 0, or no value after it, are ignored.
	 */
	public Hashtable getAttributes(String tag){
	    // The table stays empty for a null tag or when '>' is missing or is the first character.
	    Hashtable _return = new Hashtable();
	    
	    if(tag!=null)
	    {
	    	int endIndex=tag.indexOf(">");
	    	if(endIndex>0)
	    	{
	    		String tmp=tag.substring(0,endIndex);
	    		StringTokenizer token=new StringTokenizer(tmp);
	    		while(token.hasMoreTokens())
	    		{
	    			String ss=token.nextToken();
	    			int eqIndex=ss.indexOf("=");
	    			if(eqIndex>0 && ss.length()>eqIndex+2)
	    			{
	    				_return.put(ss.substring(0,eqIndex),ss.substring(eqIndex+2,ss.length()-1));
	    			}
	    		}
	    	}
	    }
	    return _return;
	}
	
	/**
	 * Parses the same way as getAttributes but returns the value of the first token whose key
	 * equals attri exactly, case-sensitive; null when none matches, or when the tag is null or has
	 * no '>' after position 0.
	 */
	public String getAttribute(String tag,String attri){
	    String _return = null;
	    
	    if(tag!=null)
	    {
	    	int endIndex=tag.indexOf(">");
	    	if(endIndex>0)
	    	{
	    		String tmp=tag.substring(0,endIndex);
	    		StringTokenizer token=new StringTokenizer(tmp);
	    		while(token.hasMoreTokens())
	    		{
	    			String ss=token.nextToken();
	    			int eqIndex=ss.indexOf("=");
	    			if(eqIndex>0 && ss.length()>eqIndex+2)
	    			{
	    				String k=ss.substring(0,eqIndex);
	    				String v=ss.substring(eqIndex+2,ss.length()-1);
	    				if(k.compareTo(attri)==0)
	    				{
	    					return v;
	    				}
	    			}
	    		}
	    	}
	    }
	    return _return;
	}
	
	

}
