package SolviVan;

/**
 * The statement and procedure helpers of JiraUtil under the name some of the provider's classes
 * use (its static members are reached through this name).
 */
public class OperationInputs extends Validation {
}
