// Stand-in for Realm (its native library cannot load on the JVM): listener for changes of live results.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
