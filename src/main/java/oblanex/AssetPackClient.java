package oblanex;

/** Part of the Play Core copy: the asset-pack client the injector provides. */
public interface AssetPackClient {
}
