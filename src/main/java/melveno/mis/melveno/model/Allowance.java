package melveno.mis.melveno.model;

/**
 * Allowance of a document or invoice line (Document.allowances, InvoiceLineDto.allowance). No
 * field of it is referenced in the app yet.
 */
public class Allowance {
}
