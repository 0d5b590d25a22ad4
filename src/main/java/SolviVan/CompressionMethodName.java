/*
 * Maps a numeric compression method id to its display name with a chain of exact comparisons. Any
 * id not listed, negative ids included, gets an empty name rather than an exception, so callers
 * cannot tell an unknown method from a missing one by the result alone.
 */
package SolviVan;

class CompressionMethodName {
  /**
   * The first matching comparison wins. The order does not matter because every listed id is
   * distinct.
   */
  public static String getName(long id) {
    if (id == 3L)
      return "Delta";
    if (id == 196865L)
      return "Lzma";
    if (id == 50528515L)
      return "BCJ";
    if (id == 50528539L)
      return "BCJ2";
    if (id == 50528773L)
      return "PPC";
    if (id == 50529025L)
      return "Alpha";
    if (id == 50529281L)
      return "IA64";
    if (id == 50529537L)
      return "ARM";
    if (id == 50529797L)
      return "M68";
    if (id == 50530049L)
      return "ARMT";
    if (id == 50530309L)
      return "Sparc";
    if (id == 197633L)
      return "PPMD";
    if (id == 229121L)
      return "Experimental";
    if (id == 262658L)
      return "BZip2";
    if (id == 0L)
      return "Copy";
    if (id == 262408L)
      return "Deflate";
    if (id == 116459265L)
      return "AES256";
    if (id == 33L)
      return "Lzma2";
    return "";
  }
}
