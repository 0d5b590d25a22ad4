package SolviVan;

/**
 * What a connector hands its connection registry (ConnectionRegistry.create): the resource
 * manager the registry registers the connections it opens with.
 */
public class SettingsProvider {
    private final ResourceManager resources;

    public SettingsProvider(ResourceManager resources) {
        this.resources = resources;
    }

    public ResourceManager getResources() {
        return resources;
    }
}
