package network;

/** Part of the Fabric copy: the HTTP request factory the uploader is given. */
public interface RequestFactory {
}
