package com.melbetec.waves.apps.gunv.vo;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * The content server's list of koshes, as mapped from its XML answer.
 */
@Root(name = "vw", strict = false)
public class VWRespVO {

	@ElementList(inline = true, entry = "kosh")
	public List<Kosh> kosh;

	@Root(name = "kosh", strict = false)
	public static class Kosh {
		/** GranthKosh ordinal */
		@Attribute
		public int code;
		@Attribute
		public String id;
		@Attribute
		public float version;
		/** size of the gzipped file, in MB */
		@Attribute
		public float sizeZip;
		/** size of the kosh file */
		@Attribute
		public long sizeDB;
		@Attribute
		public String md5;
		@ElementList(inline = true, entry = "uri")
		public List<URI> urls;
	}

	@Root(name = "uri")
	public static class URI {
		@Attribute
		public String host;
		/** base64 of the download URL */
		@Text
		public String url;
	}
}
