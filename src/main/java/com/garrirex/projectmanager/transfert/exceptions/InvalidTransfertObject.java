/*
 * Checked exception for a transfer object missing a required field, such as name or date.
 */
package com.garrirex.projectmanager.transfert.exceptions;

public class InvalidTransfertObject extends Exception {
}
