package com.melbetec.waves.apps.gunv.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TransformEngineTest {

	@Test
	public void everyPairIsAppliedInItsOrder() {
		// "Z" becomes "g" before "qR" becomes "Z"; the last pairs are applied too
		assertEquals("g Z \u0192 z", TransformEngine.transform2Hindi("Z qR R \u00ce"));
	}
}
