package SelvoVan.Base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Vector;

/**
 * Local server that takes files to open from outside the program (another launch of it, or the
 * desktop): {@code GET /open?file=<path>[&file=<path>]} on 127.0.0.1 puts the files, as one batch,
 * in the requests pool that the main loop empties. Answers 200, or 400 without a file.
 */
public class WebServer extends Thread
{
	/** Batches of file names waiting to be opened, oldest first. */
	public static class RequestsPool
	{
		private Vector<Vector<String>> batches = new Vector<Vector<String>>();

		/** Queues one file as a batch of its own. */
		public synchronized void push(String fileName)
		{
			Vector<String> batch = new Vector<String>();
			batch.add(fileName);
			batches.add(batch);
		}

		synchronized void push(Vector<String> batch)
		{
			batches.add(batch);
		}

		public synchronized boolean isEmpty()
		{
			return batches.isEmpty();
		}

		/** The oldest batch, or an empty one. */
		public synchronized Vector<String> pop()
		{
			return batches.isEmpty() ? new Vector<String>() : batches.remove(0);
		}
	}

	private RequestsPool pool = new RequestsPool();
	private int port = -1;
	private ServerSocket server = null;

	public WebServer()
	{
		setDaemon(true);
	}

	public RequestsPool getWebSeverRequestsPool()
	{
		return pool;
	}

	/** The port to listen on; set before start. */
	public void setPort(int port)
	{
		this.port = port;
	}

	public void run()
	{
		try
		{
			server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
			while (!isInterrupted())
			{
				Socket socket = server.accept();
				try
				{
					serve(socket);
				}
				catch (IOException e)
				{
					System.out.println("WebServer : " + e.getMessage());
				}
				finally
				{
					socket.close();
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("WebServer : " + e.getMessage());
		}
		finally
		{
			closeServer();
		}
	}

	private void closeServer()
	{
		try
		{
			if (server != null)
				server.close();
		}
		catch (IOException e)
		{
		}
	}

	private void serve(Socket socket) throws IOException
	{
		socket.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String line = in.readLine();
		// request line: GET /open?file=..&file=.. HTTP/1.x
		String[] parts = line == null ? new String[0] : line.split(" ");
		Vector<String> files = new Vector<String>();
		if (parts.length >= 2 && parts[0].equals("GET") && parts[1].startsWith("/open?"))
		{
			for (String piece : parts[1].substring("/open?".length()).split("&"))
			{
				if (piece.startsWith("file="))
				{
					String file = decode(piece.substring("file=".length()));
					if (file.length() > 0)
						files.add(file);
				}
			}
		}
		String status = "400 Bad Request";
		if (!files.isEmpty())
		{
			pool.push(files);
			status = "200 OK";
		}
		OutputStream out = socket.getOutputStream();
		out.write(("HTTP/1.0 " + status + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
		out.flush();
	}

	private static String decode(String text) throws UnsupportedEncodingException
	{
		// '+' stays a plus: only %XX is decoded
		try
		{
			return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
		}
		catch (IllegalArgumentException e)
		{
			return "";
		}
	}
}
