package app.model;

import java.util.Vector;

/**
 * Фильтр для списка
 */
public interface ItemFilter {
    public Vector filter(Vector list);
}
