/*
 * Builds an XmlElement tree from a stream by reading pull-parser events in a loop. Each start tag
 * creates an element under the current one, each end tag steps back to its parent, and text is
 * stored on the current element. Failures creating the reader or parsing are rethrown as
 * RuntimeException carrying the cause's text.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class XmlParser
{

	public static XmlElement parse(InputStream stream)
	{
		InputStreamReader in = new InputStreamReader(stream);

		XmlPullReader	parser;
	
		try {
			parser = new XmlPullReader(in);
		} catch (IOException e) {
			throw new RuntimeException("Could not create xml parser."+e);
		}

		XmlElement	root;
		// root is an empty element that stays the tree's top, while current moves down and up as
		// tags open and close.
		XmlElement	current = root = new XmlElement();

		try
		{
			for (;;)
			{
				int	event	= parser.readEvent();
				
				// end of document
				if (event == 1)
				{
					break;
				}
				
				String	name	= parser.readName();
				int	type	= parser.readType();
				
				// start tag
				if (type == 2)
				{
					Hashtable	attrs = null;
					
					int	count = parser.attributeCount();
					
					if (count > 0)
					{
						attrs = new Hashtable();
						for (int idx = 0; idx < count; idx++)
						{
							attrs.put(parser.attributeName(idx), parser.attributeValue(idx));
						}
					}
					
					current = new XmlElement(current, name, attrs, type);
				}
				// end tag
				else if (type == 3)
				{
					current = current.getParent();
				}
				// text
				else if (type == 4)
				{
					current.setValue(parser.readText());
				}
			}
		}

		catch (Exception ex)
		{
			throw new RuntimeException("Could not parse tree:"+ex );
		}
		return root;
	}
}
