package SolviVan;

/**
 * The statement helpers of JiraUtil under the name CudParameterBuilder uses (getPayloadClauses,
 * checkOperands, checkValue); its static members are reached through this name.
 */
public class CudHelper extends ChangelogCriteria {
}
