// Working replacement for ksoap2's org.ksoap2.serialization.SoapPrimitive.
package org.ksoap2.serialization;

/** A scalar answer element: its text. */
public class SoapPrimitive {
	String namespace;
	String name;
	String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
