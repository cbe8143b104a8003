/*
 * Converts between Java object trees and XML property-list text. Writing starts in
 * writePropertyList, which emits the XML header and plist wrapper and hands the root to
 * writeElement. That method picks a tag writer by runtime class and recurses through writeDict and
 * writeArray. Reading wraps the input in a stream that drops leading whitespace, then runs a
 * namespace-aware SAX parser whose events go to a chain of handlers: a PListHandler at the top,
 * and a new DictHandler or ArrayHandler for each dict or array start tag. Each nested handler
 * collects its values and, on its closing tag, passes its HashMap or ArrayList to its parent's
 * addChild, so the finished tree ends up in PListHandler.plist.root. Failures are reported through
 * the Out<NSError> argument when one is given.
 */
package com.welteno.mocha;

import android.text.TextUtils;
import android.util.Log;

import com.welteno.mocha.support.Base64Coder;
import com.welteno.mocha.support.ChainedHandler;
import com.welteno.mocha.support.Out;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * PList implementation for Android
 *
 */
public class NSPropertyListSerialization {
	public static final NSPropertyListFormat NSPropertyListXMLFormat_v1_0 = NSPropertyListFormat.XMLFormat_v1_0;
	public static final String NSPropertyListImmutable = "";
	
	/**
	 * Binary format isn't supported, so anything that is of the binary type gets flattened out into
	 * the xml data
	 */
	public static NSData dataWithPropertyListFormatOptionsAndError(Object root, NSPropertyListFormat format, NSPropertyListWriteOptions options, Out<NSError> error) {
		// Writes the tree to a string first, which sets error to null, then returns its UTF-8
		// bytes; only if that encoding lookup fails is error set again, and the result is then
		// null.
		String data = stringWithPropertyListFormatOptionsAndError(root, format, options, error);
		NSData nsData = null;
		
		try {
			nsData = NSData.dataWithBytesNoCopy(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			if(error != null) {
				error.setValue(NSError.errorWithException(ex));
			}
		}
		
		return nsData;
	}
	
	/**
	 * Null data returns null at once and leaves error untouched; otherwise the bytes go through a
	 * whitespace-skipping wrapper and an 8192-byte buffer into the stream parser.
	 */
	public static Object propertyListWithDataOptionsFormatAndError(final NSData data, NSPropertyListReadOptions options, NSPropertyListFormat format, Out<NSError> error) {
		if(data == null) {
			return null;
		}
		
		// Skips whitespace before the first byte only, since an XML declaration must be the very
		// first text of a document; e.g. a newline and spaces before "<?xml" are dropped. Only
		// read() is overridden, and InputStream's default bulk read calls it byte by byte, so the
		// BufferedInputStream still goes through this filter.
		InputStream streamOfData = new InputStream() {
			private boolean skippingLeadingWhitespace = true;
			private final InputStream inputStream = data.getInputStream();
			
			@Override
			public int read() throws IOException {
				int ch = 0;
				
				if(skippingLeadingWhitespace) {
					// At end of stream read() returns -1, which Character.isWhitespace rejects, so
					// an all-whitespace input ends the loop and returns -1.
					do {
						ch = inputStream.read();
					} while(Character.isWhitespace(ch));
					
					// Cleared after the first non-whitespace byte, so whitespace inside the
					// document is kept as is.
					skippingLeadingWhitespace = false;
				} else {
					ch = inputStream.read();
				}
			    
			    return ch;
			}
		};
		
		return propertyListWithStreamOptionsFormatAndError(new BufferedInputStream(streamOfData, 8192), options, format, error);
	}
	
	/**
	 * Returns the parsed root, or null when reading or parsing throws, in which case error (if
	 * given) receives the exception. A failure to create the parser is not reported through error
	 * but thrown as IllegalStateException.
	 */
	public static Object propertyListWithStreamOptionsFormatAndError(InputStream stream, NSPropertyListReadOptions options, NSPropertyListFormat format, Out<NSError> error) {
		Object plist = null;
		
		// Prepare a XMLReader
		XMLReader reader = null;
		
		try {
			// The handlers match on localName, which only a namespace-aware parser reports.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			reader = factory.newSAXParser().getXMLReader();
		} catch (SAXException e) {
			Log.e("NSPropertyListSerialization", "Unable to create default XML reader", e);
			throw new IllegalStateException("Unable to create default XML reader", e);
		} catch (ParserConfigurationException e) {
			Log.e("NSPropertyListSerialization", "Unable to create default XML reader", e);
			throw new IllegalStateException("Unable to create default XML reader", e);
		}
		
		// Keep the parser from resolving external entities and DTDs where it supports that
		String[] disabledFeatures = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd"
		};
		// A parser that does not recognise or support a feature throws a SAXException subclass; it
		// is logged and the loop goes on, so parsing still runs with that feature at the parser's
		// default.
		for(String feature: disabledFeatures) {
			try {
				reader.setFeature(feature, false);
			} catch (SAXException e) {
				Log.w("NSPropertyListSerialization", "Unable to disable XML feature " + feature, e);
			}
		}
		
		InputSource inputSource = new InputSource(stream);
		
		// Parse the data into a PList object
		PListHandler handler = new PListHandler(reader);
		// The root handler takes both content and error events; nested dict and array handlers are
		// later built with it as their parent.
		reader.setContentHandler(handler);
		reader.setErrorHandler(handler);
		
		try {
			reader.parse(inputSource);
		} catch (IOException e) {
			if (error != null)
				error.setValue(NSError.errorWithException(e));
			
			// plist is still null at this point, so a failed parse always returns null.
			return plist;
		} catch (SAXException e) {
			if (error != null)
				error.setValue(NSError.errorWithException(e));
			
			return plist;
		}
		
		// The root is whatever the top-level dict or array handler passed to
		// PListHandler.addChild.
		plist = handler.plist.root;
		return plist;
	}
	
	public static Object propertyListWithStringOptionsFormatAndError(String data, NSPropertyListReadOptions options, NSPropertyListFormat format, Out<NSError> error) {
		// The string is turned into bytes with the platform default charset before parsing, and no
		// leading whitespace is skipped on this route.
		return propertyListWithStreamOptionsFormatAndError(new ByteArrayInputStream(data.getBytes()), options, format, error);
	}
	
	/**
	 * Builds the whole document in memory; write failures surface as IllegalStateException from
	 * writePropertyList rather than through error.
	 */
	public static String stringWithPropertyListFormatOptionsAndError(Object root, NSPropertyListFormat format, NSPropertyListWriteOptions options, Out<NSError> error) {
		StringWriter writer = new StringWriter();
		NSPropertyListSerialization.writePropertyList(writer, root);
		if(error != null) {
			error.setValue(null);
		}
		return writer.getBuffer().toString();
	}
	
	/**
	 * Null elements are skipped, so a list holding a, null, b is written with two entries and
	 * reads back with two.
	 */
	private static void writeArray(Writer writer, ArrayList<Object> array) throws IOException {
		writer.write("<array>");
		
		for(Object element: array) {
			if(element != null) {
				writeElement(writer, element);
			}
		}
		
		writer.write("</array>");
	}
	
	private static void writeBoolean(Writer writer, Boolean val) throws IOException {
		if(val != null) {
			// Booleans use the empty tags <true/> and <false/>, which both handlers recognise by
			// element name alone.
			writer.write(val ? "<true/>" : "<false/>");
		}
	}
	
	private static void writeData(Writer writer, NSData val) throws IOException {
		writer.write("<data>");
		
		// Copies all length() bytes into a fresh array and writes them Base64-encoded; the
		// handlers decode that text back into an NSData.
		if(val != null) {
			byte[] data = new byte[val.length()];
			val.getBytesLength(data, data.length);
			writer.write(Base64Coder.encode(data));
		}
		
		writer.write("</data>");
	}
	
	private static void writeData(Writer writer, ByteBuffer val) throws IOException {
		writer.write("<data>");
		
		if(val != null) {
			// Only the bytes between position and limit are written; e.g. a 10-byte buffer at
			// position 4 writes 6 bytes.
			byte[] data = new byte[val.remaining()];
			// Read through a duplicate, so the caller's buffer keeps its position and can be
			// written again.
			val.duplicate().get(data);
			writer.write(Base64Coder.encode(data));
		}
		
		writer.write("</data>");
	}
	
	private static void writeDate(Writer writer, Date val) throws IOException {
		writer.write("<date>");
		
		if(val != null) {
			// Written in UTC to whole seconds, so milliseconds are dropped and a read-back Date
			// can differ by up to 999 ms.
			writer.write(dateFormat().format(val));
		}
		
		writer.write("</date>");
	}
	
	/**
	 * Plist dates are in UTC, to the second, with a literal Z, e.g. 2026-12-15T16:08:40Z.
	 */
	private static SimpleDateFormat dateFormat() {
		// Locale.US keeps the digits ASCII whatever the device locale; a fresh formatter per call
		// means no SimpleDateFormat, which is not thread-safe, is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter;
	}
	
	/**
	 * An <integer> reads back as Integer, or as Long outside the int range, as writeLong may write.
	 */
	private static Number integerValue(String text) {
		// Throws NumberFormatException for text that is not a decimal long; both handlers catch it
		// and store 0.
		long value = Long.parseLong(text);
		// The cast keeps only the low 32 bits, so the values match only inside int range; e.g.
		// 3000000000 casts to -1294967296, differs, and becomes a Long, while 42 becomes an
		// Integer.
		if (value == (int) value) {
			return Integer.valueOf((int) value);
		}
		return Long.valueOf(value);
	}
	
	private static void writeDict(Writer writer, HashMap<String, Object> dict) throws IOException {
		writer.write("<dict>");
		
		// Entries with null values are left out, key included; output order follows the map's own
		// iteration order.
		for(Map.Entry<String, Object> element: dict.entrySet()) {
			if(element.getValue() != null) {
				writer.write("<key>");
				// Keys are escaped like string values; the reader gets them back unescaped through
				// SAX and trims them, so whitespace around a key is lost.
				writer.write(TextUtils.htmlEncode(element.getKey()));
				writer.write("</key>");
				
				writeElement(writer, element.getValue());
			}
		}
		
		writer.write("</dict>");
	}
	
	private static void writeDouble(Writer writer, Double val) throws IOException {
		writer.write("<real>");
		
		if(val != null) {
			// Double.toString output, e.g. 1.5 or 1.0E10, is the same text Double.parseDouble
			// reads back on the way in.
			writer.write(val.toString());
		}
		
		writer.write("</real>");
	}
	
	private static void writeElement(Writer writer, Object element) throws IOException {
		// A null root writes nothing here, giving an empty <plist></plist> element.
		if(element == null) {
			return;
		}
		
		// isAssignableFrom accepts subclasses such as LinkedHashMap. Other Map or List types, and
		// any unlisted class, throw IllegalStateException. Float and Double both become <real> and
		// read back as Double. Integer and Long both become <integer> and read back as Integer, or
		// as Long outside the int range.
		if(HashMap.class.isAssignableFrom(element.getClass())) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> dict = (HashMap<String, Object>) element;
			NSPropertyListSerialization.writeDict(writer, dict);
		} else if(ArrayList.class.isAssignableFrom(element.getClass())) {
			@SuppressWarnings("unchecked")
			ArrayList<Object> array = (ArrayList<Object>) element;
			NSPropertyListSerialization.writeArray(writer, array);
		} else if(String.class.isAssignableFrom(element.getClass())) {
			NSPropertyListSerialization.writeString(writer, (String) element);
		} else if(ByteBuffer.class.isAssignableFrom(element.getClass())) {
			ByteBuffer val = (ByteBuffer) element;
			NSPropertyListSerialization.writeData(writer, val);
		} else if(NSData.class.isAssignableFrom(element.getClass())) {
			NSData val = (NSData) element;
			NSPropertyListSerialization.writeData(writer, val);
		} else if(Date.class.isAssignableFrom(element.getClass())) {
			Date date = (Date) element;
			NSPropertyListSerialization.writeDate(writer, date);
		} else if(Boolean.class.isAssignableFrom(element.getClass())) {
			NSPropertyListSerialization.writeBoolean(writer, (Boolean) element);
		} else if(Float.class.isAssignableFrom(element.getClass())) {
			Float val = (Float) element;
			NSPropertyListSerialization.writeFloat(writer, val);
		} else if(Double.class.isAssignableFrom(element.getClass())) {
			NSPropertyListSerialization.writeDouble(writer, (Double) element);
		} else if(Integer.class.isAssignableFrom(element.getClass())) {
			NSPropertyListSerialization.writeInteger(writer, (Integer) element);
		} else if(Long.class.isAssignableFrom(element.getClass())) {
			NSPropertyListSerialization.writeLong(writer, (Long) element);
		} else {
			// Thrown partway through writing, so the writer already holds a partial document;
			// writePropertyList does not catch this exception.
			throw new IllegalStateException("Attempt to serialize a " + element.getClass().getSimpleName() + " to an NSPropertyList");
		}
	}
	
	private static void writeFloat(Writer writer, Float val) throws IOException {
		writer.write("<real>");
		
		if(val != null) {
			// Float.toString gives the float's shortest text, e.g. 0.1f gives "0.1", which reads
			// back as the Double 0.1 rather than the widened float value.
			writer.write(val.toString());
		}
		
		writer.write("</real>");
	}
	
	private static void writeInteger(Writer writer, Integer val) throws IOException {
		writer.write("<integer>");
		
		if(val != null) {
			writer.write(val.toString());
		}
		
		writer.write("</integer>");
	}
	
	private static void writeLong(Writer writer, Long val) throws IOException {
		// Same tag as writeInteger; the reader picks Integer or Long by magnitude, so a Long 5
		// reads back as Integer 5.
		writer.write("<integer>");
		
		if(val != null) {
			writer.write(val.toString());
		}
		
		writer.write("</integer>");
	}
	
	private static void writePropertyList(Writer writer, Object root) {
		try {
			// The declaration names UTF-8, matching the bytes
			// dataWithPropertyListFormatOptionsAndError produces from this text.
			writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\r");
			writer.write("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n\r");
			writer.write("<plist version=\"1.0\">");
			
			writeElement(writer, root);
			
			writer.write("</plist>\n\r");
			writer.flush();
		} catch (UnsupportedEncodingException e) {
			Log.e("NSPropertyListSerialization", "IO System is reporting that UTF-8 is not supported.  This is unlikely.", e);
			throw new IllegalStateException("IO System is reporting that UTF-8 is not supported.  This is unlikely.", e);
		} catch (IOException e) {
			Log.e("NSPropertyListSerialization", "Unable to write into the byte array", e);
			throw new IllegalStateException("Unable to write into the byte array", e);
		}
	}
	
	private static void writeString(Writer writer, String val) throws IOException {
		writer.write("<string>");
		
		if(val != null) {
			// htmlEncode escapes markup characters, e.g. "a<b & c" becomes "a&lt;b &amp; c", so
			// string text cannot open or close tags.
			writer.write(TextUtils.htmlEncode(val));
		}
		
		writer.write("</string>");
	}
	
	public enum NSPropertyListWriteOptions {
		Default
	}
	public enum NSPropertyListReadOptions {
		Default
	}
	public enum NSPropertyListFormat {
		OpenStepFormat,
		XMLFormat_v1_0,
		BinaryFormat_v1_0
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// Building blocks of parsing and serializing plist
	////////////////////////////////////////////////////////////////////////////////
	private static class Array {
		public static final String elementName = "array";
		
		protected final ArrayList<Object> children = new ArrayList<Object>();
	}
	
	private static class Dict {
		public static final String elementName = "dict";
		
		protected final HashMap<String, Object> children = new HashMap<String, Object>();
	}
	
	private static class PList {
		public static final String elementName = "plist";
		
		/**
		 * Set only through PListHandler.addChild, and stays null if no dict or array follows the
		 * plist start tag.
		 */
		protected Object root;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// BaseHandler Specifications
	////////////////////////////////////////////////////////////////////////////////
	private static abstract class BaseHandler extends ChainedHandler {
		/**
		 * Nested handlers are built from their parent handler, the root handler from the reader.
		 */
		public BaseHandler(ChainedHandler parent) {
			super(parent);
		}
		public BaseHandler(XMLReader reader) {
			super(reader);
		}
		
		/**
		 * Called by a child handler with its finished ArrayList or HashMap when that child's
		 * closing tag arrives.
		 */
		public abstract void addChild(Object child);

		/**
		 * These callbacks only log and do not rethrow, so whether an error reaches the caller
		 * depends on what the parser itself throws.
		 */
		@Override
		public void error(SAXParseException exception) throws SAXException {
			Log.e("NSPropertyListSerialization.BaseHandler", "parse error", exception);
		}

		@Override
		public void fatalError(SAXParseException exception) throws SAXException {
			Log.e("NSPropertyListSerialization.BaseHandler", "parse fatal error", exception);
		}

		/**
		 * Each dict or array start creates a new nested handler with this one as parent;
		 * subclasses call this first and then fall to their own unknown-element branch for those
		 * tags.
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if("dict".equals(localName)) {
				new DictHandler(this).startHandlingEvents();
			} else if("array".equals(localName)) {
				new ArrayHandler(this).startHandlingEvents();
			}
		}

		@Override
		public void warning(SAXParseException exception) throws SAXException {
			Log.w("NSPropertyListSerialization.BaseHandler", "parse warning", exception);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////
	// Concrete BaseHandler subclasses
	////////////////////////////////////////////////////////////////////////////////
	private static class PListHandler extends BaseHandler {
		public PListHandler(XMLReader reader) {
			super(reader);
		}
		
		/**
		 * Created when <plist> starts; addChild writes into it, so a root dict or array must sit
		 * inside a plist element.
		 */
		protected PList plist = null;
		
		/**
		 * Receives only dict or array results from nested handlers; this handler reads no scalar
		 * values itself.
		 */
		public void addChild(Object plist) {
			this.plist.root = plist;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			super.startElement(uri, localName, qName, attributes);
			
			if(PList.elementName.equals(localName)) {
				plist = new PList();
			}
		}
	}
	
	private static class DictHandler extends BaseHandler {
		public DictHandler(ChainedHandler parent) {
			super(parent);
			// dict exists only for handlers built from a parent; the reader constructor leaves it
			// null.
			dict = new Dict();			
		}
		public DictHandler(XMLReader reader) {
			super(reader);
		}
		
		/**
		 * Codes name the element whose text is being collected and are compared only within this
		 * class.
		 */
		private static final int ELEMENT_UNKNOWN = -1;
		private static final int ELEMENT_KEY = 0;
		private static final int ELEMENT_INTEGER = 1;
		private static final int ELEMENT_STRING = 2;
		private static final int ELEMENT_REAL = 3;
		private static final int ELEMENT_FALSE = 4;
		private static final int ELEMENT_TRUE = 5;
		private static final int ELEMENT_DATA = 6;
		private static final int ELEMENT_DATE = 7;
		
		private Dict dict;
		
		/**
		 * Both builders are replaced at each matching start tag, so text never carries over from
		 * one key or value to the next.
		 */
		private StringBuilder currentKey = null;
		private StringBuilder currentValue = null;
		/**
		 * Not reset on end tags, so whitespace after </key> keeps going into currentKey, e.g.
		 * "name" plus a newline and indent; every use of the key trims it away.
		 */
		private int element = ELEMENT_UNKNOWN;
		
		public void addChild(Object child) {
			// Stores a nested container under the last key read; e.g. <key>items</key> then an
			// array puts the ArrayList under "items". A repeated key replaces the earlier value,
			// as HashMap.put does.
			dict.children.put(currentKey.toString().trim(), child);
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// Text for true, false and unknown elements is ignored, so whitespace between elements
			// is dropped.
			switch(element) {
				case ELEMENT_KEY:
					currentKey.append(ch, start, length);
					break;
				case ELEMENT_INTEGER:
				case ELEMENT_STRING:
				case ELEMENT_REAL:
				case ELEMENT_DATA:
				case ELEMENT_DATE:
					currentValue.append(ch, start, length);
					break;
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) {
			if("key".equals(localName)) {
				// The data was gathered in the characters method.  Nothing to do at the end
			} else if("integer".equals(localName)) {
				String val = currentValue.toString().trim();
				Number ival = 0;
				
				try {
					ival = integerValue(val);
				} catch(NumberFormatException ex) {
					Log.w("NSPropertyListSerializable.DictHandler", "A value in an integer element is not an integer: " + val, ex);
				}
				
				// Text that does not parse as a long is stored as 0 after the warning.
				dict.children.put(currentKey.toString().trim(), ival);
			} else if("real".equals(localName)) {
				String val = currentValue.toString().trim();
				double dval = 0;
				
				try {
					dval = Double.parseDouble(val);
				} catch(NumberFormatException ex) {
					Log.w("NSPropertyListSerializable.DictHandler", "A value in a real element is not a double: " + val, ex);
				}
				
				dict.children.put(currentKey.toString().trim(), dval);
			} else if("string".equals(localName)) {
				// String values are trimmed, so leading and trailing spaces inside <string> are
				// lost; an empty <string/> gives "" since its builder was made at the start tag.
				dict.children.put(currentKey.toString().trim(), currentValue.toString().trim());
			} else if("false".equals(localName)) {
				dict.children.put(currentKey.toString().trim(), false);
			} else if("true".equals(localName)) {
				dict.children.put(currentKey.toString().trim(), true);
			} else if("data".equals(localName)) {
				byte[] data = Base64Coder.decode(currentValue.toString().trim());
				
				dict.children.put(currentKey.toString().trim(), NSData.dataWithBytesNoCopy(data));
			} else if("date".equals(localName)) {
				// A date that fails to parse is logged and its key gets no entry, unlike integer
				// and real, which fall back to 0.
				String val = currentValue.toString().trim();
				try {
					dict.children.put(currentKey.toString().trim(), dateFormat().parse(val));
				} catch(ParseException ex) {
					Log.w("NSPropertyListSerializable.DictHandler", "A value in a date element is not a date: " + val, ex);
				}
			} else if("dict".equals(localName)) {
				// The check guards the cast, so only a BaseHandler parent receives the map.
				if(BaseHandler.class.isAssignableFrom(this.mParent.getClass())) {
					BaseHandler handler = (BaseHandler) this.mParent;
					handler.addChild(dict.children);
				}
				
				// Runs after addChild, so the parent already holds the finished map when this
				// handler stops.
				this.stopHandlingEvents();
			}
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Runs first so a nested dict or array start creates its child handler; element then
			// becomes unknown for that tag.
			super.startElement(uri, localName, qName, attributes);
			if("key".equals(localName)) {
				currentKey = new StringBuilder();
				element = ELEMENT_KEY;
			} else if("integer".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_INTEGER;
			} else if("string".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_STRING;
			} else if("real".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_REAL;
			} else if("false".equals(localName)) {
				element = ELEMENT_FALSE;
			} else if("true".equals(localName)) {
				element = ELEMENT_TRUE;
			} else if("data".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_DATA;
			} else if("date".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_DATE;
			} else {
				element = ELEMENT_UNKNOWN;
			}
		}
	}
	
	private static class ArrayHandler extends BaseHandler {
		public ArrayHandler(ChainedHandler parent) {
			super(parent);
			// array exists only for handlers built from a parent; the reader constructor leaves it
			// null.
			this.array = new Array();
		}
		public ArrayHandler(XMLReader reader) {
			super(reader);
		}
		
		private static final int ELEMENT_UNKNOWN = -1;
		private static final int ELEMENT_INTEGER = 0;
		private static final int ELEMENT_STRING = 1;
		private static final int ELEMENT_REAL = 2;
		private static final int ELEMENT_FALSE = 3;
		private static final int ELEMENT_TRUE = 4;
		private static final int ELEMENT_DATA = 5;
		private static final int ELEMENT_DATE = 6;
		
		private Array array;
		
		private StringBuilder currentValue = null;
		private int element = ELEMENT_UNKNOWN;
		
		public void addChild(Object child) {
			// Nested containers are appended in document order, interleaved with scalar values.
			array.children.add(child);
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			switch(element) {
				case ELEMENT_INTEGER:
				case ELEMENT_STRING:
				case ELEMENT_REAL:
				case ELEMENT_DATA:
				case ELEMENT_DATE:
					currentValue.append(ch, start, length);
					break;
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) {
			if("integer".equals(localName)) {
				String val = currentValue.toString().trim();
				Number ival = 0;
				
				try {
					ival = integerValue(val);
				} catch(NumberFormatException ex) {
					Log.w("NSPropertyListSerializable.ArrayHandler", "A value in an integer element is not an integer: " + val, ex);
				}
				
				// Unparsable integer text is added as 0, so every <integer> still adds exactly one
				// element.
				array.children.add(ival);
			} else if("string".equals(localName)) {
				String val = currentValue.toString().trim();
				
				array.children.add(val);
			} else if("real".equals(localName)) {
				String val = currentValue.toString().trim();
				double dval = 0;
				
				try {
					dval = Double.parseDouble(val);
				} catch(NumberFormatException ex) {
					Log.w("NSPropertyListSerializable.ArrayHandler", "A value in a real element is not a double: " + val, ex);
				}
				
				// Unparsable real text is added as 0.0 after the warning, keeping one element per
				// <real>.
				array.children.add(Double.valueOf(dval));
			} else if("true".equals(localName)) {
				array.children.add(Boolean.valueOf(true));
			} else if("false".equals(localName)) {
				array.children.add(Boolean.valueOf(false));
			} else if("data".equals(localName)) {
				byte[] data = Base64Coder.decode(currentValue.toString().trim());
				array.children.add(NSData.dataWithBytesNoCopy(data));
			} else if("date".equals(localName)) {
				// A date that fails to parse adds nothing, so the array ends up one element
				// shorter than its markup.
				String val = currentValue.toString().trim();
				try {
					array.children.add(dateFormat().parse(val));
				} catch(ParseException ex) {
					Log.w("NSPropertyListSerializable.ArrayHandler", "A value in a date element is not a date: " + val, ex);
				}
			} else if("array".equals(localName)) {
				if(BaseHandler.class.isAssignableFrom(this.mParent.getClass())) {
					BaseHandler handler = (BaseHandler) this.mParent;
					// Passes the live ArrayList up, and the parent keeps that list as the value.
					handler.addChild(array.children);
				}
				
				this.stopHandlingEvents();
			}
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			super.startElement(uri, localName, qName, attributes);
			if("integer".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_INTEGER;
			} else if("string".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_STRING;
			} else if("real".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_REAL;
			} else if("false".equals(localName)) {
				element = ELEMENT_FALSE;
			} else if("true".equals(localName)) {
				element = ELEMENT_TRUE;
			} else if("data".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_DATA;
			} else if("date".equals(localName)) {
				currentValue = new StringBuilder();
				element = ELEMENT_DATE;
			} else {
				element = ELEMENT_UNKNOWN;
			}
		}
	}
}
