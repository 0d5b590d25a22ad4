package SolviVan;

/**
 * The node types of Atlassian Document Format (ADF) that ResultRequestFactory.jsonToText ends
 * with a separator when it turns a document into plain text: BLOCK_TYPES, the block types that end
 * a line; CELL_TYPES, the table cells that end with a tab. Any other node with content ends
 * with a space.
 */
public final class ContentTypes {
    public static final String[] BLOCK_TYPES = {
        "doc", "paragraph", "heading", "blockquote", "codeBlock", "bulletList", "orderedList",
        "listItem", "taskList", "taskItem", "decisionList", "decisionItem", "panel", "rule", "table",
        "tableRow", "mediaSingle", "mediaGroup", "expand", "nestedExpand", "blockCard", "embedCard" };

    public static final String[] CELL_TYPES = { "tableCell", "tableHeader" };

    private ContentTypes() {
    }
}
