/*
 * Describes a compression method, with LZMA as the default. fromVersion replaces the version and
 * looks up the matching name, while major, minor and data keep their defaults.
 */
package SolviVan;

class VersionInfo {
    String name = "LZMA";
    int major = 1;
    int minor = 1;
    long version = 0x30101;
    byte[] data = SecurityConfig.DEFAULT_PROPERTIES;

    public static VersionInfo fromVersion(long version) {
        VersionInfo info = new VersionInfo();
        info.version = version;
        info.name = CompressionMethodName.getName(version);
        return info;
    }

}
