/*
 * Pairs an identifier value with a text naming its type, mapped by Gson to the JSON keys idType
 * and value. Two IDs are equal only when both strings match exactly, with null matching only null,
 * and hashCode uses the same pair.
 */
package melveno.mis.melveno.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ID {
  @SerializedName("idType")
  public String idType = null;

  @SerializedName("value")
  public String value = null;

  public ID idType(String idType) {
    this.idType = idType;
    return this;
  }

  /**
   * An ID with only a value set differs from one with the same value and any idType.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || ID.class != o.getClass()) {
      return false;
    }
    ID id = (ID) o;
    return Objects.equals(this.idType, id.idType) &&
        Objects.equals(this.value, id.value);
  }

  public String getIdType() {
    return idType;
  }

  /**
   * Get value
   * 
   * @return value
   */
  public String getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    return Objects.hash(idType, value);
  }

  public void setIdType(String idType) {
    this.idType = idType;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * For idType t and value v this gives class ID {\n    idType: t\n    value: v\n}, which a
   * parent's indentValue shifts four more spaces in.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ID {\n");
    
    sb.append("    idType: ").append(indentValue(idType)).append("\n");
    sb.append("    value: ").append(indentValue(value)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  public ID value(String value) {
    this.value = value;
    return this;
  }

}
