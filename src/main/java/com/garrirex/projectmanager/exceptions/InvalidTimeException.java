/*
 * Checked exception with no fields or messages of its own.
 */
package com.garrirex.projectmanager.exceptions;

public class InvalidTimeException extends Exception {

	private static final long serialVersionUID = 1L;

}
