/*
 * Reads string values from the Windows registry by calling, through reflection, declared registry
 * methods of the platform's Preferences class. The static initializer looks those methods up with
 * int handle parameters and, if any lookup fails, with long handle parameters, setting
 * useLongHandles when the long set is complete. readRegistryString picks the system or user root
 * from hkey, readString picks the int or long path, and that path opens the key, queries the value
 * and closes the key. When the query gives no bytes, queryRegExe runs the reg command and parses
 * its console output instead.
 */
package SolviVan;

import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.prefs.Preferences;

public class WindowsRegistryReader
{
	/**
	 * Both roots are taken at class load; readRegistryString uses systemRoot for -2147483646 and
	 * userRoot for -2147483647, matching the hives queryRegExe names for those values.
	 */
	private static Preferences userRoot = Preferences.userRoot();

	private static Preferences systemRoot = Preferences.systemRoot();

	private static Class<? extends Preferences> preferencesClass = userRoot.getClass();

	private static Method regOpenKeyInt = null;

	private static Method regOpenKeyLong = null;

	private static Method regCloseKeyInt = null;

	private static Method regCloseKeyLong = null;

	private static Method regQueryValueInt = null;

	private static Method regQueryValueLong = null;

	private static Method regEnumValueInt = null;

	private static Method regEnumValueLong = null;

	private static Method regQueryInfoKeyInt = null;

	private static Method regQueryInfoKeyLong = null;

	private static Method regEnumKeyInt = null;

	private static Method regEnumKeyLong = null;

	private static Method regCreateKeyInt = null;

	private static Method regCreateKeyLong = null;

	private static Method regSetValueInt = null;

	private static Method regSetValueLong = null;

	private static Method regDeleteKeyInt = null;

	private static Method regDeleteKeyLong = null;

	private static Method regDeleteValueInt = null;

	private static Method regDeleteValueLong = null;

	/**
	 * Set only by the static initializer; false selects the int Methods in readString.
	 */
	private static boolean useLongHandles = false;

	/**
	 * Any hkey other than the two supported values throws ServerException before the registry is
	 * touched.
	 */
	public static String readRegistryString(int hkey, String key, String valueName)
		throws ServerException
	{
		if (hkey == -2147483646)
		{
			return readString(systemRoot, hkey, key, valueName);
		}
		else if (hkey == -2147483647)
		{
			return readString(userRoot, hkey, key, valueName);
		}
		throw new ServerException(0,
			"Registry is not supported. (hkey=" + hkey + ")");
	}

	private static String readString(Preferences prefs, int hkey, String key,
		String value)
		throws ServerException
	{
		if (!useLongHandles)
		{
			return readStringInt(prefs, hkey, key, value);
		}
		else
		{
			return readStringLong(prefs, hkey, key, value);
		}
	}

	/**
	 * A nonzero second element in the open result makes this return null without trying the reg
	 * command. The key is closed before the value is checked, and the bytes are decoded with the
	 * default charset and trimmed, which drops a trailing NUL. Any exception from the reflective
	 * calls becomes a ServerException carrying its message.
	 */
	private static String readStringInt(Preferences prefs, int hkey,
		String key, String value)
		throws ServerException
	{
		try
		{
			int[] handles =
				(int[])regOpenKeyInt.invoke(prefs,
					new Object[]{new Integer(hkey), toNullTerminated(key),
						new Integer(0x20019)});
			if (handles[1] != 0)
			{
				return null;
			}
			byte[] valb =
				(byte[])regQueryValueInt.invoke(prefs, new Object[]{
					new Integer(handles[0]), toNullTerminated(value)});
			regCloseKeyInt.invoke(prefs, new Object[]{new Integer(handles[0])});
			if (valb != null)
			{
				return new String(valb).trim();
			}
			else
			{
				return queryRegExe(hkey, key, value);
			}
		}
		catch (Exception e)
		{
			throw new ServerException(0, "Failed to readString. (" + e.getMessage()
				+ ")");
		}
	}

	/**
	 * Same steps as readStringInt, but handles are passed as Long to match the long signatures.
	 */
	private static String readStringLong(Preferences prefs, int hkey,
		String key, String value)
		throws ServerException
	{
		try
		{
			long[] handles =
				(long[])regOpenKeyLong.invoke(prefs,
					new Object[]{new Long(hkey), toNullTerminated(key),
						new Integer(0x20019)});
			if (handles[1] != 0)
			{
				return null;
			}
			byte[] valb =
				(byte[])regQueryValueLong.invoke(prefs, new Object[]{
					new Long(handles[0]), toNullTerminated(value)});
			regCloseKeyLong.invoke(prefs, new Object[]{new Long(handles[0])});
			if (valb != null)
			{
				return new String(valb).trim();
			}
			else
			{
				return queryRegExe(hkey, key, value);
			}
		}
		catch (Exception e)
		{
			throw new ServerException(0, "Failed to readString. (" + e.getMessage()
				+ ")");
		}
	}

	/**
	 * Each char is cast to a byte, keeping only its low 8 bits, and a 0 byte ends the array.
	 * Example: "ab" becomes {97, 98, 0}.
	 */
	private static byte[] toNullTerminated(String str)
	{
		byte[] result = new byte[str.length() + 1];
		for (int i = 0; i < str.length(); i++)
			result[i] = (byte)str.charAt(i);
		result[str.length()] = 0;
		return result;
	}

	/**
	 * Must stay below the field declarations that assign null and false, since static initializers
	 * run in textual order and a later initializer would overwrite what this block sets. A failure
	 * partway through the int lookups still leaves the Methods found before it assigned.
	 */
	static
	{
		try
		{
			regOpenKeyInt =
				preferencesClass.getDeclaredMethod("WindowsRegOpenKey",
					new Class[]{Integer.TYPE, byte[].class, Integer.TYPE});
			if (regOpenKeyInt != null)
			{
				regOpenKeyInt.setAccessible(true);
			}

			regCloseKeyInt =
				preferencesClass.getDeclaredMethod("WindowsRegCloseKey",
					new Class[]{Integer.TYPE});
			if (regCloseKeyInt != null)
			{
				regCloseKeyInt.setAccessible(true);
			}

			regQueryValueInt =
				preferencesClass.getDeclaredMethod("WindowsRegQueryValueEx",
					new Class[]{Integer.TYPE, byte[].class});
			if (regQueryValueInt != null)
			{
				regQueryValueInt.setAccessible(true);
			}

			regEnumValueInt =
				preferencesClass.getDeclaredMethod("WindowsRegEnumValue",
					new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
			if (regEnumValueInt != null)
			{
				regEnumValueInt.setAccessible(true);
			}

			regQueryInfoKeyInt =
				preferencesClass.getDeclaredMethod("WindowsRegQueryInfoKey1",
					new Class[]{Integer.TYPE});
			if (regQueryInfoKeyInt != null)
			{
				regQueryInfoKeyInt.setAccessible(true);
			}

			regEnumKeyInt =
				preferencesClass.getDeclaredMethod("WindowsRegEnumKeyEx",
					new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE});
			if (regEnumKeyInt != null)
			{
				regEnumKeyInt.setAccessible(true);
			}

			regCreateKeyInt =
				preferencesClass.getDeclaredMethod("WindowsRegCreateKeyEx",
					new Class[]{Integer.TYPE, byte[].class});
			if (regCreateKeyInt != null)
			{
				regCreateKeyInt.setAccessible(true);
			}

			regSetValueInt =
				preferencesClass.getDeclaredMethod("WindowsRegSetValueEx",
					new Class[]{Integer.TYPE, byte[].class, byte[].class});
			if (regSetValueInt != null)
			{
				regSetValueInt.setAccessible(true);
			}

			regDeleteValueInt =
				preferencesClass.getDeclaredMethod("WindowsRegDeleteValue",
					new Class[]{Integer.TYPE, byte[].class});
			if (regDeleteValueInt != null)
			{
				regDeleteValueInt.setAccessible(true);
			}

			regDeleteKeyInt =
				preferencesClass.getDeclaredMethod("WindowsRegDeleteKey",
					new Class[]{Integer.TYPE, byte[].class});
			if (regDeleteKeyInt != null)
			{
				regDeleteKeyInt.setAccessible(true);
			}
		}
		catch (Exception e)
		{
			// Reached on any int lookup failure; an exception here is swallowed, so useLongHandles
			// stays false and reads keep using the int Methods.
			try
			{
				regOpenKeyLong =
					preferencesClass.getDeclaredMethod("WindowsRegOpenKey",
						new Class[]{Long.TYPE, byte[].class, Integer.TYPE});
				if (regOpenKeyLong != null)
				{
					regOpenKeyLong.setAccessible(true);
				}

				regCloseKeyLong =
					preferencesClass.getDeclaredMethod("WindowsRegCloseKey",
						new Class[]{Long.TYPE});
				if (regCloseKeyLong != null)
				{
					regCloseKeyLong.setAccessible(true);
				}

				regQueryValueLong =
					preferencesClass.getDeclaredMethod("WindowsRegQueryValueEx",
						new Class[]{Long.TYPE, byte[].class});
				if (regQueryValueLong != null)
				{
					regQueryValueLong.setAccessible(true);
				}

				regEnumValueLong =
					preferencesClass.getDeclaredMethod("WindowsRegEnumValue",
						new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE});
				if (regEnumValueLong != null)
				{
					regEnumValueLong.setAccessible(true);
				}

				regQueryInfoKeyLong =
					preferencesClass.getDeclaredMethod(
						"WindowsRegQueryInfoKey1", new Class[]{Long.TYPE});
				if (regQueryInfoKeyLong != null)
				{
					regQueryInfoKeyLong.setAccessible(true);
				}

				regEnumKeyLong =
					preferencesClass.getDeclaredMethod("WindowsRegEnumKeyEx",
						new Class[]{Long.TYPE, Integer.TYPE, Integer.TYPE});
				if (regEnumKeyLong != null)
				{
					regEnumKeyLong.setAccessible(true);
				}

				regCreateKeyLong =
					preferencesClass.getDeclaredMethod("WindowsRegCreateKeyEx",
						new Class[]{Long.TYPE, byte[].class});
				if (regCreateKeyLong != null)
				{
					regCreateKeyLong.setAccessible(true);
				}

				regSetValueLong =
					preferencesClass.getDeclaredMethod("WindowsRegSetValueEx",
						new Class[]{Long.TYPE, byte[].class, byte[].class});
				if (regSetValueLong != null)
				{
					regSetValueLong.setAccessible(true);
				}

				regDeleteValueLong =
					preferencesClass.getDeclaredMethod("WindowsRegDeleteValue",
						new Class[]{Long.TYPE, byte[].class});
				if (regDeleteValueLong != null)
				{
					regDeleteValueLong.setAccessible(true);
				}

				regDeleteKeyLong =
					preferencesClass.getDeclaredMethod("WindowsRegDeleteKey",
						new Class[]{Long.TYPE, byte[].class});
				if (regDeleteKeyLong != null)
				{
					regDeleteKeyLong.setAccessible(true);
				}

				// 成功したらフラグを立てる.
				useLongHandles = true;
			}
			catch (Exception e2)
			{
			}
		}
	}

	/**
	 * Prefixes the hive name chosen from hkey and runs reg query for the value. Stdout is drained
	 * on a separate thread while the process runs, so a full output pipe cannot stall it, and the
	 * output is read only after both the process and the reader finish.
	 */
	private static final
		String
		queryRegExe(int hkey, String key, String valueName)
	{
		if (hkey == -2147483647)
		{
			key = "HKEY_CURRENT_USER\\" + key;
		}
		if (hkey == -2147483646)
		{
			key = "HKEY_LOCAL_MACHINE\\" + key;
		}
		String s;
		try
		{
			Process p =
				Runtime.getRuntime().exec(
					"reg query \"" + key + "\" /v " + valueName);
			StreamGobbler stdout = new StreamGobbler(p.getInputStream());
			stdout.start();
			p.waitFor();
			stdout.awaitFinish();
			try
			{
				s = stdout.getOutput();
				// No REG_ past the first character yields an empty string, and a space must follow
				// the type name. Example: output containing "Count    REG_DWORD    0x1a" gives
				// type REG_DWORD and value 0x1a, whose digits 1a go to StringUtils.parseHex; other
				// types return the rest of the output after the type, trimmed.
				int index = s.indexOf("REG_");
				String val;
				if (index <= 0)
				{
					return "";
				}
				else
				{
					int index2 = s.indexOf(" ", index);
					if (index2 <= 0)
						return "";
					val = s.substring(index, index2).trim();
					s = s.substring(index2).trim();
					if (val.equals("REG_DWORD"))
					{
						if (s.startsWith("0x") || s.startsWith("0X"))
						{
							s = s.substring(2);
							return "" + StringUtils.parseHex(s);
						}
					}
				}
			}
			catch (Exception exx)
			{
				// A parsing failure returns a single space, while a failure to run or wait for the
				// command returns null.
				return " ";
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return s;
	}

	/**
	 * Copies a stream to a string on its own thread; each byte read becomes one char, with no
	 * charset decoding, and read errors end the copy silently, keeping what was read.
	 */
	static class StreamGobbler
		implements Runnable
	{
		private InputStream input;

		private StringWriter output = new StringWriter();

		private Thread worker = SecurityConfig.newThread(this);

		public StreamGobbler(InputStream in)
		{
			this.input = in;
		}

		public void start()
		{
			worker.start();
		}

		/**
		 * Joins the worker thread, so the copy loop has ended and its writes are visible before
		 * getOutput is called.
		 */
		public void awaitFinish() throws InterruptedException
		{
			worker.join();
		}

		@Override
		public void run()
		{
			int n;
			try
			{
				while ((n = input.read()) != -1)
				{
					output.write(n);
				}
			}
			catch (Exception e)
			{
			}
		}

		public String getOutput()
		{
			return output.toString();
		}
	}

}
