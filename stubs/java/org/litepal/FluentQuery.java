/*
 * Stand-in for LitePal's FluentQuery: where / order / limit / offset, then find or findFirst.
 */
package org.litepal;

import java.util.List;

public class FluentQuery {
    String[] conditions;
    String orderBy;
    String limit;
    String offset;

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public FluentQuery offset(int value) {
        offset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, this);
    }

    public <T> T findFirst(Class<T> modelClass) {
        String saved = limit;
        limit = "1";
        List<T> list = find(modelClass);
        limit = saved;
        return list.isEmpty() ? null : list.get(0);
    }
}
