package SolviVan;

/**
 * Maps a project type key to 0 (software), 1 (service management or
 * service desk) or 2 (any other type).
 */
public final class ProjectTypeResolver {
    /**
     * Any key other than software, service_management or service_desk maps to 2.
     */
    public static int resolveProjectType(String projectType) {
        if (Checks.matches(projectType, "software")) {
            return 0;
        } else if (Checks.matches(projectType, "service_management") || Checks.matches(projectType, "service_desk")) {
            return 1;
        }
        return 2;
    }
}
