/*
 * Node of an XML tree holding a name, a text value, an attribute table and ordered children.
 * Passing a parent to the constructor links the node into that parent's children at creation, so a
 * tree is built top-down by creating each child with its parent; getChild, childAt and childCount
 * then walk it.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class XmlElement {
	private String       name       ;      
	private String       value      ;           
	private Hashtable    attributes ;  
	private Vector       children   ; /* XmlElement */                
	private XmlElement   parent     ;            


	//---
	public XmlElement() {
		this(null, null, null, -1);
	}

	
	//---
	public XmlElement(XmlElement parent, String name, Hashtable attributes, int line) 
	{        
		this.parent = parent;
		// The parent's child list already exists because the constructor always creates it, so
		// appending here works for any parent built by this class.
		if (this.parent != null)    
			this.parent.children.addElement(this);

		this.name = name;
		this.attributes = attributes;
		this.children = new Vector<Object>();
	}


	//---
	public final XmlElement getChild(String aName) 
	{
		
		// Looks for an exact name first, then retries with the lowercased name: getChild("Item")
		// finds an "Item" child, otherwise an "item" child, but never "ITEM".
		for (int i=0; i<this.children.size(); i++) 
		{
			XmlElement elem = (XmlElement)this.children.elementAt(i);
			if (aName.equals(elem.name))
				return elem;
		}
		
		aName = aName.toLowerCase();
		for (int i=0; i<this.children.size(); i++) 
		{
			XmlElement elem = (XmlElement)this.children.elementAt(i);
			if (aName.equals(elem.name)) 
				return elem;
		}
		
		return null;
	}
	

	//---
	public final XmlElement childAt(int idx) 
	{
		// An index outside 0 to childCount()-1 throws ArrayIndexOutOfBoundsException from the
		// Vector.
		return (XmlElement)this.children.elementAt(idx);
	}

	
	//---
	public final int childCount() 
	{
		return this.children.size();
	}

	
	//---
	public final String getValue() 
	{
		return this.value;
	}


	//---
	public final void setValue(String value) 
	{
		this.value = value;
	}
	
	
	//---
	public final XmlElement getParent() 
	{
		return this.parent;
	}


	//---
	public final String getAttribute(String key) 
	{
		// A node built without an attribute table (the no-argument constructor, or a tag without
		// attributes) has none to find.
		if (this.attributes == null)
			return null;
		return (String)this.attributes.get(key);
	}
}
