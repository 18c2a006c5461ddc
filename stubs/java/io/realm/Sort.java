// Stand-in for Realm (its native library cannot load on the JVM): sort order of a query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
