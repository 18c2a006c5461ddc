// Stand-in for Realm (its native library cannot load on the JVM): a live query result that follows commits and
// calls its change listeners, on the thread that made it, after each commit that changes it.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.AbstractList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final Handler handler;
    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    // Replaced, never changed in place, so iterators keep a consistent view.
    private volatile List<E> data;
    private List<Object[]> dataValues;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
        Looper looper = Looper.myLooper();
        this.handler = looper == null ? null : new Handler(looper);
        load(query.run());
        realm.store.register(this);
    }

    @Override
    public E get(int location) {
        return data.get(location);
    }

    @Override
    public int size() {
        return data.size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(data).iterator();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, query.sorted(fieldName, sortOrder));
    }

    /**
     * This stub accepts any listener, null included, on any thread. Realm throws for a null
     * listener and for a listener added on a thread without a looper. Here a listener on such a
     * thread runs inside commitTransaction, on the committing thread.
     */
    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    /**
     * Called after each commit: refreshes on this result's own looper thread (next loop turn), or
     * right away if it was made on a thread without a looper.
     */
    void onCommit() {
        if (handler == null) {
            refresh();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private void load(List<E> list) {
        List<Object[]> values = new ArrayList<>();
        for (E obj : list) {
            values.add(Realm.values(obj));
        }
        data = list;
        dataValues = values;
    }

    private void refresh() {
        List<E> oldData = data;
        List<Object[]> oldValues = dataValues;
        List<E> newData = query.run();
        Map<Object, Integer> oldIndex = new IdentityHashMap<>();
        for (int i = 0; i < oldData.size(); i++) {
            oldIndex.put(oldData.get(i), i);
        }
        Map<Object, Integer> newIndex = new IdentityHashMap<>();
        for (int i = 0; i < newData.size(); i++) {
            newIndex.put(newData.get(i), i);
        }
        List<Integer> deletions = new ArrayList<>();
        for (int i = 0; i < oldData.size(); i++) {
            if (!newIndex.containsKey(oldData.get(i))) {
                deletions.add(i);
            }
        }
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        for (int i = 0; i < newData.size(); i++) {
            Integer old = oldIndex.get(newData.get(i));
            if (old == null) {
                insertions.add(i);
            } else if (!Arrays.equals(oldValues.get(old), Realm.values(newData.get(i)))) {
                changes.add(i);
            }
        }
        load(newData);
        OrderedCollectionChangeSet changeSet = new OrderedCollectionChangeSet(deletions, insertions, changes);
        if (changeSet.isEmpty()) {
            return;
        }
        for (OrderedRealmCollectionChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this, changeSet);
        }
    }
}
