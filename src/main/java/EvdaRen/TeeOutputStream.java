/*
 * Copies every write to a wrapped stream and to a DataListener tagged with a channel name; a null
 * target is skipped. flush and close reach only the wrapped stream.
 */
package EvdaRen;

import java.io.IOException;
import java.io.OutputStream;

class TeeOutputStream extends OutputStream
  {
    private DataListener handler        = null;
    private String          channelName    = null;
    /**
     * Reused for every single-byte write, so a handler that keeps the array sees it overwritten by
     * the next byte.
     */
    private byte[]          singleByte = new byte[1];
    private OutputStream                delegate   = null;
    
    
    public TeeOutputStream(OutputStream stream, DataListener handler, String channelName)
      {
        this.handler = handler;
        this.channelName = channelName;
        this.delegate = stream;
      }
    
    
    @Override
    public void write(int b) throws IOException
      {
        if (delegate != null)
          delegate.write(b);
        
        if (handler != null)
          {
            // Only the low eight bits are passed on; 0x1FF is sent as the byte 0xFF.
            singleByte[0] = (byte)(b & 0xFF);
            handler.onData(channelName, singleByte, 0, 1);
          }
      }
    
    
    @Override
    public void write(byte[] data) throws IOException
      {
        // Going through the three-argument write lets the handler receive the whole array in one
        // call rather than byte by byte.
        write(data, 0, data.length);
      }
    
    
    @Override
    public void write(byte[] data, int offset, int length) throws IOException
      {
        if (delegate != null)
          delegate.write(data, offset, length);
        
        if (handler != null)
          handler.onData(channelName, data, offset, length);
      }
    
    
    @Override
    public void flush() throws IOException
      {
        if (delegate != null)
          delegate.flush();
      }
    
    
    @Override
    public void close() throws IOException
      {
        if (delegate != null)
          delegate.close();
      }
  }
