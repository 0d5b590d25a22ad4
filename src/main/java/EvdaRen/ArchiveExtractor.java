/*
 * Drives the extraction of one archive through callbacks. openStream decides for each entry
 * whether to skip it, create a directory or open a FileOutputStream. writeData counts progress,
 * forwards chunks to the archive's events and stops on abort. finishItem closes the file, checks
 * its CRC and applies date and attributes. currentStream and currentFile carry one entry from
 * openStream through writeData to finishItem, so for each entry those calls must come in that
 * order before the next openStream.
 */
package EvdaRen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ArchiveExtractor implements ExtractCallback
  {
    private Archive  source;
    /**
     * Byte arrays keyed by path, stored and returned through putData and getData.
     */
    private DataStore buffer  = new DataStore();
    /**
     * Open output for the current file entry; null when the entry is a directory, was skipped,
     * goes to events, or has already been finished.
     */
    private OutputStream                  currentStream = null;
    /**
     * One flag per archive entry, indexed like source.getEntries(); every entry starts unselected
     * until selectAll or setSelected changes it.
     */
    private BooleanList                  selection     = new BooleanList();
    /**
     * File being written for the current entry; finishItem applies CRC, date and attributes only
     * while it is non-null, and an abort deletes it.
     */
    private File                          currentFile   = null;


    public ArchiveExtractor(Archive source)
      {
        this.source = source;
        
        // The selection is sized to the entry count at construction, so indexes later passed to
        // setSelected or isSelected must be below that count.
        for (int i = 0; i < source.getEntries().size(); i++)
          selection.add(false);
      }
    
    public void selectAll()
      {
        for (int i = 0; i < source.getEntries().size(); i++)
          selection.set(i, true);
      }
  
    
    public void setSelected(int index, boolean value)
      {
        selection.set(index, value);
      }
    
    
    @Override
    public boolean isSelected(int index)
      {
        return selection.get(index);
      }
    
    
    /**
     * Resets the processed size to zero and sets the total to the sum of the selected entries'
     * sizes: with sizes 100, 200 and 300 and the first and last selected, the total becomes 400.
     * Call it once the selection is final so progress is measured against the right total.
     */
    public void setTotalSize()
      {
        ((ArchiveEvents)source).setTotalSize(0L);
        source.setProcessedSize(0L);
        
        for (int i = 0; i < source.getEntries().size(); i++)
          {
            ArchiveEntry entry = (ArchiveEntry)source.getEntries().get(i);
            if (selection.get(i) == true)
              {
                ((ArchiveEvents)source).setTotalSize(source.getTotalSize() + entry.getSize());
              }
          }
      }
    
    
    @Override
    public OutputStream openStream(int index, boolean isDirectory)
      {
        ArchiveEntry entry = (ArchiveEntry)source.getEntries().elementAt(index);
        boolean discard = !selection.get(index);
        // One-element array so the start-file listener can change the skip decision; it starts
        // true for unselected entries.
        boolean[] isSkipped = new boolean[] {discard};
        ((ArchiveEvents)source).fireStartFile(index, isSkipped);
        // A selected entry the listener skipped still adds its size to the processed size, since
        // setTotalSize counted it. An unselected entry left skipped returns with no size change,
        // while one the listener un-skips adds its size and goes on.
        if (isSkipped[0] == true)
          {
            if (discard == false)
              source.setProcessedSize(source.getProcessedSize() + entry.getSize());
            
            return null;
          }
        else if (discard == true)
          source.setProcessedSize(source.getProcessedSize() + entry.getSize());
        
        // The converted name is written back into the entry, so the paths built below and later
        // events use it.
        if (source.hasNameConverter() == true)
          entry.setName(source.convertName(entry.getName()));

        if (isDirectory == true)
          {
            if (entry.getName().length() > 0)
              if (source.useTargetDirectory() == true)
                {
                  String dir = source.getTargetDirectory() + entry.getName();
                  // Rejects an entry whose name, joined to the target directory, resolves outside
                  // it, such as one containing "../".
                  if (isInsideTarget(dir) == false)
                    throw new ArchiveException("The entry path is outside the target directory.");
                  
                  if (!(new File(dir).exists())) // Create the directory only if it does not exist yet.
                    {
                      // A failed mkdirs is reported through fireError with code 113 and extraction
                      // continues; a directory entry returns no stream in every case.
                      if (!(new File(dir).mkdirs()))
                        source.fireError(113, "Failed to create necessary directories.");
                    }
                }
            
            return null;
          }
        else
          {
            // When data goes to events no file is opened; writeData then passes each chunk to
            // fireData instead.
            if (source.isExtractingToEvents() == true)
              return null;
            
            currentFile = resolveFile(index);
            // resolveFile returns null when prepareFile declines the entry, so the entry gets no
            // stream and currentFile stays null.
            if (currentFile != null)
              {
                try
                  {
                    currentStream = new FileOutputStream(currentFile);
                  }
                catch (FileNotFoundException x)
                  {
                    throw new ArchiveException(x);
                  }
                
                source.fireData(index, null, 0, 0); // Signal to output events that the item has been started.
                return currentStream; 
              }
            else
              return null;
          }
      }

    
    /**
     * Builds the destination file. A non-empty name is prefixed with the target directory and
     * checked to stay inside it, then recorded as the archive's current file. prepareFile may veto
     * it or replace the path through the one-element array. With target "out/" and name "a/b.txt"
     * the path is "out/a/b.txt"; an empty name gets no prefix.
     */
    private File resolveFile(int index)
      {
        String fileName = ((ArchiveEntry)source.getEntries().elementAt(index)).getName();
        if (fileName.equals("") == false && source.useTargetDirectory() == true)
          {
            fileName = source.getTargetDirectory() + fileName;
            if (isInsideTarget(fileName) == false)
              throw new ArchiveException("The entry path is outside the target directory.");
          }

        source.setCurrentFile(fileName);
        
        String[] path = new String[] {fileName};
        try
          {
            if (source.prepareFile(path, index, false) == false)
              return null;
          }
        catch (IOException x)
          {
            throw new ArchiveException(x);
          }

        fileName = path[0];
        return new File(fileName);
      }
    
    
    /**
     * Compares canonical forms, so ".." segments and symbolic links are resolved before the check.
     * Path.startsWith matches whole name elements: with target "/out", "/out2/x" is outside, and
     * "/out/../etc/x" resolves to "/etc/x" and is outside too.
     */
    private boolean isInsideTarget(String path)
      {
        try
          {
            File base = new File(source.getTargetDirectory()).getCanonicalFile();
            File target = new File(path).getCanonicalFile();
            return target.toPath().startsWith(base.toPath());
          }
        catch (IOException x)
          {
            throw new ArchiveException(x);
          }
      }
    
    
    @Override
    public void writeData(int index, byte[] data, int offset, int length)
      {
        if (source != null)
          {
            // Chunk lengths count toward the processed size only when a file is open or data goes
            // to events.
            if (currentStream != null || source.isExtractingToEvents() == true)
              {
                source.setProcessedSize(source.getProcessedSize() + length);
              }
            
            if (selection.get(index) == true) // Only for selected items
              {
                if (source.isExtractingToEvents() == true)
                  source.fireData(index, data, offset, length);
                else
                  source.fireData(index, null, 0, 0); // Notify without passing the data
              }
              
            // Progress fires for every chunk, selected or not, and the abort flag is checked right
            // after.
            source.fireProgress(0);
            if (source.isAborted() == true)
              {
                // On abort the partial file is closed and deleted before AbortException ends the
                // extraction.
                if (currentStream != null)
                  {
                    try
                      {
                        currentStream.flush();
                        currentStream.close();
                      }
                    catch (IOException x)
                      {
                        throw new ArchiveException(x);
                      }
                  }
                
                if (currentFile != null)
                  currentFile.delete();
                
                throw new AbortException("User aborted.");
              }
          }
      }

    
    @Override
    public void finishItem(int index, int crc)
      {
        // Closing and clearing the stream here keeps the next openStream from writing into this
        // entry's file.
        if (currentStream != null)
          {
            try
              {
                currentStream.flush();
                currentStream.close();
                currentStream = null;
              }
            catch (IOException x)
              {
                throw new ArchiveException(x);
              }
          }
        
        ArchiveEntry entry = (ArchiveEntry)source.getEntries().elementAt(index);
        // CRC, date and attribute handling apply only to entries actually written to disk and not
        // aborted.
        if (currentFile != null && source.isAborted() == false)
          {
            int expected = (int)(entry.getCrc() & 0xFFFFFFFF);
            // A stored CRC of zero disables the check; any other mismatch fails the entry after
            // its file has been written.
            if (expected != 0 && expected != crc)
              throw new ArchiveException("The CRC check is incorrect.");
            
            if (source.isSettingFileDates() == true)
              {
                try
                  {
                    long date = entry.getDate();
                    // A zero date is left unset. A refused or failing setLastModified only raises
                    // warning 128, whereas an attribute failure below is fatal.
                    if (date != 0 && currentFile.setLastModified(date) == false)
                      source.fireWarning("Unable to set file date.", 128, index, entry.getName());
                  }
                catch (Exception x)
                  {
                    source.fireWarning("Unable to set file date.", 128, index, entry.getName());
                  }
              }
            
            try
              {
                source.setFileAttributes(currentFile, entry.getAttributes());
              }
            catch (IOException x)
              {
                throw new ArchiveException(x);
              }
            
            currentFile = null;
          }
        
        // Reached by every call that does not throw, including entries that opened no file.
        source.fireEndFile(index);
      }
    
    
    @Override
    public String getComment(int archiveIndex)
      {
        // The archive index is ignored, and the archive's single comment is returned.
        return (source.getComment());
      }

    
    @Override
    public void putData(String path, byte[] data)
      {
        buffer.put(path, data);
      }
    
    
    @Override
    public byte[] getData(String path)
      {
        return (buffer.get(path));
      }
  }
