package com.tornerex.lib.service.storage.database;

import java.util.Comparator;

/**
 * Orders the entities a retrieve returns.
 */
public interface DataComparator<T> extends Comparator<DataEntity<T>> {
}
