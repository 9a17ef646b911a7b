// Stand-in for the contact picker library's picked contact: a display name and one phone number
// (when a contact has no name, the number is its display name).
package mx.com.quiin.contactpicker;

import java.io.Serializable;

public class SimpleContact implements Serializable, Comparable<SimpleContact> {

    private static final long serialVersionUID = 1L;

    private final String displayName;
    private final String communication;

    public SimpleContact(String displayName, String communication) {
        this.displayName = displayName == null || displayName.isEmpty() ? communication : displayName;
        this.communication = communication;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCommunication() {
        return communication;
    }

    @Override
    public int compareTo(SimpleContact other) {
        int c = String.valueOf(displayName).compareToIgnoreCase(String.valueOf(other.displayName));
        if (c == 0) {
            c = String.valueOf(displayName).compareTo(String.valueOf(other.displayName));
        }
        return c != 0 ? c : String.valueOf(communication).compareTo(String.valueOf(other.communication));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleContact && compareTo((SimpleContact) o) == 0;
    }

    @Override
    public int hashCode() {
        return String.valueOf(displayName).hashCode() * 31 + String.valueOf(communication).hashCode();
    }

    @Override
    public String toString() {
        return displayName + " " + communication;
    }
}
