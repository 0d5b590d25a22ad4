/*
 * A unit of work whose single run method may throw any exception.
 */
package SolviVan;

public interface Task {
   void run() throws Exception;
}
