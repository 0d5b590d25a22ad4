/*
 * Declares a sink that stores integer, string and record values under string keys.
 */
package SolviVan;

public interface ValueWriter {
   void putInt(String key, int value);

   void addInt(String key, int value);

   void setInt(String key, int value);

   void incrementInt(String key, int value);

   void putString(String key, String value);

   void putRecord(String key, String name, String type, String text, double number, boolean flag);
}
