/*
 * Retrofit interface with one asynchronous GET of /unique, delivered to a callback as AKUnique.
 */
package com.solnotra.acakkata;

import retrofit.Callback;
import retrofit.http.GET;

/** The game's server. */
public interface AKInterface {
	@GET("/unique")
	void fetchUniqueId(Callback<AKUnique> callback);
}
