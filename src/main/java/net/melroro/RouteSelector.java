/*
 * Works out which proxies to try for an address and keeps routes that failed so they can be
 * retried later. The constructor picks the proxy list once, and nextProxyIndex walks through it.
 * hasNext stays true while proxies remain or rejected routes wait. RouteIterator hands out one
 * batch of routes in order.
 */
package net.melroro;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import okhttp3.internal.connection.RouteDatabase;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Route;
import okhttp3.internal.Util;

public final class RouteSelector {
    public final Address address;
    public final Call call;
    public final EventListener eventListener;
    /**
     * Routes set aside after failing. While any are held, hasNext stays true even after every
     * proxy has been used.
     */
    public final ArrayList<Route> rejectedRoutes;
    public final RouteDatabase routeDatabase;
    public List<? extends InetSocketAddress> inetSocketAddresses;
    public int nextProxyIndex;
    public List<? extends Proxy> proxies;

    /**
     * A one-pass cursor over a fixed route list. It cannot be reset, so walking the list again
     * needs a new iterator.
     */
    public static final class RouteIterator {
        public int nextIndex;
        public final List<Route> routes;

        public RouteIterator(List<Route> routes) {
            this.routes = routes;
        }

        public final boolean hasNext() {
            return this.nextIndex < this.routes.size();
        }

        public final Route next() {
            // Reading past the end throws NoSuchElementException rather than returning null.
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            List<Route> list = this.routes;
            int i = this.nextIndex;
            this.nextIndex = i + 1;
            return list.get(i);
        }
    }

    public RouteSelector(Address address, RouteDatabase routeDatabase, Call call, EventListener eventListener) {
        this.address = address;
        this.routeDatabase = routeDatabase;
        this.call = call;
        this.eventListener = eventListener;
        // Both lists start empty so they are never null before resetNextProxy fills in proxies.
        List list = EmptyList.INSTANCE;
        this.proxies = list;
        this.inetSocketAddresses = list;
        this.rejectedRoutes = new ArrayList<>();
        resetNextProxy(address.url(), address.proxy());
    }

    public final boolean hasNext() {
        return hasNextProxy() || !this.rejectedRoutes.isEmpty();
    }

    public final boolean hasNextProxy() {
        return this.nextProxyIndex < this.proxies.size();
    }

    private final void resetNextProxy(HttpUrl url, Proxy proxy) {
        List list;
        // An explicit proxy on the address overrides the proxy selector completely.
        if (proxy != null) {
            list = CollectionsKt.listOf(proxy);
        } else {
            URI uri = url.uri();
            // The selector is not consulted for a URI with no host, and a direct connection is
            // used instead.
            if (uri.getHost() == null) {
                list = Util.immutableListOf(new Proxy[]{Proxy.NO_PROXY});
            } else {
                List<Proxy> proxiesOrNull = this.address.proxySelector().select(uri);
                // If the selector returns null or an empty list, a direct connection is used.
                // Every path here therefore leaves proxies with at least one entry.
                if (proxiesOrNull == null || proxiesOrNull.isEmpty()) {
                    list = Util.immutableListOf(new Proxy[]{Proxy.NO_PROXY});
                } else {
                    list = Util.toImmutableList(proxiesOrNull);
                }
            }
        }
        this.proxies = list;
        // Restarting the index at 0 makes the first proxy in the new list the next one tried.
        this.nextProxyIndex = 0;
    }
}
