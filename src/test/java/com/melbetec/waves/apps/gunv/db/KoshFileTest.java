package com.melbetec.waves.apps.gunv.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import com.melbetec.waves.apps.gunv.db.VWKoshHelper.GranthKosh;
import com.melbetec.waves.apps.gunv.db.VWKoshHelper.KOSHSTATUS;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KoshFileTest {

	@Test
	public void fileOfUnrecordedSizeIsDeletedAndTheKoshBecomesBlank() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(VWKoshHelper.getKoshPath(GranthKosh.SDGS));
		Files.write(file.toPath(), new byte[4096]);
		new MetaDBHelper(ctx).publishMetaInfo(GranthKosh.SDGS.ordinal(), 1.0f, 4096);
		assertEquals(KOSHSTATUS.OK, VWKoshHelper.getKoshStatus(ctx, GranthKosh.SDGS));

		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write(1);
		}
		assertEquals(KOSHSTATUS.CORRUPT, VWKoshHelper.getKoshStatus(ctx, GranthKosh.SDGS));
		assertFalse(file.exists());
		assertEquals(KOSHSTATUS.BLANK, VWKoshHelper.getKoshStatus(ctx, GranthKosh.SDGS));
	}

	@Test
	public void unlockLeavesAFileWithoutTheMarkerAsItIs() throws Exception {
		File file = File.createTempFile("kosh", null);
		byte[] plain = new byte[4096];
		System.arraycopy("SQLite format 3\0".getBytes("ASCII"), 0, plain, 0, 16);
		plain[0x10] = 0x10;
		plain[0x69] = 0x0F;
		Files.write(file.toPath(), plain);
		assertTrue(VWSealant.unlock(file.getPath()));
		assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
	}
}
