package SolviVan;

/**
 * The ContentInfos Node. Can store ContentInfo nodes.
 */
class ContentInfos extends RepeatingNode
{
    /**
     * Create new instance.
     */
    public ContentInfos()
    {
        // set node key.
        nodeKey = 48;
    }

    /* (non-Javadoc)
     * @see Node#encode(NodeEncoder)
     */
    @Override
    public void encode(NodeEncoder encoder) throws ServerException
    {
        // create new encoder.
        NodeEncoder childEncoder = new NodeEncoder();

        // encode children contained in this item collection.
        for (int i = 0; i < this.children.size(); i++)
        {
            // Every child must be a ContentInfo. Any other type stops the encode with error 222
            // before anything is appended to the outer encoder.
            if (!(this.children.get(i) instanceof ContentInfo))
            {
                throw new ServerException(222, "Type validation error in ContentInfos.");
            }

            // encode content info node into own encoder.
            ((ContentInfo)this.children.get(i)).encode(childEncoder);
        }

        // set sequence's node-key.
        childEncoder.setNodeKey(nodeKey);

        // add content infos node to encoder.
        encoder.append(childEncoder.toByteArray());
    }

    /**
     * Create new instance of child node.
     * @return New ContentInfo instance.
     */
    @Override
    protected Node createChild()
    {
        return new ContentInfo();
    }

}
