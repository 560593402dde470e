package mg.locations.track5;

/** A saved contact: its id, name and phone, and whether its row is ticked in the list. */
public class Contact {
    public String ID;
    public String name;
    public String phone;
    /**
     * List check state only: the contacts table has no column for it, and getContact always sets
     * false.
     */
    boolean selected;

    public Contact(String id, String name, String phone, boolean selected) {
        this.ID = id;
        this.name = name;
        this.phone = phone;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
