package SolviVan;

/**
 * The work a set of settings belongs to (Settings.getJob): for the metadata readers, the
 * provider session (Context) they read the metadata of.
 */
public interface Job {
}
