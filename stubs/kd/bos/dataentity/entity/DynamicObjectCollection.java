package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * 平台替身（stand-in）：kd.bos 的分录行集合。
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public DynamicObject addNew() {
        // Rows get a null entity name in this stub, while the platform's addNew builds each row
        // from the collection's entry type.
        DynamicObject row = new DynamicObject(null);
        add(row);
        return row;
    }
}
