// Stand-in for Realm (its native library cannot load on the JVM): base class of stored objects.
package io.realm;

public abstract class RealmObject {
}
