/*
 * Holds a static table of format strings for channel request fields, filled once when the class
 * loads. It also has two conversions between bytes and text through TextEncoding, and a factory
 * for a Packet whose first byte is an identifier.
 */
package EvdaRen;

import java.util.Hashtable;

class ChannelRequestCodec extends CodecBase
  {
    /**
     * Keys are "request:field". Within a request, each field's format repeats the previous field's
     * format and appends one element, so the element count gives the field's position. For
     * example, "pty-req:terminalheightrows" has three elements, "%s,i,i", and is the third field.
     */
    private static Hashtable TERMINAL_FORMATS;
    
    static
      {
        TERMINAL_FORMATS = new Hashtable();
        
        // Pseudo-terminal request
        FormatTable.register(TERMINAL_FORMATS,"pty-req:terminaltype", "%s");
        FormatTable.register(TERMINAL_FORMATS,"pty-req:terminalwidthcharacters", "%s,i");
        FormatTable.register(TERMINAL_FORMATS,"pty-req:terminalheightrows", "%s,i,i");
        FormatTable.register(TERMINAL_FORMATS,"pty-req:terminalwidthpixels", "%s,i,i,i");
        FormatTable.register(TERMINAL_FORMATS,"pty-req:terminalheightpixels", "%s,i,i,i,i");
        FormatTable.register(TERMINAL_FORMATS,"pty-req:terminalmodes", "%s,i,i,i,i,s");
        
        // X11 forwarding request
        FormatTable.register(TERMINAL_FORMATS,"x11-req:singleconnection", "%f");
        FormatTable.register(TERMINAL_FORMATS,"x11-req:x11authprotocol", "%f,s");
        FormatTable.register(TERMINAL_FORMATS,"x11-req:x11authcookie", "%f,s,s");
        FormatTable.register(TERMINAL_FORMATS,"x11-req:x11screennumber", "%f,s,s,i");
        
        // Environment variable passing
        FormatTable.register(TERMINAL_FORMATS,"env:variablename", "%s");
        FormatTable.register(TERMINAL_FORMATS,"env:variablevalue", "%s,s");
        
        // Command execution
        FormatTable.register(TERMINAL_FORMATS,"exec:command", "%s");
        
        // Exit status
        FormatTable.register(TERMINAL_FORMATS,"exit-status:status", "%i");
        
        // Exit signal
        FormatTable.register(TERMINAL_FORMATS,"exit-signal:signalName", "%s");
        FormatTable.register(TERMINAL_FORMATS,"exit-signal:coreDumped", "%s,f");
        FormatTable.register(TERMINAL_FORMATS,"exit-signal:errorMessage", "%s,f,s");
        FormatTable.register(TERMINAL_FORMATS,"exit-signal:language", "%s,f,s,s");
        
        // Subsystem request
        FormatTable.register(TERMINAL_FORMATS,"subsystem:subsystem", "%s");
        
        // Local flow control
        FormatTable.register(TERMINAL_FORMATS,"xon-xoff:clientcando", "%f");
        
        // Sending signals
        FormatTable.register(TERMINAL_FORMATS,"signal:signalname", "%s");
      }
    
    
    /**
     * Decodes the bytes with scheme 8 and passes the result to toText; decodeString makes the
     * inverse calls in reverse order.
     */
    public static String encodeString(byte[] data)
      {
        return TextEncoding.toText(TextEncoding.decode(8, data));
      }
    
    
    public static byte[] decodeString(String data)
      {
        return TextEncoding.encode(8, TextEncoding.fromText(data));
      }
    
    
    /**
     * Resets position and length to zero and then writes the identifier, so the packet starts with
     * that byte and callers append the payload after it.
     */
    public static Packet newBuffer(byte identifier)
      {
        Packet buffer = new Packet();
        
        buffer.setPosition(0);
        buffer.setLength(0);
        buffer.writeByte(identifier);
        
        return (buffer);
      }
  }
