package SolviVan;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides buffering for byte stream operations
 */
class StreamBuffer extends PercentCalculator
{
	// properties
	String name = "";
	String label = "";

	// vars
	OutputStream output = null;
	/**
	 * These flags decide whether close(false) closes each stream. A stream supplied by the caller
	 * is never owned.
	 */
	boolean ownsOutput = false;
	InputStream input = null;
	boolean ownsInput = false;
	/**
	 * Bytes written and bytes read are counted in one total, and progress is computed from that
	 * total.
	 */
	long bytesTransferred = 0;

	// file settings
	String fileName = "";
	String directory = "";
	int flags = 0;
	int mode = 0;
	boolean overwrite = false;

	/**
	 * Initializes a new instance of the StreamBuffer class
	 * @param mode The mode in which to open file.
	 */
	StreamBuffer(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Begins a write operation for the buffer
	 * @param path The directory where the file is held.
	 * @param stream The stream to write to; when given, the file is not used.
	 * @param allow Whether an existing file may be overwritten.
	 */
	public void open(String path, OutputStream stream, boolean allow) throws
			ServerException
	{
		// if a stream was returned, use it and don't take ownership
		if (stream != null)
		{
			// A caller stream takes precedence over the file and is left open by close(false).
			ownsOutput = false;
			output = stream;
		}
		else
		{
			// we're not using a stream
			if (path == null || path.length() <= 0 || null == fileName || fileName.length()
					<= 0) return;

			// use local file system if a directory was provided
			ownsOutput = true;

			// allow no terminating /'s on directories
			if (!path.endsWith("/")) path += "/";

			// fail if the file exists and may not be overwritten
			if (!allow && new File(path + fileName).exists())
				throw new ServerException(613,
						"LocalFile exists and Overwrite is set to False.");

			// create the output file
			try
			{
				// Reached only when both path and fileName are non-empty; otherwise output stays
				// null and write only counts bytes. A missing trailing '/' is added to the path,
				// and overwriting is governed by allow, not by the overwrite field.
				output = new BufferedOutputStream(new FileOutputStream(path + fileName));
			}
			catch (IOException e)
			{
				throw new ServerException(e);
			}
		}
	}

	/**
	 * Writes data to the buffer
	 * @param data The data being transfered
	 */
	public void write(byte[] data) throws IOException
	{
		// skip empty buffers
		if (data != null && data.length > 0)
		{
			// increment bytes in
			bytesTransferred += data.length;
			// Bytes are counted even when there is no output stream.
			if (output != null) output.write(data);
		}
	}

	/**
	 * Reads data from the buffer
	 * @param data The buffer for the data being read
	 * @return Returns the number of bytes read.
	 */
	public int read(byte[] data) throws IOException
	{
		// perform the underlying read
		int count = input.read(data);
		// End of stream (-1) and empty reads leave the count unchanged. input must be set before
		// read is called.
		if (count > 0) bytesTransferred += (long)count;
		return count;
	}

	/**
	 * Closes the buffer
	 * @param force Whether or not to forcefully close.
	 */
	public void close(boolean force) throws IOException
	{
		// close the output
		if (output != null && (ownsOutput || force)) output.close();

		// close our input
		if (input != null && (ownsInput || force)) input.close();
	}

	/**
	 * Closes the buffer quietly
	 * @param force Whether or not to forcefully close.
	 */
	public void closeQuietly(boolean force)
	{
		try
		{
			close(force);
		}
		catch (IOException e)
		{
			/* Ignored */
		}
	}

	/**
	 * Calculates progress
	 * @return Returns the percent complete [0-100].
	 */
	public int getBytesTransferred()
	{
		// Returns a percentage derived from the running byte total, not the byte count itself.
		return computePercent(bytesTransferred);
	} // func:Progress
} // class:StreamBuffer
