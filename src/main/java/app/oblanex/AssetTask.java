package app.oblanex;

/** Part of the Play Core copy: a dependency passed along the injection graph; none of its members is called here. */
public interface AssetTask {
}
