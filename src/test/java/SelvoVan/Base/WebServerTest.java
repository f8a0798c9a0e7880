/*
 * Starts a WebServer on a free port and sends it /open requests over HTTP. It checks the status
 * codes and the file lists the server queues: each accepted request becomes one list of decoded
 * file parameters, popped in arrival order.
 */
package SelvoVan.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

/**
 * The local file-open server: one request is one batch of files, in the order given.
 */
public class WebServerTest
{
	private static int get(int port, String path) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		try
		{
			return c.getResponseCode();
		}
		finally
		{
			c.disconnect();
		}
	}

	@Test
	public void requestsBecomeBatchesOfFiles() throws Exception
	{
		int port;
		// Binding port 0 and closing the socket at once yields a port that was free a moment ago,
		// for the server to take.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		WebServer server = new WebServer();
		server.setPort(port);
		server.start();
		long end = System.currentTimeMillis() + 5000;
		int status = -1;
		// The server starts in the background, so a refused connection is retried every 50 ms for
		// up to five seconds. The status stays -1 until some response arrives.
		while (status == -1 && System.currentTimeMillis() < end)
		{
			try
			{
				status = get(port, "/open?file=%2Fdata%2Fa+b.csv&file=c.txt");
			}
			catch (java.net.ConnectException e)
			{
				Thread.sleep(50);
			}
		}
		assertEquals(200, status);
		assertEquals(400, get(port, "/open?x=1"));
		assertEquals(400, get(port, "/other"));
		// a bad escape is refused, and the server goes on serving
		assertEquals(400, get(port, "/open?file=%zz"));
		assertEquals(200, get(port, "/open?file=d.txt"));

		// Decoding turns %2F into a slash but keeps the plus sign literal, as the expected path
		// shows.
		assertEquals(Arrays.asList("/data/a+b.csv", "c.txt"), server.getWebSeverRequestsPool().pop());
		assertEquals(Arrays.asList("d.txt"), server.getWebSeverRequestsPool().pop());
		assertTrue(server.getWebSeverRequestsPool().isEmpty());
		// Popping an empty pool gives an empty list, not null.
		assertTrue(server.getWebSeverRequestsPool().pop().isEmpty());
	}
}
