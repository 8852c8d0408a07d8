package unnamed;

/**
 * Type tag of a SlotHolder's key and value.
 */
public class ViewState {
}
