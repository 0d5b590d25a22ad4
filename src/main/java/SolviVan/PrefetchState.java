package SolviVan;

/**
 * Decoder that does not enforce the tag and adopts the decoded one on completion.
 */
class PrefetchState extends AsnDecoder
{
    /**
     * Initializes a new instance of the PrefetchState class.
     */
    public PrefetchState()
    {
        // do not enforce tag
        checkTag = false;
    }

    /**
     * Completes the decoding and adopts the decoded tag to the instance
     */
    @Override
    protected void onComplete()
    {
        // After decoding, the decoded tag becomes this instance's tag, because the tag was not
        // checked on the way in.
        adoptTag();
    }
}
