package SolviVan;

import java.net.Socket;

/**
 * Handles simple HTTP requests (GET or a body with a Content-Length) over a socket connection.
 */
class HttpRequestHandler extends SocketHandler
{
	// private vars
	/// <summary>whether or not the request body has started</summary>
	private boolean bodyStarted = false;
	/// <summary>buffer for the request</summary>
	private ByteBuffer bodyBuffer = new ByteBuffer();
	/// <summary>The reported length of the package body</summary>
	private int contentLength = 0;
	/// <summary>buffer for the header</summary>
	private ByteBuffer headerBuffer = new ByteBuffer();
	/**
	 * Kept so that completed requests can be passed to the server's handleRequest.
	 */
	private Server owner = null;

	/**
	 * Initializes a instance of the HttpRequestHandler
	 * @param owner The server hosting the handler
	 * @param socket The instance for the connection
	 * @param userData The custom user data
	 * @param boundary The delimiter for the input data
	 */
	HttpRequestHandler(Server owner, Socket socket, Object userData, String
			boundary)
	{
		// The boundary splits the input until a body starts; onData then turns splitting off.
		super(owner, socket, userData, boundary);

		// save owner
		this.owner = owner;
	}

	// socket override methods
	/**
	 * Raised when data is buffered from the client.
	 * @param bt The incoming buffer data.
	 * @param lastPart Whether or not the buffer contains a final boundary
	 *              within.
	 */
	public void onData(byte[] bt, boolean lastPart)
	{
		// has the body started?
		if (bodyStarted)
		{
			// append to the request
			bodyBuffer.append(bt);

			// are we finished?
			if (bodyBuffer.length() >=
					contentLength && contentLength > 0)
			{
				// process the incoming request
				owner.handleRequest(connection, "/", bodyBuffer.asString());
			} // if

			// finished
			return;
		} // if

		// append to the header
		headerBuffer.append(bt);

		// not done if missing final
		if (!lastPart) return;

		// does the start match?
		if (headerBuffer.startsWith("GET "))
		{
			// wait for the space that ends the query
			if (headerBuffer.length() <= 5 || headerBuffer.indexOf(" ", 5) < 0) return;

			// dequeue
			headerBuffer.crop(4, headerBuffer.lastIndexOf(" "));

			// process the incoming request
			owner.handleRequest(connection, headerBuffer.asString(), "");
		} // if

		// does the content start?
		if (headerBuffer.startsWith("Content-Length:"))
		{
			// seek forward
			headerBuffer.skip(16);
			// The length is parsed after skipping the 16-character "Content-Length: " prefix. A
			// body starts only when the header buffer is then empty and the length is positive.
			// From then on, every chunk is appended to the body, and handleRequest runs with path
			// "/" whenever the body has reached the length. For a GET line, the path is the text
			// between "GET " and the last space.
			contentLength = headerBuffer.parseInt();
		} // if

		// if the headers are done, then continue
		if (headerBuffer.length() == 0 && contentLength > 0)
		{
			// flag started
			bodyStarted = true;

			// stop splitting the input at the boundary
			setBoundaryEnabled(false);
		} // if

		// dequeue
		headerBuffer.clear();
	} // func:onData
} // class:HttpRequestHandler
