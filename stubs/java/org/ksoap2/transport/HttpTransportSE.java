// Working replacement for ksoap2's org.ksoap2.transport.HttpTransportSE.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/** Posts the envelope over HttpURLConnection (so the JVM's http(s).proxyHost/proxyPort settings apply). */
public class HttpTransportSE {
	private final String url;
	private final int timeout;
	public boolean debug;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/** Sends the request, fills envelope.bodyIn; throws IOException on an HTTP error or a soap:Fault. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] request = envelope.write();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream out = connection.getOutputStream();
			out.write(request);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			// SOAP 1.1 sends a fault with status 500: parse it so its faultstring is thrown
			if (in == null || (status >= 400 && status != 500))
				throw new IOException("HTTP request failed, HTTP status: " + status);
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
			if (status >= 400)
				throw new IOException("HTTP request failed, HTTP status: " + status);
		} finally {
			connection.disconnect();
		}
	}
}
