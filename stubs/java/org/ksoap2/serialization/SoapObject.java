// Working replacement for ksoap2's org.ksoap2.serialization.SoapObject.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A request element or a complex answer element: named properties in order. Values are
 * SoapPrimitive, SoapObject, KvmSerializable, plain values (written with toString) or null.
 */
public class SoapObject {
	String namespace;
	String name;
	List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.setName(name);
		info.setValue(value);
		return addProperty(info);
	}

	public SoapObject addSoapObject(SoapObject soapObject) {
		return addProperty(soapObject.name, soapObject);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/** The first property of that name; throws when there is none. */
	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name))
				return info.value;
		}
		throw new RuntimeException("illegal property: " + name);
	}

	/** The value's text (an empty element gives "anyType{}"), null for a nil element. */
	public String getPropertyAsString(String name) {
		Object value = getProperty(name);
		return value == null ? null : value.toString();
	}

	/** The text of a scalar element, "" for an empty, nil or complex one. */
	public String getPrimitivePropertyAsString(String name) {
		Object value = getProperty(name);
		return value instanceof SoapPrimitive ? value.toString() : "";
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo info : properties)
			sb.append(info.name).append('=').append(info.value).append("; ");
		return sb.append('}').toString();
	}
}
