package engine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the engine (the server that polls the devices; it is not rebuilt here). Plain
 * HTTP/1.1 on a loopback ServerSocket, GET and PUT, replies computed by {@link Services} from the
 * site file. With users in the site file every request needs an HTTP Digest answer (RFC 2617, MD5,
 * qop auth or auth-int). Start: {@code java -cp target/test-classes engine.Engine <port> [site.xml]}.
 */
public class Engine
{
	/** One request as the handlers see it: query pieces in order, isApplet dropped. */
	public static class Request
	{
		public String method;
		public String path;
		/** The Host header: this engine as the client reaches it. */
		public String host;
		public List<String[]> query = new ArrayList<String[]>();
		public byte[] body = new byte[0];

		/** First value of a query key, or null. */
		public String get(String key)
		{
			for (String[] kv : query)
				if (kv[0].equals(key))
					return kv[1];
			return null;
		}

		/** Last value of a query key, or null: a key given again replaces the earlier value. */
		public String last(String key)
		{
			List<String> values = all(key);
			return values.isEmpty() ? null : values.get(values.size() - 1);
		}

		/** Every value of a query key, in order. */
		public List<String> all(String key)
		{
			List<String> values = new ArrayList<String>();
			for (String[] kv : query)
				if (kv[0].equals(key))
					values.add(kv[1]);
			return values;
		}

		public String bodyText()
		{
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	/** Answers one path: XML text (200), "" (204) or null (404). */
	public interface Handler
	{
		String handle(Request request) throws Exception;
	}

	private final ServerSocket server;
	private final Services services;
	/** Path to handler; one line per path. */
	private final Map<String, Handler> paths = new HashMap<String, Handler>();
	private final Set<String> nonces = Collections.synchronizedSet(new HashSet<String>());
	private final SecureRandom random = new SecureRandom();
	private final String opaque = hex(randomBytes());

	private Engine(int port, File site) throws IOException
	{
		ConfigServices config;
		try
		{
			services = new Services(new Site(site));
			config = new ConfigServices(services, paths);
		}
		catch (Exception e)
		{
			throw new IOException(site + ": " + e.getMessage(), e);
		}
		paths.put("/services/system/information.xml", services::information);
		paths.put("/services/system/languageStrings.xml", services::languageStrings);
		paths.put("/services/system/status.xml", services::status);
		paths.put("/services/system/eventsActions.xml", services::eventsActions);
		paths.put("/services/devices/devices.xml", services::devices);
		paths.put("/services/devices/deviceInfo.xml", services::deviceInfo);
		paths.put("/services/devices/varsViewer.xml", services::varsViewer);
		paths.put("/services/devices/deviceState.xml", services::deviceState);
		paths.put("/services/devices/forceVariables.xml", services::forceVariables);
		paths.put("/services/devices/forceVariablesSetup.xml", services::forceVariablesSetup);
		paths.put("/services/devices/readSetup.xml", services::readSetup);
		paths.put("/services/devices/readFilter.xml", services::readFilter);
		paths.put("/services/devices/varsSelection.xml", services::varsSelection);
		paths.put("/services/devices/devicesSelectionInfo.xml", services::devicesSelectionInfo);
		paths.put("/services/devices/eventsTable.xml", services::eventsTable);
		paths.put("/services/devices/table.xml", r -> ViewServices.table(services, r));
		paths.put("/services/devices/graph.xml", r -> ViewServices.graph(services, r));
		paths.put("/services/devices/statusTree.xml", r -> ViewServices.statusTree(services, r));
		paths.put("/services/devices/variablesInfo.xml", r -> QualityServices.variablesInfo(services, r));
		paths.put("/services/scadas/information.xml", services::scadasInformation);
		paths.put("/services/scadas/scadaLayout.xml", services::scadaLayout);
		paths.put("/services/scadas/scadaState.xml", services::scadaState);
		paths.put("/services/scadas/forceVariables.xml", services::forceVariables);
		paths.put("/services/scadas/forceVariablesSetup.xml", services::forceVariablesSetup);
		paths.put("/services/reports/information.xml", services::reportsInformation);
		paths.put("/services/reports/reportLayout.xml", services::reportLayout);
		paths.put("/services/events/actived.xml", services::actived);
		paths.put("/services/events/notified.xml", services::notified);
		paths.put("/services/events/acknowledge.xml", services::acknowledge);
		paths.put("/services/events/table.xml", services::eventsHistory);
		paths.put("/services/discriminators/getHourTypes.xml", services::hourTypes);
		paths.put("/services/devices/writeSetup.xml", services::writeSetup);
		paths.put("/services/devices/resetMaxMin.xml", services::resetMaxMin);
		paths.put(Services.UPDATE_PATH, services::update);
		paths.put("/services/engine/getCommSystem.xml", config::catalogue);
		paths.put("/services/commsystem/get.xml", config::commSystem);
		paths.put("/services/calculated/getVariablesGroups.xml", config::calculated);
		paths.put("/services/engine/startEngine.xml", config::ok);
		paths.put("/services/engine/stopEngine.xml", config::ok);
		paths.put("/services/system/reloadCfg.xml", config::ok);
		paths.put("/services/engine/lock.xml", config::lock);
		paths.put("/services/devices/getCommand.xml", config::command);
		paths.put("/services/devices/putCommand.xml", config::command);
		paths.put("/services/devices/export.xml", config::export);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "engine-" + server.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a stand-in on loopback; port 0 takes a free one. */
	public static Engine start(int port, File site) throws IOException
	{
		return new Engine(port, site);
	}

	public int getPort()
	{
		return server.getLocalPort();
	}

	public void stop()
	{
		try
		{
			server.close();
		}
		catch (IOException e)
		{
			System.out.println("Engine : " + e.getMessage());
		}
	}

	/** {@code <port> [site.xml]}, site file by default stubs/engine/site.xml. */
	public static void main(String[] args) throws IOException, InterruptedException
	{
		Engine engine = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/engine/site.xml"));
		System.out.println("Engine stand-in on 127.0.0.1:" + engine.getPort());
		// the server threads are daemons: keep the program running until it is killed
		Thread.currentThread().join();
	}

	private void accept()
	{
		while (!server.isClosed())
		{
			try
			{
				final Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket), "engine-connection");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				// closed by stop()
			}
		}
	}

	/** One request per connection (Connection: close). */
	private void serve(Socket socket)
	{
		try (Socket s = socket)
		{
			InputStream in = s.getInputStream();
			String head = readHead(in);
			if (head == null)
				return;
			String[] lines = head.split("\r\n");
			String[] requestLine = lines[0].split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (int i = 1; i < lines.length; i++)
			{
				int colon = lines[i].indexOf(':');
				if (colon > 0)
					headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
			}
			Request request = new Request();
			request.method = requestLine[0];
			request.host = headers.get("host");
			String target = requestLine[1];
			int q = target.indexOf('?');
			request.path = decode(q < 0 ? target : target.substring(0, q));
			if (q >= 0)
				for (String piece : target.substring(q + 1).split("[?&]"))
				{
					if (piece.isEmpty())
						continue;
					int eq = piece.indexOf('=');
					String key = decode(eq < 0 ? piece : piece.substring(0, eq));
					if (!key.equals("isApplet"))
						request.query.add(new String[] { key, eq < 0 ? "" : decode(piece.substring(eq + 1)) });
				}
			String length = headers.get("content-length");
			if (length != null)
				request.body = readBytes(in, Integer.parseInt(length));
			OutputStream out = s.getOutputStream();
			// the update service is another host's, which asks for no Digest
			if (!services.getSite().users.isEmpty() && !request.path.equals(Services.UPDATE_PATH) && !authorized(headers.get("authorization"), request))
			{
				String nonce = hex(randomBytes());
				nonces.add(nonce);
				write(out, 401, "Unauthorized", "WWW-Authenticate: Digest realm=\"" + services.getSite().realm + "\", qop=\"auth,auth-int\", nonce=\""
						+ nonce + "\", opaque=\"" + opaque + "\", algorithm=MD5\r\n", null);
				return;
			}
			Handler handler = paths.get(request.path);
			String xml = null;
			try
			{
				if (handler != null && (request.method.equals("GET") || request.method.equals("PUT")))
					xml = handler.handle(request);
			}
			catch (Exception e)
			{
				// a bad parameter or body: 400, since the client retries a 500 at once
				System.out.println("Engine : " + request.path + ": " + e);
				write(out, 400, "Bad Request", "", null);
				return;
			}
			if (xml == null)
				write(out, 404, "Not Found", "", null);
			else if (xml.isEmpty())
				write(out, 204, "No Content", "", null);
			else
				write(out, 200, "OK", "Content-Type: text/xml; charset=UTF-8\r\n",
						("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			System.out.println("Engine : " + e);
		}
	}

	/**
	 * Checks a Digest answer as the client builds it: against the uri in the header, any nonce this
	 * engine issued, any nc; auth-int hashes the body when there is one.
	 */
	private boolean authorized(String line, Request request) throws NoSuchAlgorithmException
	{
		if (line == null || !line.startsWith("Digest "))
			return false;
		Map<String, String> p = new HashMap<String, String>();
		for (String part : line.substring(7).split(", "))
		{
			int eq = part.indexOf('=');
			if (eq > 0)
				p.put(part.substring(0, eq).trim(), part.substring(eq + 1).replace("\"", ""));
		}
		String password = services.getSite().users.get(p.get("username"));
		if (password == null || p.get("uri") == null || !nonces.contains(p.get("nonce")))
			return false;
		String a2 = request.method + ":" + p.get("uri");
		if ("auth-int".equals(p.get("qop")) && request.body.length > 0)
			a2 += ":" + hex(MessageDigest.getInstance("MD5").digest(request.body));
		String ha1 = md5(p.get("username") + ":" + p.get("realm") + ":" + password);
		return md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + md5(a2))
				.equalsIgnoreCase(p.get("response"));
	}

	private static void write(OutputStream out, int code, String reason, String headers, byte[] body) throws IOException
	{
		int length = body == null ? 0 : body.length;
		out.write(("HTTP/1.1 " + code + " " + reason + "\r\n" + headers + "Content-Length: " + length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		if (body != null)
			out.write(body);
		out.flush();
	}

	/** Request line and headers, up to the empty line; null at end of stream. */
	private static String readHead(InputStream in) throws IOException
	{
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int state = 0;
		int c;
		while (state < 4 && (c = in.read()) >= 0)
		{
			head.write(c);
			state = (c == '\r' && state % 2 == 0) || (c == '\n' && state % 2 == 1) ? state + 1 : (c == '\r' ? 1 : 0);
		}
		return state < 4 ? null : new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBytes(InputStream in, int length) throws IOException
	{
		byte[] data = new byte[length];
		int read = 0;
		while (read < length)
		{
			int n = in.read(data, read, length - read);
			if (n < 0)
				break;
			read += n;
		}
		return data;
	}

	/** Percent-decodes as UTF-8 and keeps '+' (the client never escapes it). */
	private static String decode(String text)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '%' && i + 2 < text.length())
			{
				bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
				bytes.write(c);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private byte[] randomBytes()
	{
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return bytes;
	}

	private static String md5(String text) throws NoSuchAlgorithmException
	{
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
