// Stand-in for the ksoap2-android SOAP client, which the registries here do not serve: only the
// members the app calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * POSTs a SOAP 1.1 envelope over HTTP and parses the answer into the envelope's bodyIn.
 */
public class HttpTransportSE {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** Set by the callers; this stand-in keeps no request or response dumps. */
	public boolean debug;

	private final String url;

	private final int timeout;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends envelope.bodyOut and sets envelope.bodyIn to the SoapObject of the answer Body's
	 * first element, or to a SoapFault, which is then also thrown.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] request = write((SoapObject) envelope.bodyOut, envelope.dotNet)
				.getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}
			// A Fault comes with status 500, its envelope in the error stream.
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + status);
			}
			try {
				read(in, envelope);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
		if (envelope.bodyIn instanceof SoapFault) {
			throw (SoapFault) envelope.bodyIn;
		}
	}

	private static String write(SoapObject request, boolean dotNet) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV)
				.append("\" xmlns:xsi=\"").append(XSI).append("\"><soap:Body>")
				.append('<').append(request.getName()).append(" xmlns=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			Object value = request.getProperty(i);
			xml.append('<').append(name);
			if (!dotNet) {
				xml.append(" xmlns=\"\"");
			}
			if (value == null) {
				xml.append(" xsi:nil=\"true\" />");
			} else {
				xml.append('>').append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		return xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>")
				.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	private static void read(InputStream in, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		// Skips the Envelope and any Header up to the Body's first element.
		int event = parser.next();
		while (!(event == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
				&& "Body".equals(parser.getName()))) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no SOAP Body in the answer");
			}
			event = parser.next();
		}
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			String faultstring = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("faultstring".equals(parser.getName())) {
					faultstring = parser.nextText();
				} else {
					readElement(parser, null);
				}
			}
			envelope.bodyIn = new SoapFault(faultstring);
		} else {
			envelope.bodyIn = readElement(parser, parser.getName());
		}
	}

	/**
	 * Reads the element the parser stands on, up to its end tag: with child elements a
	 * SoapObject named name (anyType when null), with text that text, else an empty SoapObject,
	 * whose text is anyType{}.
	 */
	private static Object readElement(XmlPullParser parser, String name)
			throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), name == null ? "anyType" : name);
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the answer");
			} else if (event == XmlPullParser.START_TAG) {
				String child = parser.getName();
				object.addProperty(child, readElement(parser, null));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (object.getPropertyCount() == 0 && text.toString().trim().length() > 0) {
			return text.toString();
		}
		return object;
	}
}
