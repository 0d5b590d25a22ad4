package SolviVan;

import java.util.Hashtable;
import java.util.List;

/**
 * A named provider of string settings. getProperties returns a Hashtable, so it cannot hold null
 * keys or values.
 */
public interface ConfigSource {

   /**
    * Closes and releases resources.
    */
   void close();

//Returns the requested config information as a hash table of key/value pairs
   Hashtable<String, String> getProperties() throws Exception;

//Returns a value for the requested key
   String getValue(String propertyName, boolean thrower)
      throws Exception;
//Returns true if the specified property key value is available from this provider.
   boolean hasKey(String propertyName);
//Returns a list of key names that are available from this provider.
   List<String> getKeys() throws Exception;
//Returns the name of this config source.
   String getName();
//Return the property value if it exists, otherwise returns the default value.
   String getValueOrDefault(String propertyName,
      String defaultValue);

}
