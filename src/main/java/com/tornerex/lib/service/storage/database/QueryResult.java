/*
 * Holds the entities a retrieve returned; for save, update and delete the list stays null.
 */
package com.tornerex.lib.service.storage.database;

import java.util.List;

public class QueryResult<T> {
    private List<DataEntity<T>> entities;

    public List<DataEntity<T>> getEntities() {
        return entities;
    }

    public void setEntities(List<DataEntity<T>> entities) {
        this.entities = entities;
    }
}
