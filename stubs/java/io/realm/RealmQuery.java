// Stand-in for Realm (its native library cannot load on the JVM): equality filters and sorting over stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqual(fieldName, value);
    }

    /**
     * Conditions are always combined with AND.
     */
    public RealmQuery<E> and() {
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, copy());
    }

    public E findFirst() {
        List<E> list = run();
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return run().size();
    }

    private RealmQuery<E> addEqual(String fieldName, Object value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    RealmQuery<E> copy() {
        RealmQuery<E> query = new RealmQuery<>(realm, clazz);
        query.fields.addAll(fields);
        query.values.addAll(values);
        query.sortField = sortField;
        query.sortOrder = sortOrder;
        return query;
    }

    RealmQuery<E> sorted(String fieldName, Sort order) {
        RealmQuery<E> query = copy();
        query.sortField = Realm.field(clazz, fieldName);
        query.sortOrder = order;
        return query;
    }

    /**
     * The stored objects that match now, in insertion order unless sorted.
     */
    List<E> run() {
        List<E> result = new ArrayList<>();
        for (RealmObject obj : realm.store.all(clazz)) {
            if (matches(obj)) {
                result.add(clazz.cast(obj));
            }
        }
        if (sortField != null) {
            Collections.sort(result, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E a, E b) {
                    Comparable<Object> x = (Comparable<Object>) Realm.get(sortField, a);
                    Comparable<Object> y = (Comparable<Object>) Realm.get(sortField, b);
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return sortOrder == Sort.DESCENDING ? -c : c;
                }
            });
        }
        return result;
    }

    private boolean matches(Object obj) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.get(fields.get(i), obj);
            Object expected = values.get(i);
            // Values are compared without checking the field's type: numbers match by long value
            // and everything else by equals. Realm instead rejects an equalTo whose value type
            // does not fit the field.
            if (actual instanceof Number && expected instanceof Number) {
                if (((Number) actual).longValue() != ((Number) expected).longValue()) {
                    return false;
                }
            } else if (actual == null ? expected != null : !actual.equals(expected)) {
                return false;
            }
        }
        return true;
    }
}
