/*
 * STAND-IN for Firebase Performance's OkHttp hook, whose service these machines cannot reach.
 * It hands the call on to OkHttp unmeasured; see README.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

	private FirebasePerfOkHttpClient() {
	}

	public static Response execute(Call call) throws IOException {
		return call.execute();
	}
}
