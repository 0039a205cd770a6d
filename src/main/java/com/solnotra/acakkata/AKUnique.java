package com.solnotra.acakkata;

/** The server's reply: {"unik_user": "..."}. */
public class AKUnique {
	/**
	 * The field name must match the reply's JSON key exactly, underscore included.
	 */
	public String unik_user;
}
