/*
 * Plain mutable holder of a key, a value, their ViewState types and a list.
 */
package unnamed;

import java.util.ArrayList;

public final class SlotHolder {
    public Object key;
    public Object value;
    public ViewState valueType;
    public ViewState keyType;
    public ArrayList list;
}
