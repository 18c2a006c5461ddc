// Stand-in for Realm (its native library cannot load on the JVM): names the in-memory store to open.
package io.realm;

public class RealmConfiguration {
    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    public static class Builder {
        /**
         * Needs no earlier Realm.init call, unlike Realm, which throws IllegalStateException here.
         */
        public Builder() {
        }

        /**
         * Nothing to migrate in memory; kept for callers.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration("default.realm");
        }
    }
}
