/*
 * Plain enum with no fields or methods; each constant only tags which source a query uses.
 */
package ru.branedor.network.api.base;

/**
 * Where a query takes its data: the network only, the cache only, or the cache while it is fresh
 * and the network otherwise.
 */
public enum QueryType {
    ONLY_NETWORK, ONLY_CACHE, HYBRID
}
