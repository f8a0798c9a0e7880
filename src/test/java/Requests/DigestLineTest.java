/*
 * Drives PSThread against a small HTTP server running on its own thread and checks the Digest
 * Authorization header the client sends. The server accepts exactly three connections, answers the
 * first two with a 401 carrying the fixed challenge and the third with 200. It records each
 * request line, Authorization value and body in synchronized lists that the test thread reads
 * afterwards. The check helper parses the header into fields and recomputes the MD5 response from
 * the known username, realm and password and the header's own cnonce. So only the client-chosen
 * nonce count and cnonce need not be known in advance.
 */
package Requests;

import static org.junit.Assert.assertEquals;

import Base.Circontrol;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Authorization line PSThread answers a Digest challenge with, checked field by field and
 * against the RFC 2617 response computed here. The server answers 401 to the first two requests
 * (same nonce) and 200 to the third.
 */
public class DigestLineTest
{
	/**
	 * The challenge offers both auth and auth-int, so the tests can see which one the client
	 * picks: auth for a GET, auth-int for a PUT with a body.
	 */
	private static final String CHALLENGE = "Digest realm=\"engine@site\", nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", "
		+ "opaque=\"5ccc069c403ebaf9f0171e9517f40e41\", qop=\"auth,auth-int\"";

	private ServerSocket server;
	private Thread serverThread;
	/**
	 * These lists are filled on the server thread and read on the test thread, hence the
	 * synchronized wrappers.
	 */
	private final List<String> requestLines = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> authorizations = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
	private String url;

	@Before
	public void startServer() throws Exception
	{
		Circontrol.isApplet = false;
		// Port 0 lets the system pick a free port, so parallel or repeated runs do not clash; the
		// URL is built from the port actually bound.
		server = new ServerSocket(0);
		url = "127.0.0.1:" + server.getLocalPort();
		// Registers the credentials the client uses for this URL; the username and password must
		// match those hashed in check. They are removed again in stopServer because the store is
		// static.
		Circontrol.putElementAuth(url, "operator", "s3cret", false);
		serverThread = new Thread(() -> {
			try
			{
				// Connection index 0 and 1 get a 401 challenge and index 2 gets 200; the nonce
				// count expected for the second and third requests follows from this order.
				for (int n = 0; n < 3; n++)
					try (Socket s = server.accept())
					{
						answer(s, n < 2);
					}
			}
			catch (Exception e)
			{
				// closed by the test
			}
		});
		serverThread.start();
	}

	@After
	public void stopServer() throws Exception
	{
		// Closing the socket makes a pending accept throw, which ends the server thread if fewer
		// than three requests arrived; the join is bounded to 5 seconds so a hung thread cannot
		// stall the suite.
		server.close();
		serverThread.join(5000);
		Circontrol.removeElementAuth(url);
	}

	private void answer(Socket s, boolean challenge) throws Exception
	{
		InputStream in = s.getInputStream();
		String head = "";
		// Reads the header one byte at a time until the blank line, so no byte of the body is
		// consumed by buffering before its length is known.
		while (!head.endsWith("\r\n\r\n"))
			head += (char) in.read();
		String[] lines = head.split("\r\n");
		int length = 0;
		String authorization = null;
		for (String line : lines)
		{
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
			if (line.toLowerCase().startsWith("authorization:"))
				authorization = line.substring(14).trim();
		}
		byte[] body = new byte[length];
		// read may return fewer bytes than asked, so the loop keeps reading until the whole
		// declared body has arrived.
		for (int read = 0; read < length; )
			read += in.read(body, read, length - read);
		requestLines.add(lines[0]);
		authorizations.add(authorization);
		bodies.add(new String(body, StandardCharsets.UTF_8));
		// Every reply has an empty body and closes the connection, so each retry by the client
		// arrives as a new accepted socket.
		String reply = challenge ? "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: " + CHALLENGE + "\r\n"
			: "HTTP/1.1 200 OK\r\n";
		OutputStream out = s.getOutputStream();
		out.write((reply + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	@Test
	public void getAnswersWithQopAuthAndCountsTheRepeatedNonce() throws Exception
	{
		PSThread t = new PSThread();
		t.setURL(url);
		t.setRequest("/services/system/information.xml");
		// tryToConnect must send the request, answer the challenges itself and end with the status
		// of the final reply, 200.
		t.getURLConnection(0);
		assertEquals(200, t.tryToConnect());

		// The first request carries no credentials; it is the one that draws the challenge.
		assertEquals(null, authorizations.get(0));
		check(authorizations.get(1), "GET", "auth", "00000001", null);
		check(authorizations.get(2), "GET", "auth", "00000002", null);
		assertEquals("GET /services/system/information.xml HTTP/1.1", requestLines.get(2));
	}

	@Test
	public void putAnswersWithQopAuthIntOverTheBody() throws Exception
	{
		String body = "<forceVariables><forceVar><forceName>M1.P</forceName><forceValue>7</forceValue></forceVar></forceVariables>";
		PSThread t = new PSThread();
		t.setURL(url);
		t.setMethod("PUT");
		t.setRequest("/services/devices/forceVariables.xml");
		t.setParameters("?id=M1");
		t.setBody(body);
		t.getURLConnection(0);
		// The status is not checked here; the body is written after the connection is set up, and
		// the third recorded body must be exactly that text.
		t.tryToConnect();
		DataOutputStream os = t.getOutputStream();
		assertEquals(true, t.writeBody(os));

		check(authorizations.get(1), "PUT", "auth-int", "00000001", body);
		check(authorizations.get(2), "PUT", "auth-int", "00000002", body);
		assertEquals(body, bodies.get(2));
	}

	/** Checks the fixed fields, then the response as RFC 2617 computes it from the line's cnonce. */
	private void check(String line, String method, String qop, String nc, String body) throws Exception
	{
		Map<String, String> f = new HashMap<String, String>();
		// Matches key=value pairs after the "Digest " prefix; a quoted value lands in group 2 and
		// a bare token such as nc=00000001 in group 3, and the one that is not null is stored.
		Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]+))").matcher(line.substring("Digest ".length()));
		while (m.find())
			f.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));

		assertEquals("operator", f.get("username"));
		assertEquals("engine@site", f.get("realm"));
		assertEquals("dcd98b7102dd2f0e8b11d0f600bfb0c093", f.get("nonce"));
		assertEquals("5ccc069c403ebaf9f0171e9517f40e41", f.get("opaque"));
		assertEquals("MD5", f.get("algorithm"));
		assertEquals(qop, f.get("qop"));
		assertEquals(nc, f.get("nc"));
		assertEquals(32, f.get("cnonce").length());
		assertEquals(requestLines.get(2).split(" ")[1], f.get("uri"));

		// HA1 is the MD5 of username, realm and password joined by colons.
		String ha1 = md5("operator:engine@site:s3cret");
		// For auth-int the MD5 of the body is appended to method and URI before hashing; for auth
		// only method and URI are used.
		String ha2 = md5(method + ":" + f.get("uri") + (body == null ? "" : ":" + md5(body)));
		String expected = md5(ha1 + ":" + f.get("nonce") + ":" + nc + ":" + f.get("cnonce") + ":" + qop + ":" + ha2);
		assertEquals(expected, f.get("response"));
	}

	private static String md5(String text) throws Exception
	{
		StringBuilder hex = new StringBuilder();
		// Each of the 16 digest bytes becomes two lowercase hex digits, giving the 32-character
		// form compared with the header.
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
