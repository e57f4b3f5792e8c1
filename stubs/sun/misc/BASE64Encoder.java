// Stand-in for the JDK 8 class sun.misc.BASE64Encoder (gone from JDK 9 on): the same output,
// base64 in lines of 76 characters, each full line ended by the line separator.
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		String sep = System.lineSeparator();
		String s = Base64.getMimeEncoder(76, sep.getBytes()).encodeToString(data);
		return data.length > 0 && data.length % 57 == 0 ? s + sep : s;
	}
}
