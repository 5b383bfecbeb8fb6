// Stand-in for the ksoap2-android SOAP client, which the registries here do not serve: only the
// members the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element as named properties in order: a request with its parameters, or a parsed answer
 * element whose values are nested SoapObjects (elements with children, or empty ones) and Strings
 * (elements with text).
 */
public class SoapObject {

	private final String namespace;

	private final String name;

	private final List<String> names = new ArrayList<String>();

	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	/** The name of the property at that index. */
	public String getPropertyName(int index) {
		return names.get(index);
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The first property of that name; a missing one throws. */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(index);
	}

	public String getPropertyAsString(String name) {
		return String.valueOf(getProperty(name));
	}

	/** name{prop=value; ...}; an empty answer element reads anyType{}. */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			text.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return text.append('}').toString();
	}
}
