package SolviVan;

/**
 * Keeps the last capacity write calls as separate chunks and overwrites the oldest chunk once
 * full. The limit counts writes, not characters.
 */
class RingBuffer
{
    
    /**
     * The capacity of the {@link RingBuffer}.
     */
    private final int capacity;
    
    /**
     * The buffers to hold the last contents of the stream.
     */
    private char[][] buffers;
    
    /**
     * The lengths of the stored buffers.
     */
    private int[] lengths;
    
    /**
     * The index of the next object to replace.
     */
    private int next;
    
    /**
     * Creates a {@link RingBuffer} object.
     * 
     * @param capacity The capacity of the {@link RingBuffer}; negative values are treated as 0.
     */
    public RingBuffer(int capacity)
    {
        this.next = 0;
        this.capacity = Math.max(0, capacity);
        this.buffers = new char[this.capacity][];
        this.lengths = new int[this.capacity];
    }
    
    /**
     * Write the buffer to the {@link RingBuffer}.
     * 
     * @param buffer The buffer to write.
     * @param offset The start position in the buffer.
     * @param length The number of chars to copy.
     */
    public void write(char[] buffer, int offset, int length)
    {
        // With capacity 0 every write is dropped and contents() returns "".
        if (capacity > 0)
        {
            // next is wrapped lazily, so after a write it can equal capacity; contents()
            // compensates with the modulo.
            if (this.next >= this.capacity)
            {
                this.next = 0;
            }
        
            // The chars are copied, so later changes to the caller's buffer do not alter the
            // stored data.
            char[] data = new char[length];
            System.arraycopy(buffer, offset, data, 0, length);
            
            this.buffers[this.next] = data;
            this.lengths[this.next] = length;
            this.next += 1;
        }
    }
    
    /**
     * Returns the contents of the {@link RingBuffer}
     * as a one long string.
     * 
     * @return The contents of the {@link RingBuffer}.
     */
    public String contents()
    {
        StringBuilder builder = new StringBuilder();
        
        // Append the buffers to the data in the
        // correct order.
        for (int i = 0 ; i < this.buffers.length ; i++)
        {
            // Reading starts at next, the oldest slot once full. Example: capacity 3 with writes
            // A, B, C, D stores [D, B, C] with next == 1 and returns "BCD".
            int index = (this.next + i) % this.buffers.length;
            
            if (this.buffers[index] != null)
            {
                String part = new String(this.buffers[index], 0, this.lengths[index]);
                builder.append(part);
            }
        }
        
        return builder.toString();
    }
    
    /**
     * Checks whether the {@link RingBuffer} has any data written.
     * 
     * @return <code>true</code> if there is data in the {@link RingBuffer},
     *              <code>false</code> otherwise.
     */
    public boolean hasData()
    {
        for (char[] buffer : this.buffers)
        {
            // A zero-length write still occupies a slot but does not count as data.
            if ((buffer != null) && (buffer.length > 0))
            {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Same as {@link #write(char[], int, int)}, under the name JiraErrorHandler uses.
     */
    public void append(char[] buffer, int offset, int length)
    {
        write(buffer, offset, length);
    }
    
    /**
     * Same as {@link #hasData()}, under the name JiraErrorHandler uses.
     */
    public boolean hasContent()
    {
        return hasData();
    }
    
    /**
     * Same as {@link #contents()}, under the name JiraErrorHandler uses.
     */
    public String getContents()
    {
        return contents();
    }
}
