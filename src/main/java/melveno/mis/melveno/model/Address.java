package melveno.mis.melveno.model;

/**
 * Address of a party (PartyDto.address). No field of it is referenced in the app yet.
 */
public class Address {
}
