package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Address of a party (PartyDto.address). The app keeps an address as one line of text (the shop's
 * address in the settings, a customer's address), so it goes in street.
 */
public class Address {
    @SerializedName("street")
    public String street = null;

    public Address street(String street) {
        this.street = street;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Address.class != o.getClass()) return false;
        return Objects.equals(street, ((Address) o).street);
    }

    @Override
    public int hashCode() {
        return Objects.hash(street);
    }

    @Override
    public String toString() {
        return "class Address {\n    street: " + street + "\n}";
    }
}
