/*
 * Static helpers for a file server: they resolve client paths under a root directory, fill, parse
 * and serialize file attributes, hash byte ranges of files, substitute byte patterns, map status
 * codes to text, and build typed request records. resolvePath canonicalizes a path and then checks
 * it with isPathOutside, which uses normalizePath and joinSegments to compare both sides in one
 * form. The record builders all start from createTypedRecord and then append their fields in a
 * fixed order. createWriteRecord uses isPatternAbsent and replaceBytes to rewrite outgoing data
 * for server version 1. The class keeps no state.
 */
package SolviVan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class FileSupport
{
  
    public static boolean isHiddenFile(File file)
    {
        return file.isHidden();
    }

    
    /**
     * Result is always canonical and located at or beneath rootPath; otherwise a ServerException
     * with code 2001 is thrown.
     */
    public static String resolvePath(String rootPath, String path)
    {
        String filePath = path;
        boolean pathStartsWithSlash = startsWithSeparator(filePath);
        // One leading separator is removed so that "/a" is read as relative to the root rather
        // than as an absolute path; a second leading separator would remain.
        if (pathStartsWithSlash)
        {
            filePath = filePath.substring(1);
        }

        String absolutePath;

        // If the rootPath is a drive, open a File Object with a "/" previous it
        // Ex: "C:/" instead of "C:"
        if (rootPath.endsWith(":"))
        {
            rootPath = rootPath + "/";
        }
        File absoluteFile = new File(rootPath, filePath);
        try
        {
            // getCanonicalPath resolves "." and ".." segments and symbolic links, so the
            // containment check below sees the real target and not the text the client sent.
            absolutePath = absoluteFile.getCanonicalPath();
        }
        catch (IOException e)
        {
            String errMsg = "Could not get canonical path for\"" + path + "\": " + ServerException.describe(e);
            throw new ServerException(2001, errMsg);
        }

        // Make sure that the resulting file is located somewhere under the root path
        if (isPathOutside(absolutePath, rootPath))
        {
            String errMsg = "Specified path is invalid (\"" + path + "\")";
            throw new ServerException(2001, errMsg);
        }
        return absolutePath;
    }

    
    /**
     * Returns false only when the first argument equals the second or lies beneath it. Where the
     * file system ignores case, both are lowercased first, so the comparison ignores case there.
     * Both are normalized, so "/" or "\" are accepted as separators. resolvePath passes the
     * candidate first and the root second.
     */
    public static boolean isPathOutside(String parentPath, String path)
    {
        // File.equals follows the case rules of the platform's file system, so two names that
        // differ only in case compare equal where that file system ignores case.
        boolean ignoreCase = new File("a").equals(new File("A"));
        parentPath = normalizePath(ignoreCase ? parentPath.toLowerCase() : parentPath);
        path = normalizePath(ignoreCase ? path.toLowerCase() : path);
        // A candidate shorter than the root can never lie beneath it.
        if (parentPath.length() < path.length())
        {
            return true;
        }

        if (!parentPath.startsWith(path))
        {
            return true;
        }

        // The prefix must end at a path boundary
        if (parentPath.length() > path.length() && !path.endsWith("/") && parentPath.charAt(path.length()) != '/')
        {
            return true;
        }
        return false;
    }

    public static boolean startsWithSeparator(String path)
    {
        return path.startsWith("/") || path.startsWith("\\");
    }

    public static boolean isExistingDirectory(String path)
    {
        File f = new File(path);
        return f.exists() && f.isDirectory();
    }

    
    /**
     * Joins with "/". A relative path that starts with a separator is returned unchanged unless
     * ignoreLeadingSlashes is set, in which case one leading separator is dropped. One trailing
     * separator is also removed from rootDir. Example: ("/srv/", "\\a", true) gives "/srv/a".
     */
    static String joinPath(String rootDir, String relativePath, boolean ignoreLeadingSlashes)
    {
        String fullPath = relativePath;
        if (FileSupport.startsWithSeparator(fullPath))
        {
            if (!ignoreLeadingSlashes)
            {
                return fullPath;
            }
            fullPath = fullPath.substring(1);
        }

        if (rootDir.endsWith("/") || rootDir.endsWith("\\"))
        {
            rootDir = rootDir.substring(0, rootDir.length() - 1);
        }

        fullPath = rootDir + "/" + fullPath;

        return fullPath;
    }

    /**
     * Folds the paths onto rootDir from left to right, ignoring leading separators. For example,
     * ("/r", {"a", "/b"}) gives "/r/a/b". An empty array returns rootDir unchanged.
     */
    static String joinPaths(String rootDir, String[] relativePaths)
    {
        for (int i = 0; i < relativePaths.length; i++)
        {
            rootDir = FileSupport.joinPath(rootDir, relativePaths[i], true);
        }

        return rootDir;
    }

    /**
     * Splits on both "/" and "\". A "." token is dropped, and a ".." token drops itself and the
     * nearest earlier token still present; extra ".." at the top are simply discarded. Given the
     * tokens a, ., b, .., c, the result is "/a/c".
     */
    static String normalizePath(String path)
    {
        String[] tokens = StringUtils.tokenize(path, "/\\", false, false);

        for (int i = 0; i < tokens.length; i++)
        {
            if (tokens[i].equals("."))
            {
                tokens[i] = null;
            }
            else if (tokens[i].equals(".."))
            {
                tokens[i] = null;
                if (i > 0)
                {
                    for (int j = i - 1; j >= 0; j--)
                    {
                        if (tokens[j] != null)
                        {
                            tokens[j] = null;
                            break;
                        }
                    }
                }
            }
        }
        path = joinSegments(tokens);
        return path;
    }

   
    /**
     * Null entries are skipped and every remaining segment gets a leading "/", so the result never
     * ends with a separator. When nothing remains, the result is "/".
     */
    static String joinSegments(String[] segments)
    {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < segments.length; i++)
        {
            if (segments[i] != null)
            {
                buffer.append("/");
                buffer.append(segments[i]);
            }
        }
        if (buffer.length() == 0)
        {
            return "/";
        }
        return buffer.toString();
    }

    
    static String formatTime(long timestamp, String displayPattern, String defaultPattern)
    {
        return formatTimeWithZone(timestamp, displayPattern, defaultPattern, false);
    }

    /**
     * When ignoreDst is set, the normalized time is formatted without conversion to local time.
     * displayPattern must be non-null, because its length is read.
     */
    static String formatTimeWithZone(long timestamp, String displayPattern, String defaultPattern, boolean ignoreDst)
    {
        DateFormatter now = DateFormatter.now();
        DateFormatter mtime = new DateFormatter(timestamp).normalize();
        DateFormatter displayTime;

        if (ignoreDst)
        {
            displayTime = mtime;
        }
        else
        {
            displayTime = mtime.toLocal();
        }
        String format = (displayPattern.length() > 0) ? displayPattern : defaultPattern;
        // With no pattern given, files from an earlier year show the year, and files from the
        // current year show the time of day. The year test uses the normalized time, not the
        // converted display time.
        if (format == null || format.length() <= 0)
        {
            if (mtime.getYear() < now.getYear())
            {
                format = "MMM dd  yyyy";
            }
            else
            {
                format = "MMM dd HH:mm";
            }
        }
        
        return displayTime.format(format);
    }

    static boolean fillFileAttributesByPath(String filePath, FileAttributes attributes, int serverVersion, boolean useSingleByteTime)
    {
        File f = new File(filePath);
        return fillFileAttributes(f, attributes, serverVersion, useSingleByteTime);
    }

    /**
     * Hashes exactly count bytes starting at offsetInFile. For example, count 10000 is read as
     * 4096, 4096 and then 1808 bytes.
     */
    static byte[] computeHash(String filePath, long offsetInFile, long count, String algorithm) throws Exception
    {
        HashCalculator calculator = new HashCalculator();
        calculator.setAlgorithm(algorithm);

        FileInputStream fi = new FileInputStream(filePath);
        try
        {
            byte[] buffer = new byte[4096];
            int readBytes = 0;
            fi.skip(offsetInFile);
            // Each read asks for at most the bytes still owed. When count reaches 0, a zero-length
            // read returns 0 and ends the loop; end of file returns -1 and also ends it.
            while ((readBytes = fi.read(buffer, 0, (int) Math.min(count, buffer.length))) > 0)
            {
                calculator.update(buffer, 0, readBytes, false);
                count -= readBytes;
            }
        }
        finally
        {
            fi.close();
        }
        // Bytes still owed after the loop mean the file ended before offset plus count.
        if (count > 0)
        {
            throw new ServerException(305, "Failed to calculator hash.");
        }
        calculator.complete(new byte[0], true);
        return calculator.getDigest();
    }

    
    /**
     * Returns false and leaves attributes untouched when the file does not exist. Permissions are
     * fixed values rather than read from the file, except that the owner write bit follows
     * canWrite. Size is set only for regular files.
     */
    static boolean fillFileAttributes(File file, FileAttributes attributes, int serverVersion, boolean useSingleByteTime)
    {
        if (!file.exists())
        {
            return false;
        }
        int perms = 0;
        if (file.isDirectory())
        {
            attributes.setFileType(2);
            // rwxr-xr-x
            perms = 493;
            // For server versions 3 and below, the file-type bits are carried inside the
            // permission value.
            if (serverVersion <= 3)
            {
                // directory type bit
                perms |= 0x4000;
            }
        }
        else
        {
            attributes.setFileType(1);
            // rw-r--r--
            perms = 420;
            if (!file.canWrite())
            {
                // clear the owner write bit
                perms &= ~0x80;
            }
            if (serverVersion <= 3)
            {
                // regular file type bit
                perms |= 0x8000;
            }
            attributes.setSize(file.length());
        }
        attributes.setPermissions(perms);
        long mtime = file.lastModified();
        // The sub-second milliseconds become nanoseconds. For example, 1234567 ms leaves 567,
        // which gives 567000000. Create and access times are both copied from the modify time,
        // because only lastModified is read.
        int mtimeNs = (int) ((mtime % 1000) * 1000000);
        int ctimeNs = mtimeNs;
        attributes.setModifyTime(mtime);
        attributes.setModifyTimeNs(mtimeNs);
        attributes.setCreateTime(mtime);
        attributes.setCreateTimeNs(ctimeNs);
        attributes.setAccessTime(mtime);
        attributes.setAccessTimeNs(mtimeNs);
        return true;
    }

    /**
     * A modify time of zero or less leaves the file untouched. Nanoseconds are truncated to whole
     * milliseconds and added only when the modify time has no sub-second part.
     */
    public static void applyLastModified(String path, FileAttributes attributes)
    {
        File f = new File(path);
        if (attributes.getModifyTime() > 0)
        {
            // Example: a modify time of 5000 with 250000000 ns sets 5250 ms, while a modify time
            // of 5001 ignores the nanoseconds and sets 5001.
            f.setLastModified((attributes.getModifyTime() + (attributes.getModifyTime() % 1000 == 0 ? attributes.getModifyTimeNs() / 1000000 : 0)));
        }
    }

    /**
     * Reads "name=value" pairs separated by ";", with the same names that serializeAttributes
     * writes, so its output can be read back. Unknown names are ignored, and a repeated name
     * overwrites the earlier value.
     */
    public static void parseAttributes(FileAttributes attributes, String atts)
    {
        String modifStr[] = StringUtils.tokenize(atts, ";", true, false);
        for (int i = 0; i < modifStr.length; i++)
        {
            AttributeParser pair = new AttributeParser(modifStr[i]);
            if (pair.hasName("MIMEType"))
            {
                attributes.setMimeType(pair.getValue());
            }
            else
            if (pair.hasName("AllocationSize"))
            {
                attributes.setAllocationSize(pair.getLongValue());
            }
            else
            if (pair.hasName("ATimeNS"))
            {
                attributes.setAccessTimeNs(pair.getIntValue());
            }
            else
            if (pair.hasName("MTimeNS"))
            {
                attributes.setModifyTimeNs(pair.getIntValue());
            }
            else
            if (pair.hasName("CreateTimeNS"))
            {
                attributes.setCreateTimeNs(pair.getIntValue());
            }
            else
            if (pair.hasName("TextHint"))
            {
                attributes.setTextHint(pair.getIntValue());
            }
            else
            if (pair.hasName("LinkCount"))
            {
                attributes.setLinkCount(pair.getIntValue());
            }
            else
            if (pair.hasName("UntranslatedName"))
            {
                attributes.setUntranslatedName(pair.getValue());
            }
        }
    }

    
    /**
     * Writes all eight pairs in a fixed order, with ";" between them and none after the last.
     */
    public static String serializeAttributes(FileAttributes attrs)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("MIMEType").append("=").append(attrs.getMimeType()).append(";");
        buffer.append("AllocationSize").append("=").append(attrs.getAllocationSize()).append(";");
        buffer.append("ATimeNS").append("=").append(attrs.getAccessTimeNs()).append(";");
        buffer.append("MTimeNS").append("=").append(attrs.getModifyTimeNs()).append(";");
        buffer.append("CreateTimeNS").append("=").append(attrs.getCreateTimeNs()).append(";");
        buffer.append("TextHint").append("=").append(attrs.getTextHint()).append(";");
        buffer.append("LinkCount").append("=").append(attrs.getLinkCount()).append(";");
        buffer.append("UntranslatedName").append("=").append(attrs.getUntranslatedName());
        return buffer.toString();
    }

    
    /**
     * Maps a status code to fixed text. Codes 25 and 26 share one message, and any code not
     * listed, including 4, gives "Server error.".
     */
    public static String errorMessage(int status)
    {
        String msg = null;
        switch (status)
        {
            case 0:
                msg = "OK";
                break;
            case 1:
                msg = "End of file reached.";
                break;
            case 2:
                msg = "File does not exist.";
                break;
            case 3:
                msg = "Permission denied.";
                break;
            case 5:
                msg = "Bad message received.";
                break;
            case 6:
                msg = "No connection.";
                break;
            case 7:
                msg = "Connection lost";
                break;
            case 8:
                msg = "Operation not supported.";
                break;
            case 9:
                msg = "The handle value was invalid.";
                break;
            case 10:
                msg = "The file path does not exist or is invalid.";
                break;
            case 11:
                msg = "File already exists.";
                break;
            case 12:
                msg = "The file is on read-only media, or the media is write protected.";
                break;
            case 13:
                msg = "The requested operation cannot be completed because there is no media available in the drive.";
                break;
            case 14:
                msg = "Out of space.";
                break;
            case 15:
                msg = "Quota exceeded.";
                break;
            case 16:
                msg = "The principal specified is unknown.";
                break;
            case 17:
                msg = "The file could not be opened because it is locked by another process.";
                break;
            case 18:
                msg = "The directory is not empty.";
                break;
            case 19:
                msg = "The specified file is not a directory.";
                break;
            case 20:
                msg = "The filename is not valid.";
                break;
            case 21:
                msg = "Too many symbolic links.";
                break;
            case 22:
                msg = "The file cannot be deleted.";
                break;
            case 23:
                msg = "One of the parameters was invalid.";
                break;
            case 24:
                msg = "The specified file is a directory.";
                break;
            case 25:
            case 26:
                msg = "The byte range could not be locked.";
                break;
            case 27:
                msg = "An operation was attempted on a file for which a delete operation is pending.";
                break;
            case 28:
                msg = "File is corrupt.";
                break;
            case 29:
                msg = "The specified owner is not valid.";
                break;
            case 30:
                msg = "The specified group is not valid.";
                break;
            case 31:
                msg = "The byte range lock could not be obtained.";
                break;
            default:
                msg = "Server error.";
                break;
        }
        return msg;
    }

    
    /**
     * Only the exact string "\" becomes "/"; any other path, including one that merely contains
     * backslashes, is returned as is.
     */
    public static String normalizeSeparator(boolean unixEnvironment, String path)
    {
        if (unixEnvironment && path.equals("\\"))
        {
            path = "/";
        }
        return path;
    }

   
    /**
     * In the unix branch, null parts count as empty, and a child starting with "/" replaces the
     * parent. Otherwise a "/" is inserted only when the parent is non-empty and lacks one. For
     * example, ("/home", "a") gives "/home/a" and ("", "a") gives "a".
     */
    public static String combinePath(boolean unixEnvironment, String parent, String childPath)
    {
        String path;
        if (unixEnvironment)
        {
            if (parent == null)
            {
                parent = "";
            }
            if (childPath == null)
            {
                childPath = "";
            }
            if (childPath.startsWith("/"))
            {
                path = childPath;
            }
            else
            {
                if (parent.length() > 0 && !parent.endsWith("/"))
                {
                    parent = parent + "/";
                }
                path = parent + childPath;
            }
        }
        else
        {
            path = PathHelper.combine(parent, childPath);
            // The regex "\\\\" matches a single backslash, so every backslash becomes the
            // configured separator.
            path = path.replaceAll("\\\\", PathConstants.separator);
        }
        return path;
    }

    
    /**
     * Returns true only when both arrays are non-null and non-empty and bytesEqual reports them
     * different; createWriteRecord uses this to decide whether to substitute bytes.
     */
    public static boolean isPatternAbsent(byte[] mainStr, byte[] subStr)
    {
        boolean opNotSupported = (mainStr != null && mainStr.length > 0 && subStr != null && subStr.length > 0);
        if (opNotSupported)
        {
            if (StringUtils.bytesEqual(mainStr, subStr))
            {
                opNotSupported = false;
            }
        }
        return opNotSupported;
    }

    
    /**
     * Matches are found from left to right and never overlap. For example, buffer "aab" with
     * pattern "ab" and replacement "X": at index 0 "aa" does not match, so "a" is written; at
     * index 1 "ab" matches, so "X" is written, giving "aX".
     */
    public static void writeReplaced(OutputStream output, byte[] buffer, byte[] pattern, byte[] replace) throws IOException
    {

        for (int i = 0; i < buffer.length;)
        {
            boolean match = true;
            // A pattern that would run past the end of the buffer cannot match, so the tail is
            // copied byte by byte.
            if (i + pattern.length > buffer.length)
            {
                match = false;
            }
            else
            {
                for (int j = 0; j < pattern.length; j++)
                {
                    match = (buffer[i + j] == pattern[j]);
                    if (!match)
                    {
                        break;
                    }
                }
            }

            if (match)
            {
                output.write(replace);
                i += pattern.length;
            }
            else
            {
                // No match here: copy the byte unchanged
                output.write(buffer, i, 1);
                i++;
            }
        }
    }

    
    /**
     * Substitutes within the first count bytes of str and returns an array of exactly count plus
     * the net growth.
     */
    public static byte[] replaceBytes(byte[] str, byte[] pattern, byte[] replace, int count)
            throws IOException
    {
        boolean match = true;
        ByteArrayBuilder output = new ByteArrayBuilder();
        int lengthMatters = 0;
        for (int i = 0; i < count;)
        {
            match = true;
            if (i + pattern.length > str.length)
            {
                match = false;
            }
            else
            {
                for (int j = 0; j < pattern.length; j++)
                {
                    match = (str[i + j] == pattern[j]);
                    if (!match)
                    {
                        break;
                    }
                }
            }

            if (match)
            {

                for (int j = 0; j < replace.length; j++)
                {
                    output.append(replace[j]);
                }
                // Tracks how much the output length differs from count. For example, count 5, a
                // one-byte pattern and a two-byte replacement matched twice give 5 + 2 = 7.
                lengthMatters += (replace.length - pattern.length);
                i += pattern.length;
            }
            else
            {
             
                output.append(str[i]);
                i++;
            }
        }

        byte[] result = new byte[count + lengthMatters];
        // The builder's buffer may be larger than its content, so only the computed length is
        // copied out.
        byte[] replaced = output.getBuffer();
        System.arraycopy(replaced, 0, result, 0, result.length);

        return result;
    }

    
    /**
     * Keeps rcs in ascending order of valueAt(1). A record whose value is 2 is always appended at
     * the end. A new record goes before existing records with an equal value. For example, with
     * values [1, 3], inserting 2 finds 1 < 2 at index 0 and inserts at index 1.
     */
    public static void insertSorted(Record record, Vector rcs)
    {
        if (rcs.size() == 0)
        {
            rcs.add(record);
            return;
        }
        int nameRecVal = record.valueAt(1);
        if (nameRecVal == 2)
        {
            rcs.add(record);
            return;
        }
        if (((Record) rcs.lastElement()).valueAt(1) < nameRecVal)
        {
            rcs.add(record);
            return;
        }
        // The scan starts one before the last element, because the last element was already
        // compared above.
        for (int j = rcs.size() - 2; j >= 0; j--)
        {
            Record r = (Record) rcs.get(j);
            if (r.valueAt(1) < nameRecVal)
            {
                rcs.insertElementAt(record, j + 1);
                return;
            }
        }

        // No element has a smaller value, so the record goes first.
        rcs.insertElementAt(record, 0);
    }

   
    /**
     * Every record starts with an int 0 and the type byte. Every type except 1 then gets a second
     * int 0.
     */
    public static Record createTypedRecord(byte recordType)
    {
        Record record = new Record();
        record.writeInt(0);
        record.writeByte(recordType);
        if (recordType != 1)
        {
            record.writeInt(0);
        }
        return record;
    }

    
    /**
     * The append flag becomes open mode 1 when true and 0 when false.
     */
    public static Record createRecord(String serverDirectory, String requestedPath, int requestedAttributes, long cts, int version, int operationFlags, boolean append,
                                      boolean reparsePoint, String subdirectoryPrefix,
                                      String operationsEncoding)
    {
        return createRecordWithMode(serverDirectory, requestedPath, requestedAttributes, cts, version, operationFlags, append ? 1 : 0,
                                    reparsePoint, subdirectoryPrefix, operationsEncoding);
    }

    
    public static Record createRecordWithMode(String serverDirectory, String requestedPath, int requestedAttributes, long cts, int version, int operationFlags,
                                              int openMode, boolean reparsePoint, String subdirectoryPrefix,
                                              String operationsEncoding)
    {
        String absolulePath = requestedPath;
        // A path already starting with the prefix is used as is; any other path is combined with
        // the server directory. reparsePoint selects the unix rules in both helpers.
        if (!absolulePath.startsWith(normalizeSeparator(reparsePoint, subdirectoryPrefix)))
        {
            absolulePath = combinePath(reparsePoint, serverDirectory, requestedPath);
        }

        Record record = FileSupport.createTypedRecord((byte) 3);

        // Set the Absolute File path 
        record.writeString(absolulePath, operationsEncoding);

        int requestedDataValue = 0;
        //  Requested access
        switch (requestedAttributes)
        {
            case 3:
            case 17:
                if (version >= 5)
                {
                    record.writeInt(129);
                }
                if (version <= 4)
                {
                    requestedDataValue = 1;
                }
                else
                {
                    requestedDataValue = 2;
                }
                break;
            case 4:
            case 14:
            case 18:
                if (version >= 5)
                {
                    int access = 258;
                    // A non-zero cts adds bit 4 to the access value.
                    if (cts > 0)
                    {
                        access |= 4;
                    }
                    record.writeInt(access);
                }
                if (version <= 4)
                {
                    requestedDataValue = 2;
                    // For versions 4 and below, the open-mode bits are added only when cts is
                    // zero. An open mode other than 0 or 1 adds neither bit.
                    if (cts == 0)
                    {
                        requestedDataValue |= 8;
                        if (openMode == 1)
                        {
                            requestedDataValue |= 0x10;
                        }
                        else if (openMode == 0)
                        {
                            requestedDataValue |= 0x20;
                        }
                    }
                }
                else
                {
                    if (openMode == 1)
                    {
                        requestedDataValue = 1;
                    }
                    else if (openMode == 0)
                    {
                        requestedDataValue = 0;
                    }
                    else
                    {
                        requestedDataValue = 3;
                    }
                }
                break;
            case 5:
                if (version >= 5)
                {
                    record.writeInt(262);
                }
                if (version <= 4)
                {
                    requestedDataValue = 14;
                }
                else
                {
                    requestedDataValue = 11;
                }
                break;
            case 12:
                if (version >= 5)
                {
                    record.writeInt(258);
                }
                requestedDataValue = 2;
                break;
            case 15:
                requestedDataValue = 1;
                break;
        }

        // Set Open Mode
        if (operationFlags == 1 && version >= 4)
        {
            if (version == 4)
            {
                requestedDataValue |= 0x40;
            }
            else
            {
                requestedDataValue |= 0x20;
            }
        }

        // Set the Open Modes
        record.writeInt(requestedDataValue);

        // An attribute block marked as a regular file with no valid fields completes every open
        // record.
        FileAttributes attributes = new FileAttributes();
        attributes.setFileType(1);
        attributes.setValidFlags(0);
        attributes.writeTo(record, version);
        return record;
    }

    /**
     * Fields follow the type header in a fixed order: identifier, position, size.
     */
    public static Record createDataRecord(byte[] identifier, long seekPosition, int dataSize)
    {
        Record record = createTypedRecord((byte) 5);
        record.writeBytes(identifier);
        record.writeLong(seekPosition);
        record.writeInt(dataSize);
        return record;
    }

    public static Record createWriteRecord(byte[] identifier, long seekPosition, byte[] data, int offset, int length, int serverVersion,
                                           byte[] suppressedChars, byte[] charsToReplace)
            throws IOException
    {
        Record record = createTypedRecord((byte) 6);
        record.writeBytes(identifier);
        record.writeLong(seekPosition);
        byte[] messageData = null;
        // On server version 1, when isPatternAbsent is true, the bytes from offset to the end are
        // copied, and only the first length bytes are passed through replaceBytes, so the written
        // data may be longer or shorter than length. Every other case writes the slice unchanged.
        if (serverVersion == 1 && FileSupport.isPatternAbsent(suppressedChars, charsToReplace))
        {
            byte[] source = new byte[data.length - offset];
            System.arraycopy(data, offset, source, 0, source.length);
            messageData = replaceBytes(source, suppressedChars, charsToReplace, length);
            record.writeData(messageData, 0, messageData.length);
        }
        else
        {
            record.writeData(data, offset, length);
            messageData = new byte[length];
            System.arraycopy(data, offset, messageData, 0, length);
        }
        return record;
    }
}
