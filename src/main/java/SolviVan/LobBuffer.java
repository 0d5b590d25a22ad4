package SolviVan;

/**
 * An executor's buffer for large objects (getLobBuffer). Nothing reads from it yet, so it has no
 * members.
 */
public interface LobBuffer {
}
