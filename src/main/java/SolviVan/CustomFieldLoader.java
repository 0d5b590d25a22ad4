/*
 * Collects custom field descriptions keyed by field id by fetching the field search endpoint in
 * pages of 50. The instance acts as the row processor, so each row arrives at parseField.
 * loadDescriptions keeps paging while the last parsed row reports isLast as false, and each page
 * request runs through RetryHelper. An ApiException is logged when a logger exists, and the table
 * is cleared, so the caller gets no partial results.
 */
package SolviVan;

import java.util.Hashtable;

public class CustomFieldLoader implements RowProcessor {
    
    private int startAt = 0;
    private boolean hasMore = true;
    
    private final Hashtable descriptions = new Hashtable();
    
    public Hashtable loadDescriptions(final ServerConnection server, Context context) {
        while (hasMore) {
            try {
                // parseField sets it again while the current page is not the last one
                hasMore = false;
                
                RetryHelper.run(context, new RetryHelper.Action() {
                    @Override
                    public void execute() throws Exception {
                        fetchPage(server);
                    }
                });
                
                // Advanced only after a page succeeds, by the same 50 used as maxResults in the
                // request; changing one without the other would skip or repeat fields.
                startAt += 50;
            }
            catch (ApiException e) {
                if (context.getLogger() != null)
                    context.getLogger().log(2, 
                            Messages.customFieldsFailed,
                            "Failed to obtain descriptions for Custom Fields. Reason: " + PlatformUtil.errorMessage(e));
                
                descriptions.clear();
                break;
            }
        }
        
        return descriptions;
    }
    
    private void fetchPage(ServerConnection server) throws ApiException {
        HttpRequest request = RestRequestBuilder.createDefaultRequest(
                server, "field/search?maxResults=50&startAt=" + startAt, "GET");
        
        JsonReader reader = new JsonReader(server);
        // Rows are read from the values array; the alias maps the /isLast path to the isLast name
        // that parseField reads.
        reader.setPath("/values");
        
        Hashtable aliases = new Hashtable();
        aliases.put("/isLast", "isLast");
        reader.setAliases(aliases);
        reader.setRowProcessor(this);
        
        new RequestExecutor(request, reader).execute();
    }
    
    @Override
    public void parseField(ServerConnection server) throws ApiException {
        JsonNode node = server.getJson();
        String id = node.get("id");
        String description = node.get("description");
        // With true as the fallback passed to parseBooleanOr, paging continues only when isLast
        // reads as false.
        hasMore = PlatformUtil.parseBooleanOr(node.get("isLast"), true) == false;
        
        // Fields lacking an id or a description are skipped; a repeated id keeps the later
        // description.
        if (!PlatformUtil.isEmpty(id) && !PlatformUtil.isEmpty(description))
            descriptions.put(id, description);
    }


}
