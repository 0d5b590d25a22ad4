package SolviVan;

/**
 * The Jira REST API a request goes to; RestRequestBuilder puts its path prefix before the resource
 * (REST_V2 /rest/api/2/, REST_V3 /rest/api/3/, AGILE /rest/agile/1.0/, SOFTWARE
 * /rest/software/1.0/, SERVICE_DESK /rest/servicedeskapi/).
 */
public enum ApiType implements ApiVersion {
    REST_V2,
    REST_V3,
    AGILE,
    SOFTWARE,
    SERVICE_DESK
}
