/*
 * Shared helpers for the tests. context returns the Robolectric application. installKoshes builds
 * each sample kosh database from an SQL script under stubs and records its size in MetaDBHelper.
 * startContentServer runs a Python content server once per JVM and waits until its port accepts
 * connections.
 */
package com.melbetec.waves.apps.gunv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melbetec.waves.apps.gunv.db.MetaDBHelper;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers of the tests: sample koshes as downloaded, and the content-server stand-in. */
final class TestSupport {

	/**
	 * Resolved against the working directory, so the tests must run from the folder that holds
	 * stubs.
	 */
	static final Path STUBS = Paths.get("stubs").toAbsolutePath();

	private static Process server;
	static Path serverDir;

	private TestSupport() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Builds each kosh from stubs/kosh and records it the way a download does. */
	static void installKoshes(VWKoshHelper.GranthKosh... koshes) throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (VWKoshHelper.GranthKosh kosh : koshes) {
			String path = VWKoshHelper.getKoshPath(kosh);
			new File(path).delete();
			// The script is chosen by the kosh's ordinal, so ordinal 2 reads kosh/2.sql.
			String sql = new String(Files.readAllBytes(STUBS.resolve("kosh/" + kosh.ordinal() + ".sql")), StandardCharsets.UTF_8);
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
			// Lines starting with -- are removed, and the text is split wherever a semicolon ends
			// a line; empty pieces are skipped.
			for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\n")) {
				if (!statement.trim().isEmpty()) {
					db.execSQL(statement);
				}
			}
			db.close();
			// The size is taken after close so it matches the bytes on disk; KoshFileTest shows
			// that a size mismatch marks a kosh CORRUPT.
			new MetaDBHelper(context()).publishMetaInfo(kosh.ordinal(), 1.0f, new File(path).length());
		}
	}

	/** Starts the content-server stand-in on the port of app_server_url, once for the whole run. */
	static synchronized void startContentServer() throws Exception {
		// server is static and the method is synchronized, so later calls in the same run return
		// at once.
		if (server != null) {
			return;
		}
		serverDir = Files.createTempDirectory("content-server");
		server = new ProcessBuilder("python3", STUBS.resolve("server/content_server.py").toString(), "--port", "8765",
				"--dir", serverDir.toString()).redirectErrorStream(true).redirectOutput(serverDir.resolve("log").toFile()).start();
		// The shutdown hook destroys the Python process when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls up to 100 times with 100 ms pauses, about 10 seconds in all, before giving up.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", 8765)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("content server did not start");
	}
}
