// Working replacement for ksoap2's org.ksoap2.serialization.PropertyInfo.
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class STRING_CLASS = String.class;

	/**
	 * No namespace field here, unlike ksoap2's PropertyInfo.
	 */
	public String name;
	public Object value;
	public Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
