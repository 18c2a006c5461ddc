// Stand-in for Realm (its native library cannot load on the JVM): an in-memory object store shared per
// configuration in the process, with write transactions and live results that follow commits.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<String, Store> STORES = new HashMap<>();

    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Nothing to load for the in-memory store; kept for callers.
     */
    public static void init(Context context) {
    }

    /**
     * Each call returns a new Realm over the shared store that works from any thread, while Realm
     * hands back a cached, reference-counted instance per thread and throws when an instance is
     * used from another thread.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.getName());
            if (store == null) {
                store = new Store();
                STORES.put(configuration.getName(), store);
            }
            return new Realm(store);
        }
    }

    /**
     * The in-memory store holds no native resources, so closing an instance frees nothing.
     */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        store.takeSnapshot();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.snapshotTables = null;
        store.snapshotValues = null;
        store.writeLock.unlock();
        store.notifyResults();
    }

    /**
     * Undoes every write made since beginTransaction.
     */
    public void cancelTransaction() {
        checkInTransaction();
        store.restoreSnapshot();
        store.writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Stores a copy of the object, or copies its fields onto the stored object with the same
     * primary key; returns the stored object.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Class<? extends RealmObject> clazz = object.getClass();
        Field keyField = null;
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                keyField = f;
            }
        }
        if (keyField == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        synchronized (store) {
            LinkedHashMap<Object, RealmObject> table = store.table(clazz);
            Object key = get(keyField, object);
            RealmObject managed = table.get(key);
            if (managed == null) {
                try {
                    Constructor<? extends RealmObject> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    managed = constructor.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("Cannot create " + clazz, e);
                }
                table.put(key, managed);
            }
            // Fields are copied shallowly, so a linked RealmObject or list is shared with the
            // argument, where Realm copies the whole object graph. The stored object is a plain
            // instance, so writing its fields outside a transaction is not checked, where Realm
            // throws.
            if (managed != object) {
                for (Field f : fields(clazz)) {
                    set(f, managed, get(f, object));
                }
            }
            return (E) managed;
        }
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    // ---- reflection helpers shared with RealmQuery and RealmResults ----

    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    static List<Field> fields(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> list = FIELDS.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                            f.setAccessible(true);
                            list.add(f);
                        }
                    }
                }
                FIELDS.put(clazz, list);
            }
            return list;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Field f, Object obj) {
        try {
            return f.get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object obj, Object value) {
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object[] values(Object obj) {
        List<Field> list = fields(obj.getClass());
        Object[] values = new Object[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = get(list.get(i), obj);
        }
        return values;
    }

    /**
     * The objects of one configuration, by class and then by primary key in insertion order.
     */
    static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
        private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();
        Map<Class<?>, LinkedHashMap<Object, RealmObject>> snapshotTables;
        Map<RealmObject, Object[]> snapshotValues;

        LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
            LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            return table;
        }

        synchronized List<RealmObject> all(Class<?> clazz) {
            return new ArrayList<>(table(clazz).values());
        }

        synchronized void register(RealmResults<?> results) {
            liveResults.add(new WeakReference<RealmResults<?>>(results));
        }

        synchronized void takeSnapshot() {
            snapshotTables = new HashMap<>();
            snapshotValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> e : tables.entrySet()) {
                snapshotTables.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
                for (RealmObject obj : e.getValue().values()) {
                    snapshotValues.put(obj, values(obj));
                }
            }
        }

        synchronized void restoreSnapshot() {
            tables.clear();
            tables.putAll(snapshotTables);
            for (Map.Entry<RealmObject, Object[]> e : snapshotValues.entrySet()) {
                List<Field> list = fields(e.getKey().getClass());
                for (int i = 0; i < list.size(); i++) {
                    set(list.get(i), e.getKey(), e.getValue()[i]);
                }
            }
            snapshotTables = null;
            snapshotValues = null;
        }

        void notifyResults() {
            List<RealmResults<?>> targets = new ArrayList<>();
            synchronized (this) {
                for (int i = liveResults.size() - 1; i >= 0; i--) {
                    RealmResults<?> results = liveResults.get(i).get();
                    if (results == null) {
                        liveResults.remove(i);
                    } else {
                        targets.add(0, results);
                    }
                }
            }
            for (RealmResults<?> results : targets) {
                results.onCommit();
            }
        }
    }
}
