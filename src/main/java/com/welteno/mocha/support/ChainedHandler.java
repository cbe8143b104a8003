/*
 * A child handler shares its parent's XMLReader. startHandlingEvents routes SAX events to the
 * child, and stopHandlingEvents gives them back to the parent.
 */
package com.welteno.mocha.support;

import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A SAX handler that can hand the reader's events to a child handler and take them back.
 */
public class ChainedHandler extends DefaultHandler {
	protected final ChainedHandler mParent;
	private final XMLReader reader;

	public ChainedHandler(XMLReader reader) {
		this.mParent = null;
		this.reader = reader;
	}

	public ChainedHandler(ChainedHandler parent) {
		this.mParent = parent;
		// Copying the reader lets a child take over events without the reader being passed again.
		this.reader = parent.reader;
	}

	public void startHandlingEvents() {
		reader.setContentHandler(this);
	}

	public void stopHandlingEvents() {
		reader.setContentHandler(mParent);
	}
}
