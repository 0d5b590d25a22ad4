package SolviVan;

/**
 * The Jira REST API a request goes to, under the name some of the provider's classes use: every
 * ApiType is an ApiVersion, and the constants here are the ApiType constants.
 */
public interface ApiVersion {
    ApiType REST_V2 = ApiType.REST_V2;
    ApiType REST_V3 = ApiType.REST_V3;
    ApiType AGILE = ApiType.AGILE;
    ApiType SOFTWARE = ApiType.SOFTWARE;
    ApiType SERVICE_DESK = ApiType.SERVICE_DESK;
}
