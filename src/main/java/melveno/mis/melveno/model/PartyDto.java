/*
 * Holds a party's name, address, VAT number and id as a mutable Gson-mapped bean, whose four
 * fields can be set directly, through setters, or through fluent methods that return this for
 * chaining. equals and hashCode both use exactly these four fields, so two instances with the same
 * values compare equal and hash alike. toString builds a multi-line listing and passes each field
 * through toIndentedString, so a nested object's own multi-line output stays indented under its
 * field label.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Description: A class that can be used to represent PartyDto.
 */
public class PartyDto {
    @SerializedName("name")
    public String name = null;

    @SerializedName("address")
    public Address address = null;

    @SerializedName("vatNumber")
    public String vatNumber = null;

    @SerializedName("id")
    public ID id = null;

    /**
     * Returns "null" for a null argument instead of throwing. Otherwise it inserts four spaces
     * after every line break. For example, a nested value printing "class X {\n    a: 1\n}" comes
     * out with its inner line eight spaces deep and its closing brace four deep, under the
     * parent's label.
     */
    public final String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public PartyDto address(Address address) {
        this.address = address;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes rather than using instanceof means a subclass instance never
        // equals a PartyDto, which keeps equals symmetric.
        if (o == null || PartyDto.class != o.getClass()) return false;
        PartyDto partyDto = (PartyDto) o;
        return Objects.equals(name, partyDto.name) &&
                Objects.equals(address, partyDto.address) &&
                Objects.equals(vatNumber, partyDto.vatNumber) &&
                Objects.equals(id, partyDto.id);
    }

    public Address getAddress() {
        return address;
    }

    public ID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, address, vatNumber, id);
    }

    public PartyDto id(ID id) {
        this.id = id;
        return this;
    }

    public PartyDto name(String name) {
        this.name = name;
        return this;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setId(ID id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PartyDto {\n");

        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    address: ").append(toIndentedString(address)).append("\n");
        sb.append("    vatNumber: ").append(toIndentedString(vatNumber)).append("\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    public PartyDto vatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
        return this;
    }
}
