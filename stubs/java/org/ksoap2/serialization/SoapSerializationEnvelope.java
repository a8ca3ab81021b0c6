// Working replacement for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: the request's children are written in the operation's namespace, as .NET expects. */
	public boolean dotNet;
	private final Map<Class, String[]> mappings = new HashMap<Class, String[]>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** Objects of this class are written with xsi:type namespace:name. */
	public void addMapping(String namespace, String name, Class clazz) {
		mappings.put(clazz, new String[] { namespace, name });
	}

	/** The answer's first property (a SoapPrimitive for a scalar, a SoapObject for a complex one), or null. */
	public Object getResponse() {
		SoapObject answer = (SoapObject) bodyIn;
		return answer == null || answer.getPropertyCount() == 0 ? null : answer.getProperty(0);
	}

	/** The request envelope as UTF-8 bytes. */
	public byte[] write() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\"><soap:Body>");
		String tag = dotNet ? request.name : "n0:" + request.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(request.namespace).append("\">");
		writeProperties(sb, request);
		sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private void writeProperties(StringBuilder sb, SoapObject object) {
		for (PropertyInfo info : object.properties)
			writeValue(sb, info.name, info.value);
	}

	private void writeValue(StringBuilder sb, String name, Object value) {
		if (value == null) {
			sb.append('<').append(name).append(" xsi:nil=\"true\"/>");
			return;
		}
		sb.append('<').append(name);
		String[] type = mappings.get(value.getClass());
		if (type != null)
			sb.append(" xmlns:n1=\"").append(type[0]).append("\" xsi:type=\"n1:").append(type[1]).append('"');
		sb.append('>');
		if (value instanceof SoapObject) {
			writeProperties(sb, (SoapObject) value);
		} else if (value instanceof KvmSerializable) {
			KvmSerializable kvm = (KvmSerializable) value;
			for (int i = 0; i < kvm.getPropertyCount(); i++) {
				PropertyInfo info = new PropertyInfo();
				kvm.getPropertyInfo(i, new Hashtable(), info);
				writeValue(sb, info.name, kvm.getProperty(i));
			}
		} else {
			sb.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		sb.append("</").append(name).append('>');
	}

	/**
	 * Reads an answer envelope into bodyIn; throws on a soap:Fault. Each child element becomes a
	 * property named by its local name: null when xsi:nil, a SoapObject when it has child elements
	 * or no text at all (printed "anyType{...}"), else a SoapPrimitive holding its text.
	 */
	public void parse(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("answer is not a SOAP envelope: " + e.getMessage(), e);
		}
		Element body = firstElement(doc.getDocumentElement(), "Body");
		Element answer = body == null ? null : firstElement(body, null);
		if (answer == null)
			throw new IOException("answer has no soap:Body content");
		if (ENV.equals(answer.getNamespaceURI()) && "Fault".equals(answer.getLocalName())) {
			Element code = firstElement(answer, "faultcode");
			Element text = firstElement(answer, "faultstring");
			throw new IOException("SOAP fault " + (code == null ? "" : code.getTextContent()) + ": "
					+ (text == null ? "" : text.getTextContent()));
		}
		SoapObject result = new SoapObject(answer.getNamespaceURI(), answer.getLocalName());
		read(result, answer);
		bodyIn = result;
	}

	private static void read(SoapObject object, Element element) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element child = (Element) n;
			Object value;
			if ("true".equals(child.getAttributeNS(XSI, "nil"))) {
				value = null;
			} else if (firstElement(child, null) != null || child.getTextContent().isEmpty()) {
				SoapObject complex = new SoapObject(child.getNamespaceURI(), "anyType");
				read(complex, child);
				value = complex;
			} else {
				value = new SoapPrimitive(child.getNamespaceURI(), child.getLocalName(), child.getTextContent());
			}
			object.addProperty(child.getLocalName(), value);
		}
	}

	/** The first child element with that local name (any name when null). */
	private static Element firstElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		}
		return null;
	}
}
